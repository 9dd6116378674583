// Stand-in for Fresco's simple bitmap releaser (an AAR): recycles the bitmap it is given.
package i2;

import android.graphics.Bitmap;

import w0.Releaser;

public final class BitmapReleaserProvider implements Releaser {
    private static final BitmapReleaserProvider INSTANCE = new BitmapReleaserProvider();

    public static BitmapReleaserProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void release(Object bitmap) {
        ((Bitmap) bitmap).recycle();
    }
}
