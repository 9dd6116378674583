/*
 * Shares service bindings among callers: each ConnectionKey maps to one ConnectionRecord in
 * pendingConnections, and every lookup or change here happens while holding that map's lock.
 * bindServiceExecutor adds a connection, creating and binding a record on first use; bindService
 * removes one and, when the record is left empty, posts a delayed handler message carrying the
 * key. Adding a connection to that key before the message fires cancels it, so the record is kept.
 */
package app.connect;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;
import app.base.BaseHandler;
import app.stats.ConnectionTracker;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class ServiceSupervisor extends GmsClientSupervisor {

    /**
     * Keyed by ConnectionKey and valued by ConnectionRecord; in this class it is read and written
     * only inside synchronized blocks on this map.
     */
    public final HashMap pendingConnections = new HashMap();

    public final Context appContext;

    public volatile Handler handler;

    public final ServiceHandlerCallback callback = new ServiceHandlerCallback(this, null);

    public final ConnectionTracker connectionTracker;

    public final long unbindDelayMs;

    public final long maxDelayMs;

    public volatile Executor executor2;

    public ServiceSupervisor(Context context, Looper looper, Executor executor) {
        appContext = context.getApplicationContext();
        handler = new BaseHandler(looper, callback);
        connectionTracker = ConnectionTracker.getInstance();
        // 5000 ms is how long an emptied record waits before the delayed message for its key is
        // delivered; maxDelayMs, 300000 ms or five minutes, is exposed through getMaxDelayMs.
        unbindDelayMs = 5000L;
        maxDelayMs = 300000L;
        // Default executor used when bindServiceExecutor is given null.
        executor2 = executor;
    }

    public static long getMaxDelayMs(ServiceSupervisor supervisor) {
        return supervisor.maxDelayMs;
    }

    public static Context getAppContext(ServiceSupervisor supervisor) {
        return supervisor.appContext;
    }

    public static Handler getHandler(ServiceSupervisor supervisor) {
        return supervisor.handler;
    }

    public static ConnectionTracker getConnectionTracker(ServiceSupervisor supervisor) {
        return supervisor.connectionTracker;
    }

    public static HashMap getPendingConnections(ServiceSupervisor supervisor) {
        return supervisor.pendingConnections;
    }

    @Override
    public final void bindService(ConnectionKey k, ServiceConnection con, String misc) {
        Preconditions.checkNotNullMessage(con, StringDecoder._se_v1("").intern());
        synchronized (pendingConnections) {
            ConnectionRecord connectionRecord = (ConnectionRecord) pendingConnections.get(k);
            if (connectionRecord == null) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + k.toString());
            }
            if (!connectionRecord.containsConnection(con)) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + k.toString());
            }
            // Removal comes after both checks, so an unknown key or a connection never added
            // throws IllegalStateException and leaves the record unchanged.
            connectionRecord.removeConnection(con, misc);
            if (connectionRecord.hasNoConnections()) {
                // Release the record only after a delay, so a quick rebind can reuse it.
                Message message = handler.obtainMessage(0, k);
                handler.sendMessageDelayed(message, unbindDelayMs);
            }
        }
    }

    @Override
    public final boolean bindServiceExecutor(ConnectionKey key, ServiceConnection con, String misc,
            Executor executor) {
        boolean flag;
        boolean flag1;
        Preconditions.checkNotNullMessage(con, StringDecoder._se_v1("").intern());
        synchronized (pendingConnections) {
            ConnectionRecord connectionRecord = (ConnectionRecord) pendingConnections.get(key);

            if (executor == null) {
                executor = executor2;
            }
            if (connectionRecord == null) {
                connectionRecord = new ConnectionRecord(this, key);
                connectionRecord.addConnection(con, con, misc);
                connectionRecord.bind(misc, executor);
                pendingConnections.put(key, connectionRecord);
            } else {
                // Cancels any pending release of this key, so a record emptied moments ago by
                // bindService is reused instead of dropped.
                handler.removeMessages(0, key);
                // Adding the same ServiceConnection twice to one key is rejected.
                if (connectionRecord.containsConnection(con)) {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern() + key.toString());
                }
                connectionRecord.addConnection(con, con, misc);
                // State 1 reports the existing binder to the new connection on the calling thread
                // while the map's lock is held, state 2 binds again with this call's misc and
                // executor, and any other state only records the connection.
                switch (connectionRecord.getState()) {
                    case 1:
                        // Already connected: report the binder right away.
                        con.onServiceConnected(connectionRecord.getComponentName(), connectionRecord.getBinder());
                        break;

                    case 2:
                        connectionRecord.bind(misc, executor);
                        break;

                    default:
                        break;
                }
            }
            // The result is the record's bound state after any new bind, read before the lock is
            // released.
            flag = connectionRecord.isBound();
            flag1 = flag;
        }
        return flag1;
    }

}
