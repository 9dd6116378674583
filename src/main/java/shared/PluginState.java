package shared;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** What the gift plugin's newest platform view was created with. */
public class PluginState {
    public static Context context;
    public static int viewId;
    public static BinaryMessenger messenger;
}
