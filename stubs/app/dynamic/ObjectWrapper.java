// Stand-in for Play services' ObjectWrapper (a renamed copy): wraps an object in a local binder and
// takes it out again.
package app.dynamic;

import android.os.IBinder;

public final class ObjectWrapper extends IObjectWrapper.Stub {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
        attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapper) {
            return ((ObjectWrapper) wrapper).wrapped;
        }
        throw new IllegalArgumentException("The wrapper does not hold a local object");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
