package app.tasks;

/** Called with the exception of a task that failed. */
public interface FailureListener {
  void onFailure(Exception exception);
}
