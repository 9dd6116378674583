/*
 * This is the builder the Api uses to make its client. createClient builds a LocationClient on the
 * given looper from the client settings and both connection listeners.
 */
package app.location;

import android.content.Context;
import android.os.Looper;

import api.client.Api;
import app.api.manager.ConnectionCallbacks;
import app.api.manager.ConnectionFailedListener;
import app.connect.ClientSettings;

/** Builds the {@link LocationClient} of the fused location Api. */
public final class ApiAvailability extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
      ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
    return new LocationClient(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
  }
}
