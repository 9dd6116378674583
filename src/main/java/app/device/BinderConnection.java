package app.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Hands over the binder of a bound service; a service that doesn't connect within 3 s counts as
// an interrupted wait.
public class BinderConnection implements ServiceConnection {

    public final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        queue.offer(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException {
        IBinder binder = queue.poll(3, TimeUnit.SECONDS);
        if (binder == null) {
            throw new InterruptedException();
        }
        return binder;
    }

    public IBinder awaitBinder() throws InterruptedException {
        return getBinder();
    }
}
