package app.dispatch;

import android.os.Looper;

import apkmanager.stringen.v1.H9f741363;

import coroutine.internal.MainDispatcher;

import app.invoke.DispatcherFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class MainDispatcherFactory implements DispatcherFactory {
    @Override
    public MainDispatcher createDispatcher(List allFactories) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            return new FileAnimPlayer(ApiAvailability.createHandler(mainLooper, true), null, 2, null);
        }
        throw new IllegalStateException(H9f741363._se_v1("").intern());
    }

    @Override
    public String getName() {
        return H9f741363._se_v1("").intern();
    }

    @Override
    public int getLoadPriority() {
        return Integer.MAX_VALUE / 2;
    }
}
