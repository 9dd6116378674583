/*
 * Window of length elements onto another ImmutableList, starting at offset. Reads go to the
 * original, and the internal array bounds are shifted by offset. Being a partial view, it is
 * copied by copyOf rather than shared.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;

public final class SubList extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList original;

    public SubList(ImmutableList original, int offset, int length) {
        this.original = original;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int internalArrayStart() {
        return this.original.internalArrayStart() + this.offset;
    }

    @Override
    public final int internalArrayEnd() {
        return (this.original.internalArrayStart() + this.offset) + this.length;
    }

    @Override
    public final Object[] internalArray() {
        return this.original.internalArray();
    }

    @Override
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.length, StringDecoder._se_v1("").intern());
        // E.g. with offset 2, get(0) checks 0 against length and then reads original.get(2).
        return this.original.get(i + this.offset);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
        ImmutableList immutableList = this.original;
        int i = this.offset;
        // Nested views are rebased onto the original rather than chained; e.g. offset 2 and
        // subList(1, 3) become original.subList(3, 5).
        return immutableList.subList(fromIndex + i, i + toIndex);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
