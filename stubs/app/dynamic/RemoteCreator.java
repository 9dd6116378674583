// Stand-in for Play services' RemoteCreator (a renamed copy): loads a creator class from the
// services package's code and wraps its binder; without that package it fails with
// RemoteCreatorException.
package app.dynamic;

import android.content.Context;
import android.os.IBinder;

public abstract class RemoteCreator {
    private final String className;
    private Object remoteCreator;

    protected RemoteCreator(String className) {
        this.className = className;
    }

    public abstract Object asInterface(IBinder binder);

    public final Object getRemoteCreator(Context context) throws RemoteCreatorException {
        if (remoteCreator == null) {
            try {
                Context remote = context.createPackageContext("com.google.android.gms",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                IBinder binder = (IBinder) remote.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
                remoteCreator = asInterface(binder);
            } catch (Exception e) {
                throw new RemoteCreatorException("Could not load the remote creator " + className, e);
            }
        }
        return remoteCreator;
    }

    public static class RemoteCreatorException extends Exception {
        public RemoteCreatorException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
