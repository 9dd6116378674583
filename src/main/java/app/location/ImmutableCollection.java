package app.location;

import java.util.AbstractCollection;

/** A collection that cannot change; it may be a view into part of a shared array. */
public abstract class ImmutableCollection extends AbstractCollection {
  public abstract ImmutableList asImmutableList();

  /** Copies the elements into the array from the offset on; returns the offset after them. */
  public abstract int copyIntoArray(Object[] target, int offset);

  /** Whether this is a view into part of a larger collection. */
  public abstract boolean isPartialView();

  /** The array that holds the elements, or null when there is none to share. */
  public Object[] internalArray() {
    return null;
  }

  public int internalArrayStart() {
    throw new UnsupportedOperationException();
  }

  public int internalArrayEnd() {
    throw new UnsupportedOperationException();
  }
}
