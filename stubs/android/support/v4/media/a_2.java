// Stand-in for an R8-made helper (android.support.v4.media.a) that the shrunk code calls before a
// cast it never completes; it does nothing.
package android.support.v4.media;

public final class a_2 {
    public static void a(Object o) {}
}
