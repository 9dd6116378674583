/*
 * A Task whose state is completed, canceled, result and exception, all guarded by lock and set
 * once by setResult, setException, cancel or their try variants. Every add method enqueues a
 * wrapper in listenerQueue and then calls dispatchIfCompleted, so a listener added after
 * completion still runs. Each completing method dispatches the queue only after it releases lock.
 * continueWith enqueues a wrapper bound to a new TaskImpl and returns that task. The Activity
 * variants also register their wrapper with the activity's LifecycleTaskCallback, which calls
 * onStop on it.
 */
package app.tasks;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.Preconditions;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class TaskImpl extends Task {

  public final Object lock = new Object();
  public final ByteCodec listenerQueue = new ByteCodec();
  public boolean completed;
  /**
   * canceled is volatile because isCanceled and throwIfCanceled read it without taking lock.
   */
  public volatile boolean canceled;
  public Object result;
  public Exception exception;

  @Override
  public final Task addOnSuccessListener(PermissionHelper listener) {
    // Overloads without an executor use ConnectionManager.executor.
    return addOnSuccessListener(ConnectionManager.executor, listener);
  }

  @Override
  public final Task addOnSuccessListener(Executor executor, PermissionHelper listener) {
    listenerQueue.enqueue(new SuccessListenerWrapper(executor, listener));
    dispatchIfCompleted();
    return this;
  }

  @Override
  public final Task addOnFailureListener(Activity activity, FailureListener listener) {
    FailureListenerWrapper failureWrapper = new FailureListenerWrapper(ConnectionManager.executor, listener);
    listenerQueue.enqueue(failureWrapper);
    LifecycleTaskCallback lifecycleCallback = LifecycleTaskCallback.getOrCreate(activity);
    lifecycleCallback.addListener(failureWrapper);
    dispatchIfCompleted();
    return this;
  }

  @Override
  public final Task addOnCanceledListener(Activity activity, CanceledListener listener) {
    CanceledListenerWrapper canceledWrapper = new CanceledListenerWrapper(ConnectionManager.executor, listener);
    listenerQueue.enqueue(canceledWrapper);
    LifecycleTaskCallback lifecycleCallback = LifecycleTaskCallback.getOrCreate(activity);
    lifecycleCallback.addListener(canceledWrapper);
    dispatchIfCompleted();
    return this;
  }

  @Override
  public final Task addListener(Executor executor, CompleteListener listener) {
    listenerQueue.enqueue(new CompleteListenerWrapper(executor, listener));
    dispatchIfCompleted();
    return this;
  }

  @Override
  public final Task addListener(CompleteListener listener) {
    return addListener(ConnectionManager.executor, listener);
  }

  @Override
  public final Task continueWith(Executor executor, ErrorStrings continuation) {
    // The caller gets the continuation task, not this one, so further chaining follows the
    // continuation's outcome.
    TaskImpl continuationTask = new TaskImpl();
    PluginContextHolder wrapper = new PluginContextHolder(executor, continuation, continuationTask);
    listenerQueue.enqueue(wrapper);
    dispatchIfCompleted();
    return continuationTask;
  }

  @Override
  public final Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public final Object getResult() {
    synchronized (lock) {
      // The checks run in order: incomplete, then canceled, which throws CancellationException,
      // then failed, which wraps the stored exception in ApiAvailability.
      ensureCompleted();
      throwIfCanceled();
      if (exception != null) {
        throw new ApiAvailability(exception);
      }
      return result;
    }
  }

  @Override
  public final boolean isCanceled() {
    return canceled;
  }

  @Override
  public final boolean isComplete() {
    synchronized (lock) {
      return completed;
    }
  }

  @Override
  public final boolean isSuccessful() {
    synchronized (lock) {
      // Success needs all three conditions: a completed task that was not canceled and holds no
      // exception.
      return completed && !canceled && exception == null;
    }
  }

  public final void setException(Exception exception) {
    Preconditions.checkNotNullMessage(exception, StringDecoder._se_v1("").intern());
    synchronized (lock) {
      // A second completion throws the exception built by TaskCompletionException.fromTask. The
      // try variants instead return false.
      throwIfCompleted();
      completed = true;
      this.exception = exception;
    }
    // Dispatch runs after the lock is released, so listener code never runs while holding lock.
    listenerQueue.dispatch(this);
  }

  public final void setResult(Object result) {
    synchronized (lock) {
      throwIfCompleted();
      completed = true;
      this.result = result;
    }
    listenerQueue.dispatch(this);
  }

  public final boolean cancel() {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      // A canceled task is also marked completed, and its result and exception stay unset.
      completed = true;
      canceled = true;
    }
    listenerQueue.dispatch(this);
    return true;
  }

  public final boolean trySetException(Exception exception) {
    Preconditions.checkNotNullMessage(exception, StringDecoder._se_v1("").intern());
    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.exception = exception;
    }
    listenerQueue.dispatch(this);
    return true;
  }

  public final boolean trySetResult(Object result) {
    synchronized (lock) {
      if (completed) {
        return false;
      }
      completed = true;
      this.result = result;
    }
    listenerQueue.dispatch(this);
    return true;
  }

  public final void ensureCompleted() {
    Preconditions.checkStateMessage(
        completed,
        StringDecoder._se_v1("").intern());
  }

  public final void throwIfCanceled() {
    if (canceled) {
      throw new CancellationException(StringDecoder._se_v1("").intern());
    }
  }

  public final void throwIfCompleted() {
    if (completed) {
      throw TaskCompletionException.fromTask(this);
    }
  }

  // Runs the queued listeners right away when the task has already finished.
  public final void dispatchIfCompleted() {
    // completed is read under lock, but dispatch runs after the lock is released, just as it does
    // in the completing methods.
    synchronized (lock) {
      if (!completed) {
        return;
      }
    }
    listenerQueue.dispatch(this);
  }
}
