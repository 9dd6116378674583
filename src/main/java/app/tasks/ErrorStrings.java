package app.tasks;

/** A continuation: turns a completed task into the result of the next one. */
public interface ErrorStrings {
  Object then(Task task) throws Exception;
}
