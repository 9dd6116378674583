// Stand-in for CameraX (androidx.camera.core, an AAR): metering points on a width x height area of a
// display; the stand-in camera's sensor is taken as upright to the display.
package androidx.camera.core;

import android.graphics.PointF;
import android.view.Display;

public final class DisplayOrientedMeteringPointFactory extends MeteringPointFactory {
    private final float width;
    private final float height;

    public DisplayOrientedMeteringPointFactory(Display display, CameraInfo cameraInfo, float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected PointF convertPoint(float x, float y) {
        return new PointF(x / width, y / height);
    }
}
