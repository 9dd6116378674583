/*
 * Implements AppEnvironment with one instance of each shared service, created with the storage and
 * kept for its lifetime: app info, dispatcher, init gate, call counts and a thread pool.
 */
package app.device;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// The environment kept in memory for the life of the process; the preferences open on first use.
public class MemoryStorage implements AppEnvironment {

    public final AppInfo info = new AppInfo();
    public final RequestDispatcher dispatcher = new RequestDispatcher();
    public final InitSync sync = new InitSync();
    public final CallRecorder recorder = new CallRecorder();
    /**
     * No core threads and a SynchronousQueue mean each task takes an idle thread or starts a new
     * one, up to 32. Idle threads exit after 60 s, and a task arriving while 32 are busy goes to
     * LoggingRejectHandler.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(0, 32, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new NamedThreadFactory(), new LoggingRejectHandler());
    public PrefStore prefs;

    @Override
    public AppInfo getInfo() {
        return info;
    }

    @Override
    public RequestDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public InitSync getSync() {
        return sync;
    }

    @Override
    public synchronized PrefStore getPrefs() {
        // Synchronized so that only one PrefStore is made. The preferences are opened on the pool,
        // so this call does not wait for the disk, and PrefStore receives the Future.
        if (prefs == null) {
            Context context = AppContext.getInstance().getContext();
            prefs = new PrefStore(executor.submit(() -> context.getSharedPreferences(
                    StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE)));
        }
        return prefs;
    }

    @Override
    public CallRecorder getRecorder() {
        return recorder;
    }
}
