// Stand-in for Play services' sign-in Api (a renamed copy): its client builder makes the sign-in
// client.
package signin;

import android.content.Context;
import android.os.Looper;
import api.client.Api;
import api.client.ApiClient;
import app.api.manager.ConnectionCallbacks;
import app.api.manager.ConnectionFailedListener;
import app.connect.ClientSettings;
import auth.signin.internal.SignInClientImpl;

public final class SignInApi {
    public static final Api.AbstractClientBuilder CLIENT_BUILDER = new Api.AbstractClientBuilder() {
        @Override
        public Api.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
            return new SignInClientImpl(context, looper, true, clientSettings,
                    SignInClientImpl.buildSignInBundle(clientSettings),
                    (ApiClient.ConnectionCallbacks) connectionCallbacks,
                    (ApiClient.OnConnectionFailedListener) connectionFailedListener);
        }
    };
}
