/*
 * Decodes image bytes into bitmaps that are scaled down to fit a size cap, with a smaller cap and
 * a 16-bit pixel format on devices judged low on memory. The constructor computes that low-memory
 * flag once, and both the Glide memory category and every later decode read it. A first pass over
 * the bytes reads only the dimensions, calculateInSampleSize turns them into a power-of-two scale,
 * and a second pass decodes the pixels. An OutOfMemoryError during decoding triggers trimMemory
 * before null is returned, and getInstance shares one lazily built instance.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

public class BitmapDecoder {
    public final boolean lowMemory;
    public final Handler mainHandler;
    public static volatile BitmapDecoder instance;
    
    public BitmapDecoder(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // This must run before applyMemoryCategory, which reads lowMemory to pick the Glide
        // category.
        this.lowMemory = isLowMemoryDevice();
        applyMemoryCategory(context);
    }
    
    /**
     * Needs outWidth and outHeight already filled by a bounds-only decode, and returns 1 when
     * neither side exceeds the cap. Example with a 1024 cap and a 4000x3000 image: the halves are
     * 2000 and 1500, scale 1 leaves 1500 at or above 1024, and scale 2 gives 1000 and 750, so it
     * returns 2. With the 512 cap the loop goes on to 4, giving 500 and 375.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        int maxRes = lowMemory ? 512 : 1024;
        
        if (height > maxRes || width > maxRes) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            while ((halfHeight / inSampleSize) >= maxRes || (halfWidth / inSampleSize) >= maxRes) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    public final boolean isLowMemoryDevice() {
        String tag = H9f741363._se_v1("").intern();
        
        try {
            Runtime runtime = Runtime.getRuntime();
            long maxMemory = runtime.maxMemory();
            int cores = runtime.availableProcessors();
            
            // A heap limit under 128 MiB or at most two cores is enough to count as low memory.
            boolean isLowMemory = (maxMemory < 128L * 1024 * 1024) || (cores <= 2);
            
            Log.i(tag, H9f741363._se_v1("").intern() +
                isLowMemory +
                H9f741363._se_v1("").intern() +
                (maxMemory / (1024 * 1024)) +
                H9f741363._se_v1("").intern() +
                cores);
            
            return isLowMemory;
        } catch (Exception e) {
            Log.e(tag, H9f741363._se_v1("").intern(), e);
            // Any failure to probe the runtime falls back to the low-memory settings.
            return true;
        }
    }
    
    public final void applyMemoryCategory(Context context) {
        try {
            Glide.get(context).setMemoryCategory(
                lowMemory ? MemoryCategory.LOW : MemoryCategory.NORMAL
            );
        } catch (Exception e) {
            Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern(), e);
        }
    }
    
    /**
     * Double-checked locking on the volatile field builds the instance only once, and only the
     * first caller's context is used. Later contexts are ignored.
     */
    public static BitmapDecoder getInstance(Context context) {
        if (instance == null) {
            synchronized (BitmapDecoder.class) {
                if (instance == null) {
                    instance = new BitmapDecoder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns null for null or empty input, for bytes that fail to decode, and after an
     * out-of-memory error, so callers must handle null.
     */
    public Bitmap decodeBitmap(byte[] imageData) {
        String tag = H9f741363._se_v1("").intern();
        
        if (imageData == null || imageData.length == 0) {
            return null;
        }
        
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            options.inSampleSize = calculateInSampleSize(options);
            options.inJustDecodeBounds = false;
            
            if (lowMemory) {
                // RGB_565 stores 2 bytes per pixel instead of the default 4, which halves the
                // decoded size.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            
        } catch (OutOfMemoryError e) {
            Log.e(tag, H9f741363._se_v1("").intern(), e);
            // The null context skips Glide's memory clear, so only the garbage-collection calls
            // run here.
            trimMemory(null);
            return null;
        } catch (Exception e) {
            Log.e(tag, H9f741363._se_v1("").intern(), e);
            return null;
        }
    }
    
    /**
     * Glide's memory cache is cleared only when a context is given. The collect, finalize and
     * collect sequence lets objects freed by finalizers be collected in the second pass.
     */
    public final void trimMemory(Context context) {
        try {
            if (context != null) {
                Glide.get(context).clearMemory();
            }
            
            System.gc();
            System.runFinalization();
            System.gc();
        } catch (Exception e) {
            Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern(), e);
        }
    }
}
