/*
 * Supplier that exposes a FutureSource's task; getValue and get both ask the delegate on every
 * call and cache nothing.
 */
package app.codec;

public final class ValueHolder implements Supplier {

    private final FutureSource delegate;

    public ValueHolder(FutureSource futuresGetCallback) {
        this.delegate = futuresGetCallback;
    }

    public final Task getValue() {
        return this.delegate.getTask();
    }

    @Override
    public final Object get() {
        return this.delegate.getTask();
    }
}
