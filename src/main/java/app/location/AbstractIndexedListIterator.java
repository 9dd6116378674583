/*
 * Walks positions 0 to size in both directions, reading each element through the subclass's get.
 * The index sits between elements: next reads at index and then advances, while previous steps
 * back first and then reads. The Guava unmodifiable base class rejects changes.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

public abstract class AbstractIndexedListIterator extends UnmodifiableListIterator {
    public int index;
    public final int size;

    /**
     * The start position may equal size, which puts the cursor after the last element, but may not
     * exceed it; e.g. size 3 and position 3 give hasNext false, and previous returns get(2).
     */
    public AbstractIndexedListIterator(int size, int position) {
        Preconditions.checkPositionIndex(position, size, StringDecoder._se_v1("").intern());
        this.size = size;
        this.index = position;
    }

    public abstract Object get(int i);

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            return get(this.index++);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            return get(--this.index);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }
}
