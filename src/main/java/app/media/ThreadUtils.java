package app.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

public abstract class ThreadUtils {

    public static boolean kotlinCoroutinesEnabled = false;

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final HandlerThread workerThread = new HandlerThread(StringDecoder._se_v1("").intern());
    
    public static final Handler getMainHandler() {
        return MAIN_HANDLER;
    }
    
    /**
     * Runs the task directly when called on the main thread, otherwise posts it to the main thread.
     */
    public static final void runOnMainThread(Runnable runnable) {
        if (runnable == null) return;
        
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return;
        }
        
        getMainHandler().post(runnable);
    }

}
