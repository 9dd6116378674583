// Stand-in for AndroidX Core's Consumer (an AAR).
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
