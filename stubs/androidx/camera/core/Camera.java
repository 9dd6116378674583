// Stand-in for CameraX (androidx.camera.core, an AAR): a camera that use cases are bound to.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
