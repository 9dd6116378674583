// Stand-in for CameraX (androidx.camera.core, an AAR): the preview use case; while bound it asks
// its surface provider for a surface. The stand-in camera streams no pixels.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (getCamera() != null) {
            requestSurface();
        }
    }

    @Override
    public void bindToCamera(Camera camera) {
        super.bindToCamera(camera);
        requestSurface();
    }

    @Override
    public void unbindFromCamera() {
        super.unbindFromCamera();
        if (request != null) {
            request.release();
            request = null;
        }
    }

    private void requestSurface() {
        if (request != null) {
            request.release();
            request = null;
        }
        if (surfaceProvider != null) {
            request = new SurfaceRequest(targetResolution);
            surfaceProvider.onSurfaceRequested(request);
        }
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        /**
         * Unset, the resolution stays 640x480 here; CameraX picks one from the camera's supported
         * sizes.
         */
        private Size targetResolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
