// Stand-in for Fresco's CloseableReference (an AAR): a value and the releaser that frees it.
package w0;

public class CloseableReference<T> {
    private T value;
    private final Releaser releaser;

    private CloseableReference(T value, Releaser releaser) {
        this.value = value;
        this.releaser = releaser;
    }

    public static <T> CloseableReference<T> of(T value, Releaser releaser) {
        return value == null ? null : new CloseableReference<>(value, releaser);
    }

    public synchronized T get() {
        return value;
    }
}
