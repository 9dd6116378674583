// Stand-in for CameraX (androidx.camera.video, an AAR): the wanted quality and its fallback.
package androidx.camera.video;

public final class QualitySelector {
    private final Quality quality;
    private final FallbackStrategy fallback;

    private QualitySelector(Quality quality, FallbackStrategy fallback) {
        this.quality = quality;
        this.fallback = fallback;
    }

    public static QualitySelector from(Quality quality, FallbackStrategy fallback) {
        return new QualitySelector(quality, fallback);
    }
}
