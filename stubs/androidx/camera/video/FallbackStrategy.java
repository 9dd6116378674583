// Stand-in for CameraX (androidx.camera.video, an AAR): which quality to fall back to.
package androidx.camera.video;

public class FallbackStrategy {
    private final Quality lowerThan;

    private FallbackStrategy(Quality lowerThan) {
        this.lowerThan = lowerThan;
    }

    public static FallbackStrategy lowerQualityThan(Quality quality) {
        return new FallbackStrategy(quality);
    }
}
