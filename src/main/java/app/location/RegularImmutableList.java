/*
 * Array-backed immutable list whose first size slots hold the elements; slots beyond size are
 * ignored. Its internal range is [0, size) and it is never a partial view, so ImmutableList.copyOf
 * returns it without copying.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
    public static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
    public final transient Object[] array;
    public final transient int size;

    public RegularImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int copyIntoArray(Object[] target, int offset) {
        // A bulk copy replaces the element-by-element loop of the base class and returns offset +
        // size.
        System.arraycopy(this.array, 0, target, offset, this.size);
        return offset + this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against size, not the array length, and a null slot makes
        // requireNonNull throw NullPointerException.
        Preconditions.checkElementIndex(index, this.size, StringDecoder._se_v1("").intern());
        Object element = this.array[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
