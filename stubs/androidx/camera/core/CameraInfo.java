// Stand-in for CameraX (androidx.camera.core, an AAR): what a camera has.
package androidx.camera.core;

public interface CameraInfo {
    boolean hasFlashUnit();
}
