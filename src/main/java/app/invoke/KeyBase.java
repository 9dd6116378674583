package app.invoke;

import coroutine.internal.MainDispatcher;

/** A failed outcome: holds the exception the call threw. */
public final class KeyBase extends MainDispatcher {
  public final Throwable exception;

  public KeyBase(Throwable exception) {
    super(null);
    this.exception = exception;
  }

  @Override
  public final Object getImmediate() {
    return this;
  }
}
