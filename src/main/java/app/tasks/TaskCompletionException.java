/*
 * Builds the IllegalStateException that TaskImpl.throwIfCompleted throws when someone tries to
 * complete a task that is already complete. Its message describes how the task ended.
 */
package app.tasks;

import apkmanager.stringen.v1.StringDecoder;

public final class TaskCompletionException extends IllegalStateException {

  public TaskCompletionException(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  public static IllegalStateException fromTask(Task task) {
    // A task that is not yet complete gets a plain IllegalStateException with no cause, not a
    // TaskCompletionException.
    if (!task.isComplete()) {
      return new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    Exception underlyingError = task.getException();
    String message;
    // The outcome is checked in this order: a stored exception, then success, then cancellation,
    // then a fallback message.
    if (underlyingError != null) {
      message = StringDecoder._se_v1("").intern();
    } else if (task.isSuccessful()) {
      // String concatenation puts a null result into the message as the text "null".
      message = StringDecoder._se_v1("").intern() + task.getResult();
    } else if (task.isCanceled()) {
      message = StringDecoder._se_v1("").intern();
    } else {
      message = StringDecoder._se_v1("").intern();
    }

    // The cause is underlyingError, which is null unless the task holds an exception.
    return new TaskCompletionException(StringDecoder._se_v1("").intern() + message, underlyingError);
  }
}
