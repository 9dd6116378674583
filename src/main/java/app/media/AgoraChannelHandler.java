/*
 * Handles Flutter method-channel calls for a live video session on the Agora RtcEngine, reached
 * through a shared CallContext that setEngine must supply before any method touching engine runs.
 * It sets video encoding and local preview by client role, and either joins an RTC channel or
 * streams directly to a CDN. It also starts and stops cross-channel media relay using source and
 * destination details that applyConfig stores on the context. A relay start can be deferred as a
 * task posted on the context's Handler, which stopMediaRelay cancels.
 */
package app.media;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.DirectCdnStreamingError;
import io.agora.rtc2.DirectCdnStreamingMediaOptions;
import io.agora.rtc2.DirectCdnStreamingState;
import io.agora.rtc2.DirectCdnStreamingStats;
import io.agora.rtc2.IDirectCdnStreamingEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.ChannelMediaInfo;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AgoraChannelHandler implements SensorEventListener {
    /**
     * The tag is VideoPlatformView's class name, so logs from this class appear under that tag.
     */
    public static final String TAG = VideoPlatformView.class.getName();
    public CallContext engine;

    /**
     * Holds the last Runnable posted by scheduleRelayStart so that stopMediaRelay can remove it
     * from the Handler before it runs.
     */
    public Runnable relayTask;

    public void setEngine(CallContext engine) {
        this.engine = engine;
    }

    public void unregisterFrameObserver() {
        // A client role of zero or below returns early, so only positive roles clear the observer
        // by registering null.
        if (engine.getClientRole() <= 0) return;
        engine.getRtcEngine().registerVideoFrameObserver(null);
    }

    /**
     * Sensor and accuracy callbacks are received but ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setInEarMonitor(MethodCall call) {
        Log.i(TAG, H9f741363._se_v1("").intern());
        Map<String, Object> args = (Map<String, Object>) call.arguments;
        // Both values are unboxed directly, so a missing key throws NullPointerException; the
        // volume is applied only when monitoring is being turned on.
        boolean inMonitor = ((boolean) args.get(H9f741363._se_v1("").intern()));
        int volume = (int) args.get(H9f741363._se_v1("").intern());
        engine.getRtcEngine().enableInEarMonitoring(inMonitor);
        if (inMonitor) {
            engine.getRtcEngine().setInEarMonitoringVolume(volume);
        }
    }

    public CallContext getEngine() {
        return engine;
    }

    public void prepareEngine() {
    }

    /**
     * For a positive client role, sets the encoder from the context's size, frame rate and mirror
     * flag, then starts preview. Role 2 is also positive, so it gets that step and then binds the
     * local view with hidden render mode and mirror mode 0.
     */
    public void configureVideoPreview() {
        if (engine.getClientRole() > 0) {
            prepareEngine();

            String sdkVersion = RtcEngine.getSdkVersion();
            Log.i(TAG, H9f741363._se_v1("").intern() + sdkVersion);

            engine.getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(engine.getVideoWidth(), engine.getVideoHeight()),
                    engine.getUtils().toFrameRate(engine.getFrameRate()),
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                    engine.getMirrorEnabled() ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED));
            engine.getRtcEngine().startPreview();
        }

        if (engine.getClientRole() == 2) {
            engine.setRenderModeSetting(Constants.RENDER_MODE_HIDDEN);
            VideoCanvas videoCanvas = new VideoCanvas(engine.getLocalView(), engine.getUtils().getRenderMode(), 0);
            videoCanvas.mirrorMode = 0;
            engine.getRtcEngine().setupLocalVideo(videoCanvas);
        }
    }

    /**
     * Copies source and destination channel name, token and uid from the call arguments into the
     * context and optionally converts a view size. It then starts the relay at once and returns
     * its SDK code to Flutter.
     */
    public void applyConfig(MethodCall call, final MethodChannel.Result result) {
        Log.i(TAG, H9f741363._se_v1("").intern());
        engine.getController().resetRemoteLayoutMode();
        HashMap<String, Object> args = (HashMap<String, Object>) call.arguments;
        engine.setSrcChannelName((String) args.get(H9f741363._se_v1("").intern()));
        engine.setSrcToken((String) args.get(H9f741363._se_v1("").intern()));
        engine.setSrcUid((Integer) args.get(H9f741363._se_v1("").intern()));
        engine.setDestChannelName((String) args.get(H9f741363._se_v1("").intern()));
        engine.setDestToken((String) args.get(H9f741363._se_v1("").intern()));
        engine.setDestUid((Integer) args.get(H9f741363._se_v1("").intern()));
        String widthKey = H9f741363._se_v1("").intern();
        // Both sizes arrive as Double dp values and are truncated by intValue before dpToPx, so
        // 120.7 becomes 120 dp before conversion.
        if (args.get(widthKey) != null) {
            engine.setViewWidth(engine.getUtils().dpToPx(((Double) args.get(widthKey)).intValue()));
            engine.setViewHeight(engine.getUtils().dpToPx(((Double) args.get(H9f741363._se_v1("").intern())).intValue()));
        }
        result.success(startMediaRelay());
    }

    /**
     * Runs startMediaRelay on the context's Handler after a 1 ms delay and discards its result
     * code. Each call replaces relayTask, so only the most recent task can be cancelled by
     * stopMediaRelay.
     */
    public void scheduleRelayStart() {
        relayTask = new Runnable() {
            @Override
            public void run() {
                startMediaRelay();
            }
        };

        engine.getHandler().postDelayed(relayTask, 1);
    }

    public void logStartCall(MethodCall call) {
        Log.i(TAG, H9f741363._se_v1("").intern());
    }

    public void logStopCall(MethodCall call) {
        Log.i(TAG, H9f741363._se_v1("").intern());
    }

    /**
     * Stores the flag, then re-applies the encoder at the context's size with a fixed 15 fps
     * rather than the context's frame rate.
     */
    public void setVideoEnabled(MethodCall call) {
        engine.setVideoEnabled((Boolean) call.arguments);
        engine.getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(engine.getVideoWidth(), engine.getVideoHeight()),
                engine.getUtils().toFrameRate(15),
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                engine.getMirrorEnabled() ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED));
    }

    /**
     * Builds the relay configuration from the details stored by applyConfig, keying the
     * destination by its channel name, and returns the SDK's code unchanged.
     */
    public int startMediaRelay() {
        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        ChannelMediaInfo srcChannel = new ChannelMediaInfo(engine.getSrcChannelName(), engine.getSrcToken(), engine.getSrcUid());
        configuration.setSrcChannelInfo(srcChannel);

        ChannelMediaInfo channelInfo = new ChannelMediaInfo(engine.getDestChannelName(), engine.getDestToken(), engine.getDestUid());
        configuration.setDestChannelInfo(engine.getDestChannelName(), channelInfo);
        return engine.getRtcEngine().startChannelMediaRelay(configuration);
    }

    /**
     * Profiles 0 and 1 map to 640x360, 2 to 1280x720 and 3 to 1920x1080, and any other value
     * leaves both sizes at 0. An empty channel name routes the configuration to direct CDN
     * streaming and any other name to the RTC encoder, both at 15 fps.
     */
    public void applyVideoProfile(int videoProfile) {
        int dimW = 0;
        int dimH = 0;
        switch (videoProfile) {
            case 0:
            case 1:
                dimW = 640;
                dimH = 360;
                break;
            case 2:
                dimW = 1280;
                dimH = 720;
                break;
            case 3:
                dimW = 1920;
                dimH = 1080;
                break;
        }
        if (engine.getChannelName().isEmpty()) {
            engine.getRtcEngine().setDirectCdnStreamingVideoConfiguration(new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(dimW, dimH),
                    engine.getUtils().toFrameRate(15),
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                    engine.getMirrorEnabled() ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED));
        } else {
            engine.getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(dimW, dimH),
                    engine.getUtils().toFrameRate(15),
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                    engine.getMirrorEnabled() ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED));
        }
    }

    /**
     * Converts the dp width and height arguments to pixels, stores them as the view size, sets
     * relay mode 1 (which stopMediaRelay resets to 0) and sets render mode to fit.
     */
    public void setDimensions(MethodCall call) {
        Log.i(TAG, H9f741363._se_v1("").intern());
        HashMap<String, Object> args = (HashMap<String, Object>) call.arguments;
        int dimW = engine.getUtils().dpToPx(((Double) args.get(H9f741363._se_v1("").intern())).intValue());
        int dimH = engine.getUtils().dpToPx(((Double) args.get(H9f741363._se_v1("").intern())).intValue());
        engine.setRelayMode(1);
        engine.setViewWidth(dimW);
        engine.setViewHeight(dimH);

        engine.setRenderModeSetting(Constants.RENDER_MODE_FIT);
        engine.setRenderModeSetting(Constants.RENDER_MODE_FIT);
    }

    /**
     * Resets the controller's remote layout first, then returns stopMediaRelay's code to Flutter.
     */
    public void stopRelayWithResult(MethodChannel.Result result) {
        engine.getController().resetRemoteLayoutMode();
        result.success(stopMediaRelay());
    }

    // Streams straight to the CDN when there is no token but a CDN URL, otherwise joins the RTC channel.
    public boolean joinChannelOrStream(String accessToken, String channelName, int uid, String cdnUrl) {
        // A player whose state is 0 is stopped before joining or streaming.
        if (engine.getPlayer() != null && engine.getPlayerState() == 0) {
            engine.getPlayer().stopPlayback();
        }

        ChannelMediaOptions channelOptions = new ChannelMediaOptions();
        channelOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        // A positive client role joins as broadcaster, and zero or negative joins as audience.
        channelOptions.clientRoleType = engine.getClientRole() > 0 ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;

        int code;
        // accessToken must be non-null. An empty token with a non-empty cdnUrl selects CDN
        // streaming, in which case channelName and uid appear only in the log.
        if (accessToken.isEmpty() && cdnUrl != null && !cdnUrl.isEmpty()) {
            DirectCdnStreamingMediaOptions options = new DirectCdnStreamingMediaOptions();
            options.publishCameraTrack = true;
            options.publishMicrophoneTrack = true;
            engine.getRtcEngine().setDirectCdnStreamingVideoConfiguration(new VideoEncoderConfiguration(
                    new VideoEncoderConfiguration.VideoDimensions(engine.getVideoWidth(), engine.getVideoHeight()),
                    engine.getUtils().toFrameRate(15),
                    VideoEncoderConfiguration.STANDARD_BITRATE,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
                    engine.getMirrorEnabled() ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED));
            code = engine.getRtcEngine().startDirectCdnStreaming(cdnEventHandler, cdnUrl, options);
        } else {
            // Without an RtcEngine the code is -1, which falls to the default branch and returns
            // false.
            code = engine.getRtcEngine() != null ? engine.getRtcEngine().joinChannel(accessToken, channelName, uid, channelOptions) : -1;
        }
        String prefix = H9f741363._se_v1("").intern();
        String separator = H9f741363._se_v1("").intern();
        Log.i(TAG, prefix + code + separator + channelName + separator + uid);
        // Only code 0 returns true. Code -5 gets its own log message, and every other code is
        // logged with its value.
        switch (code) {
            case 0 -> {
                return true;
            }
            case -5 -> {
                Log.i(TAG, H9f741363._se_v1("").intern());
                return false;
            }
            default -> {
                Log.i(TAG, H9f741363._se_v1("").intern() + code);
                return false;
            }
        }
    }

    /**
     * Stops the relay and cancels any pending scheduled start, then restores the encoder at the
     * context's size and 15 fps with no mirror setting. It then restarts preview, resets the
     * canvas and sets relay mode 0. The returned code is stopChannelMediaRelay's, not that of the
     * later calls.
     */
    public final int stopMediaRelay() {
        int ret = engine.getRtcEngine().stopChannelMediaRelay();
        if (relayTask != null)
            engine.getHandler().removeCallbacks(relayTask);

        engine.getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(engine.getVideoWidth(), engine.getVideoHeight()),
                engine.getUtils().toFrameRate(15),
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        engine.getRtcEngine().startPreview();

        engine.getUtils().setupVideoCanvas(false, 0);
        engine.setRelayMode(0);
        return ret;
    }

    public void exitChannel() {
        Log.i(TAG, H9f741363._se_v1("").intern());
        if (engine.getRtcEngine() != null) {
            // The teardown runs relay, channel, preview and then CDN streaming, and stopping
            // preview here undoes the startPreview inside stopMediaRelay.
            stopMediaRelay();
            engine.getRtcEngine().leaveChannel();

            engine.getRtcEngine().stopPreview();
            engine.getRtcEngine().stopDirectCdnStreaming();
        } else {
            Log.w(TAG, H9f741363._se_v1("").intern());
        }
        Log.i(TAG, H9f741363._se_v1("").intern());
    }

    /**
     * Handler passed to startDirectCdnStreaming; both callbacks are empty, so streaming state
     * changes and stats are dropped.
     */
    public final IDirectCdnStreamingEventHandler cdnEventHandler = new IDirectCdnStreamingEventHandler() {
        @Override
        public void onDirectCdnStreamingStateChanged(DirectCdnStreamingState state, DirectCdnStreamingError error, String message) {

        }

        @Override
        public void onDirectCdnStreamingStats(DirectCdnStreamingStats stats) {

        }
    };
}
