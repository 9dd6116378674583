/*
 * Describes a decoding core as the adapter drives it, through listener setters, source setters,
 * track and program selection, playback commands, position and size queries, and statistics. It
 * shares its simple name with the timeline interface in the player package but is a separate type.
 * Several like calls have different names: getTracks, getPlayRange, getLongOption and setConfig
 * here against getTrackInfos, getRange, getStatistic and updateConfig there. Imports must pick the
 * right one, and PlayerControl extends the player one, not this.
 */
package com.tencent.thumbplayer.tcmedia.adapter.core;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.tcmedia.api.TPCaptureCallBack;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureParams;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.log.PlayerConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;

// A decoding core (the system player or the own one) as the adapter drives it.
public interface CorePlayer {
    void setInfoListener(PlayerListeners.InfoListener listener);

    void setStateListener(PlayerListeners.StateListener listener);

    void setStopListener(PlayerListeners.PlaybackStopListener listener);

    void setErrorListener(PlayerListeners.ErrorListener listener);

    void setSeekListener(PlayerListeners.SeekCompleteListener listener);

    void setProgressListener(PlayerListeners.ProgressListener listener);

    void setSubtitleListener(PlayerListeners.SubtitleDataListener listener);

    void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener);

    void setDetailListener(PlayerListeners.PlayerDetailListener listener);

    void setDrmListener(PlayerListeners.DrmInfoListener listener);

    void setSdpProvider(PlayerListeners.SdpProvider provider);

    void setVideoListener(PlayerListeners.VideoFrameListener listener);

    void setAudioListener(PlayerListeners.AudioFrameListener listener);

    void setPostProcessor(PlayerListeners.PostProcessor processor);

    void setPostProcessChain(PlayerListeners.PostProcessChainListener listener);

    /**
     * The four plain source setters declare IOException, while the three that take a definition
     * and a start position do not, so only the plain ones force callers to catch.
     */
    void setDataSource(String url, Map<String, String> headers) throws IOException;

    void setDataSource(ITPMediaAsset asset) throws IOException;

    void setDataSource(ParcelFileDescriptor descriptor) throws IOException;

    void setDataSource(AssetFileDescriptor descriptor) throws IOException;

    void setDataSource(String url, int definition, long startPositionMs);

    void setDataSource(String url, Map<String, String> headers, int definition, long startPositionMs);

    void setDataSource(ITPMediaAsset asset, int definition, long startPositionMs);

    void addAudioTrack(String url, String audioUrl) throws IOException;

    void addOptionalParam(TPOptionalParam param);

    void addSubtitle(String url, Map<String, String> headers, String type, String name);

    void addAudio(String url, Map<String, String> headers, String name, List<TPOptionalParam> optionalParams);

    TPTrackInfo[] getTracks();

    void selectTrack(int index, long seekTime);

    void deselectTrack(int index, long seekTime);

    void selectProgram(int index, long seekTime);

    TPProgramInfo[] getPrograms();

    void setSegment(boolean enabled, long start, long end);

    void setSegmentEnabled(boolean enabled);

    void setLooping(boolean looping);

    void setSpeed(float speed);

    void setVolume(float volume);

    void setUrl(String url);

    void setSurface(Surface surface);

    void setSurface(SurfaceHolder holder);

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getVideoWidth();

    int getVideoHeight();

    long[] getPlayRange();

    void prepare() throws IOException;

    void prepareAsync() throws IOException;

    void start();

    void pause();

    void stop();

    /**
     * The position is an int of milliseconds, so the furthest reachable point is
     * Integer.MAX_VALUE, 2,147,483,647 ms or about 596.5 hours, while getCurrentPosition and
     * getDuration report longs.
     */
    void seekTo(int positionMs);

    void seekTo(int positionMs, int mode);

    void close();

    void releaseResources();

    /**
     * Both look up a value by an int key, one returning a long and the next a string.
     */
    long getLongOption(int key);

    String getPlaybackInfoString(int key);

    void capture(TPCaptureParams params, TPCaptureCallBack callback);

    void setConfig(PlayerConfig config);

    TPDynamicStatisticParams getStatisticParams(boolean detail);

    /**
     * Has the same signature as in the player-package interface, so one class can implement both
     * without a clash here.
     */
    TPGeneralPlayFlowParams getPlayFlowParams();
}
