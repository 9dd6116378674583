/*
 * Gathers the callback interfaces that the core and timeline players accept through their setters.
 * Each nested interface has a single method, and so can be a lambda, except SdpProvider.
 */
package com.tencent.thumbplayer.tcmedia.adapter.core;

import com.tencent.thumbplayer.tcmedia.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPDrmInfo;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.tcmedia.api.TPPostProcessFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPRemoteSdpInfo;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleData;
import com.tencent.thumbplayer.tcmedia.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.tcmedia.api.TPVideoFrameBuffer;

// The callbacks a player hands out, one interface each.
public final class PlayerListeners {
    public interface AudioFrameListener {
        void onAudioFrame(TPAudioFrameBuffer buffer);
    }

    /**
     * Returns a frame buffer rather than void, unlike the frame listeners, so an implementation
     * can hand back the input or a different buffer.
     */
    public interface PostProcessChainListener {
        TPPostProcessFrameBuffer processFrameChain(TPPostProcessFrameBuffer buffer);
    }

    // Playback reached the end.
    public interface PlaybackStopListener {
        void onStop();
    }

    /**
     * Both methods must be implemented: getRemoteSdpInfo answers for a url together with an error
     * code, and onRelease takes no arguments.
     */
    public interface SdpProvider {
        TPRemoteSdpInfo getRemoteSdpInfo(String url, int errorCode);

        void onRelease();
    }

    public interface PlayerDetailListener {
        void onPlayerDetail(TPPlayerDetailInfo info);
    }

    /**
     * errorType and errorCode are ints, with two long extras passed alongside.
     */
    public interface ErrorListener {
        void onError(int errorType, int errorCode, long arg1, long arg2);
    }

    public interface DrmInfoListener {
        void onDrmInfo(TPDrmInfo info);
    }

    /**
     * extra is a plain Object, so receivers must check its runtime type before casting it.
     */
    public interface InfoListener {
        void onInfo(int what, long arg1, long arg2, Object extra);
    }

    /**
     * Reports only the prepared event; TPPlayerState reports state changes through
     * PlayerEventListener.
     */
    public interface StateListener {
        void onPrepared();
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    // Told each state change as (previous state, new state).
    public interface PlayerEventListener {
        void onSizeChanged(int previous, int current);
    }

    public interface SubtitleDataListener {
        void onSubtitleData(TPSubtitleData data);
    }

    public interface SubtitleFrameListener {
        void onSubtitleFrame(TPSubtitleFrameBuffer buffer);
    }

    public interface VideoFrameListener {
        void onVideoFrame(TPVideoFrameBuffer buffer);
    }

    public interface PostProcessor {
        TPPostProcessFrameBuffer processFrame(TPPostProcessFrameBuffer buffer);
    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }
}
