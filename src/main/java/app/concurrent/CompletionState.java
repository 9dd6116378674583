/*
 * Write-once result cell. Each trySet method, under one lock, succeeds only if nothing has
 * completed yet; it records the value, exception or cancellation and wakes threads waiting on the
 * lock. A later attempt returns false and leaves the first outcome untouched.
 */
package app.concurrent;

/** The state of a result that completes once: with a value, an exception, or cancelled. */
public final class CompletionState<T> {
  public final Object lock = new Object();
  public boolean complete;
  public boolean cancelled;
  public Object value;
  public Exception exception;

  public final boolean trySetCancelled() {
    synchronized (lock) {
      // The complete check lets the first setter win: trySetValue after trySetCancelled returns
      // false and value stays null.
      if (complete) {
        return false;
      }
      complete = true;
      cancelled = true;
      // notifyAll wakes every thread waiting on lock so it can see the new outcome.
      lock.notifyAll();
      return true;
    }
  }

  public final boolean trySetValue(Object result) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      value = result;
      lock.notifyAll();
      return true;
    }
  }

  public final boolean trySetException(Exception e) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      exception = e;
      lock.notifyAll();
      return true;
    }
  }
}
