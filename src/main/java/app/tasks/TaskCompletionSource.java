/*
 * Owns one TaskImpl, made when the source is built; getTask always hands out that same task, and
 * each setter, plain or try, passes straight through to it.
 */
package app.tasks;

/** Completes the task it hands out. */
public class TaskCompletionSource {
  public final TaskImpl task = new TaskImpl();

  public Task getTask() {
    return task;
  }

  public void setResult(Object result) {
    task.setResult(result);
  }

  public void setException(Exception exception) {
    task.setException(exception);
  }

  public boolean trySetResult(Object result) {
    return task.trySetResult(result);
  }

  public boolean trySetException(Exception exception) {
    return task.trySetException(exception);
  }
}
