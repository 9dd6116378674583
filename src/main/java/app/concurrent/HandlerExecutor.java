/*
 * Adapts an Android Handler to the Executor interface, so each submitted command is queued to run
 * on the given looper's thread.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs commands on a looper's thread. */
public final class HandlerExecutor implements Executor {
  public final Handler handler;

  public HandlerExecutor(Looper looper) {
    this.handler = new Handler(looper);
  }

  @Override
  public final void execute(Runnable command) {
    handler.post(command);
  }
}
