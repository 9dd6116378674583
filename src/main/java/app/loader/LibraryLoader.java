package app.loader;

import android.content.Context;

import frame.FrameDecoder;

/**
 * Makes the animated-image decoder ready once per process. The decoder works on the platform's
 * image decoders, so loading only records that it is ready and which class it guards.
 */
public class LibraryLoader {

    public static Class<?> loaderClass;

    private static volatile boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static synchronized void load(Context context) {
        loaderClass = FrameDecoder.class;
        loaded = true;
    }
}
