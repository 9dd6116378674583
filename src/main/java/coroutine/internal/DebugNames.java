package coroutine.internal;

/** Short names for debug strings: a class's simple name and an object's identity in hex. */
public final class DebugNames {
  public static String className(Object o) {
    return o.getClass().getSimpleName();
  }

  public static String identity(Object o) {
    return Integer.toHexString(System.identityHashCode(o));
  }
}
