/*
 * Supplier that builds a new TaskQueue on every get from a TaskSpec and an Executor taken from two
 * injected providers.
 */
package app.codec;

import java.util.concurrent.Executor;

public final class QueueProvider implements Supplier {

    private final Provider taskSpecProvider;

    private final Provider executorProvider;

    public QueueProvider(Provider taskSpecProvider, Provider executorProvider) {
        this.taskSpecProvider = taskSpecProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        // Both providers are queried on every call, so each queue gets whatever they return at
        // that moment; an object of the wrong type fails here with ClassCastException.
        TaskSpec taskSpec = (TaskSpec) this.taskSpecProvider.get();
        Executor executor = (Executor) this.executorProvider.get();
        return new TaskQueue(taskSpec, executor);
    }
}
