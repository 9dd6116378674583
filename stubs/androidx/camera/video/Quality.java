// Stand-in for CameraX (androidx.camera.video, an AAR): a video quality.
package androidx.camera.video;

public class Quality {
    public static final Quality FHD = new Quality();

    private Quality() {
    }
}
