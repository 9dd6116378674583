// Stand-in for CameraX (androidx.camera.core, an AAR): a bound preview's request for a surface to
// stream to; released when the preview is unbound.
package androidx.camera.core;

import android.util.Size;

public final class SurfaceRequest {
    private final Size resolution;
    private volatile boolean released;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public boolean isReleased() {
        return released;
    }

    void release() {
        released = true;
    }
}
