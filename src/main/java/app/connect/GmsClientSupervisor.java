/*
 * Lazily creates one shared ServiceSupervisor and an optional background HandlerThread, both
 * guarded by the static lock. getInstance picks the looper only once. It uses the handler thread's
 * looper if useHandlerThread was true at the first call and the main looper otherwise. Later
 * changes to useHandlerThread or executor don't affect an instance that already exists.
 */
package app.connect;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;

public abstract class GmsClientSupervisor {
    public static final Object lock;
    public static ServiceSupervisor instance;
    public static HandlerThread handlerThread;
    public static boolean useHandlerThread;
    public static Executor executor;

    static {
        lock = new Object();
    }

    public static GmsClientSupervisor getInstance(Context context) {
        synchronized(GmsClientSupervisor.lock) {
            if(GmsClientSupervisor.instance == null) {
                // The application context is stored rather than the given one. getHandlerThread
                // takes the same lock again, which Java's reentrant monitors allow.
                GmsClientSupervisor.instance = new ServiceSupervisor(context.getApplicationContext(),
                        GmsClientSupervisor.useHandlerThread ? getHandlerThread().getLooper() : context.getMainLooper(),
                        GmsClientSupervisor.executor);
            }
        }

        return GmsClientSupervisor.instance;
    }

    public static HandlerThread getHandlerThread() {
        HandlerThread thread;
        synchronized(GmsClientSupervisor.lock) {
            thread = GmsClientSupervisor.handlerThread;
            if(thread == null) {
                // The thread is started before it is returned, so getInstance can ask for its
                // looper straight away.
                GmsClientSupervisor.handlerThread = new HandlerThread(StringDecoder._se_v1("").intern(), 9);
                GmsClientSupervisor.handlerThread.start();
                return GmsClientSupervisor.handlerThread;
            }
        }

        return thread;
    }

    public abstract void bindService(ConnectionKey connectionKey, ServiceConnection serviceConnection, String tag);

    public abstract boolean bindServiceExecutor(ConnectionKey connectionKey, ServiceConnection serviceConnection, String tag, Executor executor2);


    /**
     * Builds a key with the fixed 4225 flags and the given provider flag, then passes it to
     * bindService with the connection and tag.
     */
    public final void unbindService(String actionStr, String packageName, int flags, ServiceConnection serviceConnection,
                                        String tag, boolean useProvider) {
        int bindFlags = 4225;
        this.bindService(new ConnectionKey(actionStr, packageName, bindFlags, useProvider), serviceConnection, tag);
    }
}
