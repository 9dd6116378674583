package app.device;

import android.content.Context;

import sdk.SdkConfig;

// The SDK's shared state: the app, its key and user, the SDK config and what the server told it.
public final class AppContext {

    public static final AppContext instance = new AppContext();

    public volatile Context context;
    public volatile String token;
    public volatile String userId;
    public volatile SdkConfig config;
    public volatile RemoteConfig remoteConfig;
    public volatile Object clientInfo;
    public volatile boolean blocked;
    public volatile boolean optedOut;

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext get() {
        return instance;
    }

    public boolean isSupported() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getApplication() {
        return context.getApplicationContext();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // The SDK server's address: the endpoint of the SdkConfig given at init.
    public String getConfiguredValue() {
        SdkConfig c = config;
        return c == null ? null : c.getEndpoint();
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public boolean isOptedOut() {
        return optedOut;
    }

    // The id the server gave this device, null until it is registered.
    public Object getClientInfo() {
        return clientInfo;
    }

    // Set when the server refuses this app's key.
    public boolean isBlocked() {
        return blocked;
    }
}
