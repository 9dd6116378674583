/*
 * Connects Flutter play and stop calls to a live-stream player and watches that player's
 * callbacks. A play call with a new URL leaves the host's channel engine if there is one, reports
 * play state 1 on the main thread, and starts the lazily created player view with this object as
 * its observer. The host CallContext holds the shared state, which includes the player view,
 * stream URL, play mode, handler and method channel, so setHost must be called before any play
 * call. Most player callbacks only print, while the first video frame and error code -2301 are
 * forwarded to the host.
 */
package app.media;

import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

import io.flutter.plugin.common.MethodCall;

public class LivePlayerListener extends V2TXLivePlayerObserver {
    public static final String TAG = VideoPlatformView.class.getName();
    public String lastUrl;
    public boolean leaving;
    public LivePlayerView session;
    public CallContext host;

    public static CallContext getHost(LivePlayerListener listener) {
        return listener.host;
    }

    /**
     * Creates the view on first use from the plugin host's context and the host's creation
     * parameters. On every call it registers the view with the host again, so the host always
     * points at the current session.
     */
    public synchronized LivePlayerView getSession() {
        if (this.session == null) {
            this.session = new LivePlayerView(FlutterPluginHost.getInstance().getContext(), this.host.getCreationParams());
        }
        this.host.setLivePlayerView(this.session);
        return session;
    }


    public void setHost(CallContext host) {
        this.host = host;
    }

    /**
     * The call's arguments are converted to a string and used as the stream URL. A repeat of the
     * last URL does nothing, so the stream is not restarted.
     */
    public void onPlayCall(MethodCall methodCall) {
        String url = methodCall.arguments.toString();
        String str = this.lastUrl;
        if (str == null || !str.equals(url)) {
            Log.i(TAG, H9f741363._se_v1("").intern());
            // The URL is recorded before playback starts, so if startPlayback throws, a later call
            // with the same URL is still skipped until stopPlayback clears it.
            this.lastUrl = url;
            startPlayback(url);
            return;
        }
        return;
    }

    public void startPlayback(String lastUrl) {
        try {
            // Setting this flag is what allows stopPlayback to stop the session later.
            leaving = true;
            if (host.getChannelEngine() != null) {
                host.getChannelEngine().leaveChannel();
            } else {
                Log.w(LivePlayerListener.TAG, H9f741363._se_v1("").intern());
            }

            // Posted to the main looper because the playback controller is updated from the UI
            // thread.
            this.host.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    getHost(LivePlayerListener.this).getPlaybackController().onPlayStateChanged(1);
                }
            });
            // The URL's classified type is passed with it, and this listener becomes the player's
            // observer, so the callbacks below receive its events.
            getSession().startPlay(lastUrl, UrlTypeUtils.classifyUrl(lastUrl), this);
            this.host.setStreamUrl(lastUrl);
            this.host.setPlayMode(2);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onError(V2TXLivePlayer player, final int code, String msg, Bundle extraInfo) {
        System.out.println(H9f741363._se_v1("").intern() + code + H9f741363._se_v1("").intern() + msg);
        // Notify the Flutter side about this player error
        if (code == -2301) {
            // Flutter method channel calls are posted to the main thread. Codes other than -2301
            // are only printed.
            this.host.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    getHost(LivePlayerListener.this).getMethodChannel().invokeMethod(H9f741363._se_v1("").intern(), 0);
                }
            });
        }
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
        System.out.println(H9f741363._se_v1("").intern() + code + H9f741363._se_v1("").intern() + msg);
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
        System.out.println(H9f741363._se_v1("").intern() + width + H9f741363._se_v1("").intern() + height);
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        System.out.println(H9f741363._se_v1("").intern());
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
        // Printed only on the first audio playback.
        if (firstPlay) {
            System.out.println(H9f741363._se_v1("").intern());
        }
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
        // Only the first frame notifies the controller, and the host's current stream info is
        // passed on.
        if (firstPlay) {
            Log.i(TAG, H9f741363._se_v1("").intern() + this.host.getStreamInfo());
            this.host.getPlaybackController().notifyVideoPlaying(this.host.getStreamInfo());
        }
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
        System.out.println(H9f741363._se_v1("").intern());
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
        System.out.println(H9f741363._se_v1("").intern());
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
        System.out.println(H9f741363._se_v1("").intern());
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
        System.out.println(H9f741363._se_v1("").intern() + payloadType);
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
        System.out.println(H9f741363._se_v1("").intern() + volume);
    }

    @Override // com.tencent.live2.V2TXLivePlayerObserver
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
        System.out.println(H9f741363._se_v1("").intern());
    }

    public void stopPlayback() {
        Log.i(TAG, H9f741363._se_v1("").intern());
        LivePlayerView livePlayerView = this.session;
        // Does nothing unless a session exists and startPlayback has run since the last stop.
        // Clearing lastUrl lets the next play call restart the same URL.
        if (livePlayerView != null && this.leaving) {
            this.leaving = false;
            this.lastUrl = null;
            livePlayerView.stopPlayback();
        }
    }

    public void onStopRequested() {
        // Delegates to stopPlayback, so the same guard applies.
        stopPlayback();
    }
}
