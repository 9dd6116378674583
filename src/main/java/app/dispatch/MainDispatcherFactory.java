/*
 * Gives kotlinx coroutines a main-thread dispatcher built on Android's main Looper, tells it what
 * to say if loading fails, and gives it a load priority to rank this factory against others.
 */
package app.dispatch;

import android.os.Looper;

import apkmanager.stringen.v1.H9f741363;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerDispatcherKt;

import java.util.List;

public final class MainDispatcherFactory implements kotlinx.coroutines.internal.MainDispatcherFactory {
    @Override
    public MainCoroutineDispatcher createDispatcher(List allFactories) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            // The true flag asks asHandler for an asynchronous Handler, and the null argument
            // leaves the HandlerContext without a name.
            return new HandlerContext(HandlerDispatcherKt.asHandler(mainLooper, true), null);
        }
        throw new IllegalStateException(H9f741363._se_v1("").intern());
    }

    @Override
    public String hintOnError() {
        return H9f741363._se_v1("").intern();
    }

    @Override
    public int getLoadPriority() {
        // Integer.MAX_VALUE / 2 evaluates to 1073741823.
        return Integer.MAX_VALUE / 2;
    }
}
