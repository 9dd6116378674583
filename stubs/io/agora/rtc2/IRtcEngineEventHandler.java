// Stand-in for the Agora RTC SDK: the callbacks through which the engine reports events.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /**
     * The SDK's RtcStats holds many more figures; this one keeps only totalDuration.
     */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalVideoStateChanged(int state, int reason, int elapsed) {
    }

    public void onError(int err) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onChannelMediaRelayStateChanged(int state, int code) {
    }
}
