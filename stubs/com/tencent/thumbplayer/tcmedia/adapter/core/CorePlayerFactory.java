// Stand-in for the player SDK's native cores (the system player wrapper and the own decoding core).
// Both are served by one core over android.media.MediaPlayer: it keeps the player's real state
// (prepared, started, paused, stopped, position) and calls the adapter's listeners where a core would.
package com.tencent.thumbplayer.tcmedia.adapter.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.tcmedia.api.TPCaptureCallBack;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureParams;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaUrlAsset;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.log.PlayerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CorePlayerFactory {
    // Optional parameter: position (ms) at which playback begins.
    private static final int PARAM_START_POSITION = 100;

    /**
     * Both overloads build the same MediaPlayer core, and useAssetDescriptor is ignored, so asking
     * for the system wrapper or the own decoding core makes no difference here.
     */
    public static CorePlayer create(Context context, boolean useAssetDescriptor, PlayerConfig config) {
        return new MediaPlayerCore(context, config);
    }

    public static CorePlayer create(Context context, PlayerConfig config) {
        return new MediaPlayerCore(context, config);
    }

    static final class MediaPlayerCore implements CorePlayer {
        private final Context context;
        private final MediaPlayer player = new MediaPlayer();
        private final Map<Integer, TPOptionalParam> params = new HashMap<>();
        private final List<TPTrackInfo> tracks = new ArrayList<>();
        private final TPGeneralPlayFlowParams flowParams = new TPGeneralPlayFlowParams();
        private PlayerConfig config;
        private PlayerListeners.InfoListener infoListener;
        private PlayerListeners.StateListener stateListener;
        private PlayerListeners.PlaybackStopListener stopListener;
        private PlayerListeners.ErrorListener errorListener;
        private PlayerListeners.SeekCompleteListener seekListener;
        private String url;
        private long[] range = {-1, -1};
        private int bufferedPercent;

        MediaPlayerCore(Context context, PlayerConfig config) {
            this.context = context;
            this.config = config;
            player.setOnPreparedListener(mp -> onPrepared());
            player.setOnCompletionListener(mp -> {
                if (stopListener != null) stopListener.onStop();
            });
            player.setOnSeekCompleteListener(mp -> {
                if (seekListener != null) seekListener.onSeekComplete();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (errorListener != null) errorListener.onError(what, extra, 0, 0);
                return true;
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (infoListener != null) infoListener.onInfo(what, extra, 0, null);
                return true;
            });
            player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        }

        private void onPrepared() {
            flowParams.mPlayerGeneralTrackingParams.mCoreSchedulingThreadOnPreparedTimeMs = SystemClock.elapsedRealtime();
            flowParams.mPlayerBaseMediaParams.mDurationMs = player.getDuration();
            flowParams.mPlayerBaseMediaParams.mVideoWidth = player.getVideoWidth();
            flowParams.mPlayerBaseMediaParams.mVideoHeight = player.getVideoHeight();
            bufferedPercent = 100;
            TPOptionalParam start = params.get(PARAM_START_POSITION);
            if (start != null && start.getParamLong() != null && start.getParamLong().value > 0) {
                player.seekTo((int) start.getParamLong().value);
            }
            if (stateListener != null) stateListener.onPrepared();
        }

        @Override public void setInfoListener(PlayerListeners.InfoListener listener) { infoListener = listener; }
        @Override public void setStateListener(PlayerListeners.StateListener listener) { stateListener = listener; }
        @Override public void setStopListener(PlayerListeners.PlaybackStopListener listener) { stopListener = listener; }
        @Override public void setErrorListener(PlayerListeners.ErrorListener listener) { errorListener = listener; }
        @Override public void setSeekListener(PlayerListeners.SeekCompleteListener listener) { seekListener = listener; }
        // MediaPlayer reports no progress, subtitles, frames, details, DRM or SDP: those listeners are never called.
        @Override public void setProgressListener(PlayerListeners.ProgressListener listener) { }
        @Override public void setSubtitleListener(PlayerListeners.SubtitleDataListener listener) { }
        @Override public void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener) { }
        @Override public void setDetailListener(PlayerListeners.PlayerDetailListener listener) { }
        @Override public void setDrmListener(PlayerListeners.DrmInfoListener listener) { }
        @Override public void setSdpProvider(PlayerListeners.SdpProvider provider) { }
        @Override public void setVideoListener(PlayerListeners.VideoFrameListener listener) { }
        @Override public void setAudioListener(PlayerListeners.AudioFrameListener listener) { }
        @Override public void setPostProcessor(PlayerListeners.PostProcessor processor) { }
        @Override public void setPostProcessChain(PlayerListeners.PostProcessChainListener listener) { }

        @Override
        public void setDataSource(String url, Map<String, String> headers) throws IOException {
            this.url = url;
            if (headers == null || headers.isEmpty()) {
                player.setDataSource(url);
            } else {
                player.setDataSource(context, Uri.parse(url), headers);
            }
        }

        @Override
        public void setDataSource(ITPMediaAsset asset) throws IOException {
            if (!(asset instanceof ITPMediaUrlAsset)) {
                throw new IOException("asset kind not playable by this core: " + asset);
            }
            setDataSource(((ITPMediaUrlAsset) asset).getStreamUrl(), null);
        }

        @Override
        public void setDataSource(ParcelFileDescriptor descriptor) throws IOException {
            player.setDataSource(descriptor.getFileDescriptor());
        }

        @Override
        public void setDataSource(AssetFileDescriptor descriptor) throws IOException {
            player.setDataSource(descriptor);
        }

        @Override
        public void setDataSource(String url, int definition, long startPositionMs) {
            setDataSource(url, null, definition, startPositionMs);
        }

        // Switches to another url of the same media, going on from startPositionMs.
        @Override
        public void setDataSource(String url, Map<String, String> headers, int definition, long startPositionMs) {
            boolean playing = player.isPlaying();
            try {
                player.reset();
                // The definition argument is ignored, and the new url is prepared synchronously on
                // the calling thread, so the caller waits until the source is ready or fails.
                addOptionalParam(new TPOptionalParam().buildLong(PARAM_START_POSITION, startPositionMs));
                setDataSource(url, headers);
                player.prepare();
                if (playing) player.start();
            } catch (IOException | IllegalStateException e) {
                if (errorListener != null) errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, 0, 0);
            }
        }

        @Override
        public void setDataSource(ITPMediaAsset asset, int definition, long startPositionMs) {
            if (asset instanceof ITPMediaUrlAsset) {
                setDataSource(((ITPMediaUrlAsset) asset).getStreamUrl(), null, definition, startPositionMs);
            } else if (errorListener != null) {
                errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0, 0);
            }
        }

        // MediaPlayer has no separate audio input: the video url is played with its own sound.
        @Override
        public void addAudioTrack(String url, String audioUrl) throws IOException {
            setDataSource(url, null);
        }

        @Override
        public void addOptionalParam(TPOptionalParam param) {
            params.put(param.getKey(), param);
        }

        @Override
        public void addSubtitle(String url, Map<String, String> headers, String type, String name) {
            // The subtitle url is never loaded. Only a track entry of type 3 is added, so
            // selecting it shows nothing, where a core would fetch and show the subtitle.
            addTrack(3, name);
        }

        @Override
        public void addAudio(String url, Map<String, String> headers, String name, List<TPOptionalParam> optionalParams) {
            // The audio url is never loaded. The entry of type 2 only serves getTracks and
            // selectTrack, and the sound heard stays that of the main source.
            addTrack(2, name);
        }

        private void addTrack(int type, String name) {
            TPTrackInfo info = new TPTrackInfo();
            info.trackType = type;
            info.name = name;
            info.isExclusive = true;
            tracks.add(info);
        }

        @Override
        public TPTrackInfo[] getTracks() {
            return tracks.toArray(new TPTrackInfo[0]);
        }

        @Override
        public void selectTrack(int index, long seekTime) {
            // Only the flag changes. MediaPlayer is not told about the track and seekTime is
            // ignored, so what plays stays the same.
            if (index >= 0 && index < tracks.size()) tracks.get(index).isSelected = true;
        }

        @Override
        public void deselectTrack(int index, long seekTime) {
            if (index >= 0 && index < tracks.size()) tracks.get(index).isSelected = false;
        }

        @Override
        public void selectProgram(int index, long seekTime) {
        }

        @Override
        public TPProgramInfo[] getPrograms() {
            return new TPProgramInfo[0];
        }

        @Override
        public void setSegment(boolean enabled, long start, long end) {
            // The range is only kept for getPlayRange. Playback runs over the whole media, not
            // just the chosen segment.
            range = enabled ? new long[]{start, end} : new long[]{-1, -1};
        }

        @Override
        public void setSegmentEnabled(boolean enabled) {
            if (!enabled) range = new long[]{-1, -1};
        }

        @Override public void setLooping(boolean looping) { player.setLooping(looping); }

        @Override
        public void setSpeed(float speed) {
            try {
                PlaybackParams params = player.getPlaybackParams();
                player.setPlaybackParams((params != null ? params : new PlaybackParams()).setSpeed(speed));
            } catch (IllegalStateException | IllegalArgumentException e) {
                // speed is applied by the platform only while prepared
            }
        }

        @Override public void setVolume(float volume) { player.setVolume(volume, volume); }
        @Override public void setUrl(String url) { this.url = url; }
        @Override public void setSurface(Surface surface) { player.setSurface(surface); }
        @Override public void setSurface(SurfaceHolder holder) { player.setDisplay(holder); }
        @Override public long getDuration() { return player.getDuration(); }
        @Override public long getCurrentPosition() { return player.getCurrentPosition(); }
        /**
         * This is an estimate from MediaPlayer's buffering percent: for example, 40 of a 300000 ms
         * duration gives 120000 ms. onPrepared sets the percent to 100, so a source that never
         * reports buffering counts as fully buffered.
         */
        @Override public long getBufferedPosition() { return (long) player.getDuration() * bufferedPercent / 100; }
        @Override public int getVideoWidth() { return player.getVideoWidth(); }
        @Override public int getVideoHeight() { return player.getVideoHeight(); }
        @Override public long[] getPlayRange() { return range.clone(); }

        @Override
        public void prepare() throws IOException {
            flowParams.mPlayerGeneralTrackingParams.mCoreApiPrepareTimeMs = SystemClock.elapsedRealtime();
            player.prepare();
        }

        @Override
        public void prepareAsync() {
            flowParams.mPlayerGeneralTrackingParams.mCoreApiPrepareTimeMs = SystemClock.elapsedRealtime();
            player.prepareAsync();
        }

        @Override public void start() { player.start(); }
        @Override public void pause() { player.pause(); }
        @Override public void stop() { player.stop(); }
        @Override public void seekTo(int positionMs) { player.seekTo(positionMs); }
        @Override public void seekTo(int positionMs, int mode) { player.seekTo(positionMs, mode); }

        @Override
        public void close() {
            // A paused or prepared player is left as it is.
            if (player.isPlaying()) player.stop();
        }

        @Override
        public void releaseResources() {
            player.release();
        }

        // The platform player exposes no numbered options.
        @Override public long getLongOption(int key) { return -1; }
        @Override public String getPlaybackInfoString(int key) { return ""; }

        // No frames are decoded into memory here, so no picture can be taken.
        @Override
        public void capture(TPCaptureParams params, TPCaptureCallBack callback) {
            if (callback != null) callback.onCaptureVideoFailed(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        }

        @Override public void setConfig(PlayerConfig config) { this.config = config; }
        /**
         * Always null, because no playback statistics are gathered here.
         */
        @Override public TPDynamicStatisticParams getStatisticParams(boolean detail) { return null; }
        @Override public TPGeneralPlayFlowParams getPlayFlowParams() { return flowParams; }
    }
}
