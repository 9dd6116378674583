package coroutine.internal;

/** A node's state: whether it is active, and the handle of its parent. */
public interface ActiveState {
  boolean isActive();

  JobHandle getParent();
}
