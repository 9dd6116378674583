// Stand-in for the Agora RTC SDK's engine. There is no media engine or server here: it keeps the state
// it is given (channel, role, preview, mutes, canvases, encoder, relay, CDN push) and, as the SDK does
// on success, tells the event handler on the main thread that a channel was joined or left.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the join, leave and CDN RUNNING callbacks are ever made; the SDK also reports remote users,
 * stream states, errors, token expiry and relay state, none of which this stub raises.
 */
public class RtcEngine {
    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_NOT_INITIALIZED = -7;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    static final int ERR_INVALID_APP_ID = -101;

    private static RtcEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private final String appId;
    private boolean destroyed;

    public String channel;
    private int uid;
    private long joinedAt;
    public int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    public boolean previewing;
    public boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    public final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    private VideoCanvas localCanvas;
    public final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private VideoEncoderConfiguration encoderConfig;
    private VideoEncoderConfiguration cdnEncoderConfig;
    private ChannelMediaRelayConfiguration relay;
    private String cdnUrl;
    private IVideoFrameObserver frameObserver;
    private String parameters;
    private String token;
    public int recordingVolume = 100;
    private boolean inEarMonitoring;
    private int inEarMonitoringVolume = 100;
    private boolean speakerphone;
    private boolean defaultRouteToSpeaker;
    public boolean frontCamera = true;

    RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new RtcEngine(appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance = null;
        }
    }

    /**
     * Returns a fixed string, where the SDK returns the version it was built as.
     */
    public static String getSdkVersion() {
        return "4.x stand-in";
    }

    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (appId == null || appId.isEmpty()) return ERR_INVALID_APP_ID;
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        if (channel != null) return ERR_JOIN_CHANNEL_REJECTED;
        this.token = token;
        this.channel = channelName;
        this.uid = uid;
        if (options != null && options.clientRoleType != null) clientRole = options.clientRoleType;
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channelName;
        final int joinedUid = uid;
        // When 0 is passed the SDK assigns a uid and reports that one; this stub reports the uid
        // passed, 0 included, and always reports elapsed as 0.
        main.post(() -> {
            if (handler != null) handler.onJoinChannelSuccess(joined, joinedUid, 0);
        });
        return 0;
    }

    public int leaveChannel() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        relay = null;
        remoteCanvases.clear();
        main.post(() -> {
            if (handler != null) handler.onLeaveChannel(stats);
        });
        return 0;
    }

    public int renewToken(String token) {
        if (channel == null) return ERR_NOT_INITIALIZED;
        this.token = token;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        return setClientRole(role);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public int startPreview() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            remoteCanvases.clear();
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        allRemoteVideoMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        remoteAudioMuted.put(uid, muted);
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return ERR_INVALID_ARGUMENT;
        recordingVolume = volume;
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        inEarMonitoring = enabled;
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
        inEarMonitoringVolume = volume;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean enabled) {
        defaultRouteToSpeaker = enabled;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setParameters(String parameters) {
        this.parameters = parameters;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) return ERR_INVALID_ARGUMENT;
        encoderConfig = config;
        return 0;
    }

    public int setDirectCdnStreamingVideoConfiguration(VideoEncoderConfiguration config) {
        if (config == null) return ERR_INVALID_ARGUMENT;
        cdnEncoderConfig = config;
        return 0;
    }

    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        frameObserver = observer;
        return 0;
    }

    /**
     * The SDK reports relay progress through onChannelMediaRelayStateChanged; this stub only
     * stores the configuration.
     */
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (channel == null) return ERR_NOT_INITIALIZED;
        if (config == null || config.getSrcChannelMediaInfo() == null || config.getDestChannelMediaInfos().isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        relay = config;
        return 0;
    }

    public int stopChannelMediaRelay() {
        relay = null;
        return 0;
    }

    public int startDirectCdnStreaming(IDirectCdnStreamingEventHandler eventHandler, String url, DirectCdnStreamingMediaOptions options) {
        if (url == null || url.isEmpty()) return ERR_INVALID_ARGUMENT;
        cdnUrl = url;
        if (eventHandler != null) {
            main.post(() -> eventHandler.onDirectCdnStreamingStateChanged(DirectCdnStreamingState.RUNNING, DirectCdnStreamingError.OK, ""));
        }
        return 0;
    }

    /**
     * Clears the URL without telling the handler, where the SDK reports the STOPPED state.
     */
    public int stopDirectCdnStreaming() {
        cdnUrl = null;
        return 0;
    }
}
