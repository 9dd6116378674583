/*
 * Wraps a live-stream player that renders into a video view added behind the container's other
 * children. The player and the view each come from a static pool when that pool holds an entry;
 * otherwise a new one is created. The constructor sets fill mode, rotation and cache, and it
 * requests transient audio focus. startPlay binds the view and observer before starting, and
 * stopPlayback detaches the observer before stopping.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerView {

    public V2TXLivePlayer player;
    public TXCloudVideoView videoView;
    public AudioManager audioManager;

    public static List pendingPlayers = new ArrayList();
    public static List pendingVideoViews = new ArrayList();

    public LivePlayerView(Context ctx, ViewGroup container) {

        videoView = obtainVideoView(ctx);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Index 0 places the video beneath any existing children so overlays stay on top; -1 is
        // MATCH_PARENT in both directions.
        container.addView(videoView,0);
        player = obtainPlayer(ctx);
        player.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill);
        player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
        // Equal minimum and maximum cache values fix the buffer instead of letting it vary.
        player.setCacheParams(1f, 1f);

        audioManager = (AudioManager) ctx.getSystemService(StringDecoder._se_v1("").intern());


        AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    // Takes a pooled player if one is available, otherwise creates a new one
    public static V2TXLivePlayer obtainPlayer(Context ctx) {

        // Locking the list makes the size check and the removal one step, so two callers never
        // take the same player. remove(0) hands out the oldest pooled entry.
        synchronized (pendingPlayers) {
            if (pendingPlayers.size() > 0) {
                return (V2TXLivePlayer) pendingPlayers.remove(0);
            }
            return new V2TXLivePlayerImpl(ctx);
        }
    }

    public static TXCloudVideoView obtainVideoView(Context ctx) {
        synchronized (pendingVideoViews) {
            if (pendingVideoViews.size() > 0) {
                return (TXCloudVideoView) pendingVideoViews.remove(0);
            }
            return new TXCloudVideoView(ctx);
        }
    }

    /**
     * Returns the player's start result, or -1 when there is no player.
     */
    public int startPlay(String source, int sourceType, V2TXLivePlayerObserver observer) {
        if (player != null) {
            // The render view and observer are set before starting so the first frames and events
            // have somewhere to go.
            player.setRenderView(videoView);

            player.setObserver(observer);
            int ret = player.startLivePlay(source);

            return ret;
        }

        return -1;
    }

    public void pausePlayback() {
        player.pauseAudio();
        player.pauseVideo();

    }

    public void resumePlayback() {
        player.resumeAudio();
        player.resumeVideo();

    }

    public void stopPlayback() {

        if (player != null) {
            // Clearing the observer first means no callbacks arrive during or after the stop.
            player.setObserver(null);
            player.stopPlay();
        }
    }


}
