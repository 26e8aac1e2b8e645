/*
 * Pass-through executor decorator: runnables and callables come back unchanged, with no wrapping
 * added.
 */
package app.codec;

import java.util.concurrent.Callable;

final class DirectDecorator implements ExecutorDecorator {
    @Override
    public final Runnable decorateRunnable(Runnable command) {
        return command;
    }

    @Override
    public final Callable decorateCallable(Callable callable) {
        return callable;
    }
}
