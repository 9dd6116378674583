/*
 * Receives the call engine's callbacks and forwards eleven of them, under the plugin's own method
 * names, to every added PluginEventListener in the order added. The copy-on-write list lets
 * listeners be added or removed from any thread, even during a callback, without disturbing a loop
 * already running. Each forwarded event passes its arguments unchanged.
 */
package events;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/** The call engine's event handler: hands every event on to the listeners added. */
public class ListenerRegistry extends IRtcEngineEventHandler {

    private final CopyOnWriteArrayList<PluginEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PluginEventListener listener) {
        // Null and already-present listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PluginEventListener listener) {
        // Removing a listener that is not there does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        for (PluginEventListener l : listeners) l.onFirstRemoteFrame(uid, width, height, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (PluginEventListener l : listeners) l.onRemoteUserLeft(uid, reason);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (PluginEventListener l : listeners) l.onRemoteUserJoined(uid, elapsed);
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        // Remote audio state changes go to onRemoteStreamState; remote video changes have their
        // own method below.
        for (PluginEventListener l : listeners) l.onRemoteStreamState(uid, state, reason, elapsed);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (PluginEventListener l : listeners) l.onJoinSucceeded(channel, uid, elapsed);
    }

    @Override
    public void onLocalVideoStateChanged(int state, int reason, int elapsed) {
        // Local video state changes are forwarded as onEventReport, with the state as the event
        // argument.
        for (PluginEventListener l : listeners) l.onEventReport(state, reason, elapsed);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        for (PluginEventListener l : listeners) l.onRemoteVideoChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onError(int err) {
        for (PluginEventListener l : listeners) l.onError(err);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        // The same stats object goes to every listener, in turn.
        for (PluginEventListener l : listeners) l.onLeaveChannel(stats);
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        for (PluginEventListener l : listeners) l.onTokenPrivilegeWillExpire(token);
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        for (PluginEventListener l : listeners) l.onChannelMediaRelayStateChanged(state, code);
    }
}
