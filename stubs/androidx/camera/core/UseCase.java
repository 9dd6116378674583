// Stand-in for CameraX (androidx.camera.core, an AAR): a use case, bound to one camera at a time.
package androidx.camera.core;

public abstract class UseCase {
    private Camera camera;

    public Camera getCamera() {
        return camera;
    }

    public void bindToCamera(Camera camera) {
        this.camera = camera;
    }

    public void unbindFromCamera() {
        camera = null;
    }
}
