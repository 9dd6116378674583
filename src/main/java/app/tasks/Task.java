/*
 * Declares the task contract: registration of success, failure, cancel and completion listeners,
 * some on a given executor and some tied to an activity, each returning a Task so calls can be
 * chained, plus continueWith and queries for completion state, result and exception.
 */
package app.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

/** The result of an asynchronous call, completed through a {@link TaskCompletionSource}. */
public abstract class Task {
  public abstract Task addOnSuccessListener(PermissionHelper listener);

  public abstract Task addOnSuccessListener(Executor executor, PermissionHelper listener);

  public abstract Task addOnFailureListener(Activity activity, FailureListener listener);

  public abstract Task addOnCanceledListener(Activity activity, CanceledListener listener);

  public abstract Task addListener(Executor executor, CompleteListener listener);

  public abstract Task addListener(CompleteListener listener);

  public abstract Task continueWith(Executor executor, ErrorStrings continuation);

  public abstract Exception getException();

  public abstract Object getResult();

  public abstract boolean isCanceled();

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();
}
