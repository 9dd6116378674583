/*
 * Builds a sign-in button View inside a remotely loaded module: the shared instance resolves the
 * remote creator, passes it the wrapped Context and a ResolveRequest, and unwraps the returned
 * object as a View.
 */
package app.connect;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;
import app.dynamic.IObjectWrapper;
import app.dynamic.ObjectWrapper;
import app.dynamic.RemoteCreator;

public final class SignInButtonCreator extends RemoteCreator {

    public static final SignInButtonCreator instance = new SignInButtonCreator();

    public SignInButtonCreator() {
        super(StringDecoder._se_v1("").intern());
    }

    public static View createSignInButton(Context ctx, int size, int color) throws RemoteCreator.RemoteCreatorException {
        RemoteCreator factory;
        try {
            ResolveRequest options = new ResolveRequest(1, size, color, null);

            factory = instance;
            IObjectWrapper views = ObjectWrapper.wrap(ctx);
            ResolveAccountProxy creator = (ResolveAccountProxy) factory.getRemoteCreator(ctx);
            return (View) ObjectWrapper.unwrap(creator.resolveAccount(views, options));
        } catch (Exception e) {
            throw new RemoteCreator.RemoteCreatorException(StringDecoder._se_v1("").intern() + size + StringDecoder._se_v1("").intern() + color, e);
        }
    }

    @Override
    public final Object asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process queryLocalInterface can return the local object itself, which is
        // used directly only when it is a ResolveAccountProxy; otherwise the binder is wrapped in
        // a new proxy.
        IInterface iinterface = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
        if (iinterface instanceof ResolveAccountProxy) {
            return (ResolveAccountProxy) iinterface;
        } else {
            return new ResolveAccountProxy(binder);
        }
    }
}
