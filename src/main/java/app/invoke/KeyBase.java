/*
 * Its private constructor allows no outside instances, and getImmediate returns the object itself.
 */
package app.invoke;

import coroutine.internal.MainDispatcher;

/** A failed outcome. */
public final class KeyBase extends MainDispatcher {
  private KeyBase() {
    super(null);
  }

  @Override
  public final Object getImmediate() {
    return this;
  }
}
