/*
 * Gives AbstractIndexedListIterator the list's size, taken once at construction, and the start
 * position; each element is then fetched through list.get.
 */
package app.location;

/** Iterates an {@link ImmutableList} by index. */
public final class ImmutableListIterator extends AbstractIndexedListIterator {
  public final ImmutableList list;

  public ImmutableListIterator(ImmutableList list, int position) {
    super(list.size(), position);
    this.list = list;
  }

  @Override
  public final Object get(int index) {
    return list.get(index);
  }
}
