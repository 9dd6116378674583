// Stand-in for AndroidX Tracing (an AAR), which Glide calls: hands sections to the platform's Trace.
package androidx.tracing;

public final class Trace {
    public static void beginSection(String label) {
        android.os.Trace.beginSection(label);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
