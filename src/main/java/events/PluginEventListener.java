/*
 * Callbacks that the call event handler forwards to; each takes the same arguments as the engine
 * event it mirrors, e.g. a local video state change arrives as onEventReport(state, reason,
 * elapsed).
 */
package events;

import io.agora.rtc2.IRtcEngineEventHandler;

/** Receives the call engine's events, as handed on by {@link ListenerRegistry}. */
public interface PluginEventListener {

    void onFirstRemoteFrame(int uid, int width, int height, int elapsed);

    void onRemoteUserLeft(int uid, int reason);

    void onRemoteUserJoined(int uid, int elapsed);

    /**
     * Fed only by the engine's remote audio state change.
     */
    void onRemoteStreamState(int uid, int state, int reason, int elapsed);

    void onJoinSucceeded(String channel, int uid, int elapsed);

    void onEventReport(int event, int reason, int elapsed);

    void onRemoteVideoChanged(int uid, int state, int reason, int elapsed);

    void onError(int err);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onTokenPrivilegeWillExpire(String token);

    void onChannelMediaRelayStateChanged(int state, int code);
}
