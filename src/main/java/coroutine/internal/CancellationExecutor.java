package coroutine.internal;

import function.CancelFunction;

/** Runs a completed continuation's cancellation handlers, reporting what they throw. */
public interface CancellationExecutor {
  void invokeHandler(CancelHandler handler, Throwable cause);

  void invokeCancelFunction(CancelFunction function, Throwable cause, Object value);
}
