package app.location;

import app.tasks.ErrorStrings;
import app.tasks.Task;

/** Ends a removal's task without a value, once the removal itself has ended. */
public final class PluginContextHolder implements ErrorStrings {
  public static final PluginContextHolder INSTANCE = new PluginContextHolder();

  @Override
  public final Object then(Task task) {
    return null;
  }
}
