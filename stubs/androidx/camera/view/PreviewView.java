// Stand-in for CameraX's PreviewView (androidx.camera.view, an AAR): the view a Preview streams to.
// It keeps the surface request of the bound preview; while that stands, getBitmap gives the current
// frame, which from the stand-in camera is blank.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;

public final class PreviewView extends FrameLayout {
    private ScaleType scaleType = ScaleType.FILL_CENTER;
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;
    private SurfaceRequest surfaceRequest;
    private final Preview.SurfaceProvider surfaceProvider = request -> surfaceRequest = request;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory() {
            @Override
            protected PointF convertPoint(float x, float y) {
                // Plain division by the view size, ignoring scale type and crop; CameraX maps the
                // point through the preview's transform onto the sensor.
                return new PointF(x / getWidth(), y / getHeight());
            }
        };
    }

    public Bitmap getBitmap() {
        if (surfaceRequest == null || surfaceRequest.isReleased() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Only two of CameraX's six scale types exist here.
     */
    public enum ScaleType {
        FILL_CENTER,
        FIT_CENTER
    }

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }
}
