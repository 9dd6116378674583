/*
 * Caller-side LivePlayerManager wrapping a remote IBinder; the constructor gives ProxyBase the
 * binder and a decoded interface descriptor.
 */
package app.location2;

import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;
import app.location.ProxyBase;

public final class LocationCallbackProxy extends ProxyBase implements LivePlayerManager
{
    public LocationCallbackProxy(IBinder backing)
    {
        super(backing,StringDecoder._se_v1("").intern());
    }

    @Override
    public final void onFlushRequestsComplete()
    {
        throw null;
    }
}
