package app.device;

import android.content.Context;

import sdk.SdkConfig;

// Where the init config comes from: the app and the SdkConfig it gave.
public class ConfigSource {

    public final Context context;
    public final SdkConfig config;

    public ConfigSource(Context context, SdkConfig config) {
        this.context = context;
        this.config = config;
    }
}
