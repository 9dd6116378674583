package app.tasks;

/** Thrown by getResult() for a task that failed; carries the task's exception. */
public final class ApiAvailability extends RuntimeException {
  public ApiAvailability(Throwable cause) {
    super(cause);
  }
}
