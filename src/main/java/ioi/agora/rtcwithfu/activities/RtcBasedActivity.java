package ioi.agora.rtcwithfu.activities;

import android.app.Activity;

import app.media.FlutterPluginHost;

import events.PluginEventListener;

/** Base of the call screens, which hear the call engine's events. */
public class RtcBasedActivity extends Activity {

    /** Stops the engine's events going to the given listener. */
    public void close(PluginEventListener host) {
        FlutterPluginHost.getInstance().detach(host);
    }
}
