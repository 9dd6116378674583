// Stand-in for AndroidX Core's Pools (an AAR): the object-pool interface.
package androidx.core.util;

public final class Pools {
    public interface Pool<T> {
        T acquire();

        boolean release(T instance);
    }
}
