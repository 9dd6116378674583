package app.tasks;

/** Called with the result of a task that succeeded. */
public interface PermissionHelper {
  void onSuccess(Object result);
}
