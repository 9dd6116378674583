/*
 * Holds a task's waiting listeners in a queue made on first use, and on dispatch drains it,
 * removing each listener before calling it.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/** The listeners of one task; dispatch hands each the completed task once. */
public final class ByteCodec {
  public final Object lock = new Object();
  public Queue queue;
  public boolean dispatching;

  public final void enqueue(LensFacing listener) {
    synchronized (lock) {
      if (queue == null) {
        queue = new ArrayDeque();
      }
      queue.add(listener);
    }
  }

  public final void dispatch(Task task) {
    synchronized (lock) {
      if (queue == null || dispatching) {
        return;
      }
      // The dispatching flag makes a second dispatch during a drain return at once; listeners run
      // outside the lock, so ones enqueued meanwhile are still drained by the running loop.
      dispatching = true;
    }
    while (true) {
      LensFacing listener;
      synchronized (lock) {
        listener = (LensFacing) queue.poll();
        if (listener == null) {
          dispatching = false;
          return;
        }
      }
      listener.onComplete(task);
    }
  }
}
