/*
 * Read-only, random-access list base whose equality, hashing, searching and iteration all run
 * through size() and get(int), leaving storage to subclasses. RegularImmutableList holds an array
 * and SubList is a window onto another list. subList picks between this list, the empty list and a
 * SubList, and copyOf either reuses a full list or copies elements into a new array. add, addAll,
 * remove and set by index throw UnsupportedOperationException.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;
import app.connect.ObjectHelper;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Shared iterator handed out for every empty list, so listIterator need not allocate one.
     */
    public static final UnmodifiableListIterator EMPTY_LIST_ITERATOR = new ImmutableListIterator(emptyList(), 0);

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal to any List with the same elements in the same order. Random-access lists are
        // compared by index; others by walking both iterators, then checking that the other list
        // has no extra elements.
        int i = 0;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        if (list instanceof RandomAccess) {
            while (i < size) {
                if (!ObjectHelper.equal(get(i), list.get(i))) {
                    return false;
                }
                i++;
            }
            return true;
        }
        Iterator it = iterator();
        Iterator it2 = list.iterator();
        while (it.hasNext()) {
            if (!it2.hasNext() || !ObjectHelper.equal(it.next(), it2.next())) {
                return false;
            }
        }
        return !it2.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        // Follows the java.util.List hash rule, starting at 1 and folding in each element with 31,
        // so equal lists of any kind hash alike; for one element e the result is 31 +
        // e.hashCode().
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // Null yields -1 at once; the search calls obj.equals on each element, so a null query
        // must not reach it.
        if (obj == null) {
            return -1;
        }
        int size = size();
        int i = 0;
        while (i < size) {
            if (!obj.equals(get(i))) {
                i++;
            } else if (i >= 0) {
                return i;
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator();
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        int i = size() - 1;
        while (i >= 0) {
            if (!obj.equals(get(i))) {
                i--;
            } else {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyIntoArray(Object[] objArr, int i) {
        // Writes the elements to objArr starting at slot i and returns the slot after the last one
        // written; e.g. i = 3 and size 2 fill slots 3 and 4 and return 5.
        int size = size();
        for (int i2 = 0; i2 < size; i2++) {
            objArr[i + i2] = get(i2);
        }
        return i + size;
    }

    @Override
    public final UnmodifiableListIterator listIterator(int i) {
        Preconditions.checkPositionIndex(i, size(), StringDecoder._se_v1("").intern());
        if (isEmpty()) {
            return EMPTY_LIST_ITERATOR;
        }
        return new ImmutableListIterator(this, i);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int newSize = toIndex - fromIndex;
        int i = newSize;
        // Once the range checks pass, a length equal to size() can only mean fromIndex 0 and
        // toIndex size(), so the whole list is returned as is. E.g. size 5 and subList(1, 4) give
        // a SubList with offset 1 and length 3.
        if (i == size()) {
            return this;
        }
        if (i == 0) {
            return emptyList();
        }
        return new SubList(this, fromIndex, newSize);
    }

    @Override
    public final ImmutableList asImmutableList() {
        return this;
    }

    public static ImmutableList emptyList() {
        return RegularImmutableList.EMPTY;
    }

    public static ImmutableList copyOf(Collection collection) {
        if (collection instanceof ImmutableCollection) {
            ImmutableList list = ((ImmutableCollection) collection).asImmutableList();
            // A partial view is copied into its own array so the result no longer refers to the
            // larger list behind it; a full list is shared unchanged.
            if (!list.isPartialView()) {
                return list;
            }
            Object[] array = list.toArray();
            return constructList(array, array.length);
        }
        Object[] array2 = collection.toArray();
        int length = array2.length;
        // Elements from ordinary collections are checked for null, and the message carries the
        // offending index.
        for (int i = 0; i < length; i++) {
            if (array2[i] == null) {
                throw new NullPointerException(new StringBuilder(9 + String.valueOf(i).length()).append(StringDecoder._se_v1("").intern()).append(i).toString());
            }
        }
        return constructList(array2, length);
    }

    public static ImmutableList constructList(Object[] contents, int size) {
        // The array is stored without copying, so the caller must not change it afterwards; a
        // length of zero falls back to the shared empty list.
        if (size == 0) {
            return emptyList();
        }
        return new RegularImmutableList(contents, size);
    }
}
