package app.tasks;

/** Called when a task completes, whatever the outcome. */
public interface CompleteListener {
  void onComplete(Task task);
}
