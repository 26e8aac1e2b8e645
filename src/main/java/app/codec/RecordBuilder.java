/*
 * Abstract builder contract: supply bytes and values, then call build to get a Record.
 */
package app.codec;

public abstract class RecordBuilder {
    public abstract Record build();

    public abstract RecordBuilder addAll(Iterable values);

    public abstract RecordBuilder setBytes(byte[] bytes);
}
