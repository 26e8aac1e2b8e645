/*
 * Read-only iterator over a TransformingCollection. It walks the collection's source iterator and
 * applies the collection's function to each element only when next is called.
 */
package app.codec;

import java.util.Iterator;

public final class TransformingIterator implements Iterator {

    private final Iterator iterator;
    final TransformingCollection collection;

    TransformingIterator(TransformingCollection collection) {
        this.collection = collection;
        // The source iterator is taken once, here, so this iterator follows the source
        // collection's own iteration rules.
        this.iterator = TransformingCollection.getSource(collection).iterator();
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public Object next() {
        // The function is looked up on every call and applied to exactly one source element, so
        // nothing is computed ahead of time.
        return TransformingCollection.getFunction(this.collection).invoke(this.iterator.next());
    }

    @Override
    public void remove() {
        // Always throws, so the view can never modify the underlying source.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
