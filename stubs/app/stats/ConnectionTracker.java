// Stand-in for Play services' ConnectionTracker (a renamed copy): binds and unbinds services for
// the client supervisor.
package app.stats;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    private static final ConnectionTracker instance = new ConnectionTracker();

    public static ConnectionTracker getInstance() {
        return instance;
    }

    public boolean bindService(Context context, String tag, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        if (executor != null) {
            return context.bindService(intent, flags, executor, connection);
        }
        return context.bindService(intent, connection, flags);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // Not bound (any more).
        }
    }
}
