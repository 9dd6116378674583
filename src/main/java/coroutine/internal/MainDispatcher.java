package coroutine.internal;

/** The outcome of a call: its value, or a {@link app.invoke.KeyBase} when it failed. */
public class MainDispatcher {
  public final Object immediate;

  public MainDispatcher(Object immediate) {
    this.immediate = immediate;
  }

  public Object getImmediate() {
    return immediate;
  }
}
