package app.tasks;

/** A listener waiting in a task's queue. */
public interface LensFacing {
  void onComplete(Task task);

  void onStop();
}
