/*
 * Lists what a player of one timeline offers to callers: source setters and url or asset switches,
 * track, program and segment control, playback commands, position, size and statistics queries,
 * and one setter for each callback kind in PlayerListeners. PlayerControl extends it and adds more
 * source forms and session queries. None of its setDataSource overloads declare a checked
 * exception, unlike the core interface's, while prepare and prepareAsync still declare
 * IOException.
 */
package com.tencent.thumbplayer.tcmedia.adapter.player;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureCallBack;
import com.tencent.thumbplayer.tcmedia.api.TPCaptureParams;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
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

// What a player that plays one timeline offers; the playlist player and the adapter both are one.
public interface CorePlayer {
    String getStatisticText(int type);

    TPDynamicStatisticParams getDynamicStatistics(boolean isRealTime);

    TPGeneralPlayFlowParams getPlayFlowParams();

    /**
     * Both return arrays; the core interface names the same kinds of query getPrograms and
     * getTracks.
     */
    TPProgramInfo[] getProgramInfos();

    TPTrackInfo[] getTrackInfos();

    int getVideoHeight();

    int getVideoWidth();

    long getCurrentPosition();

    long getDuration();

    long getProgress();

    long getStatistic(int type);

    long[] getRange();

    void addAudio(String url, Map<String, String> headers, String name, List<TPOptionalParam> options);

    void addOptionalParam(TPOptionalParam param);

    void addSubtitle(String url, Map<String, String> headers, String type, String name);

    void capture(TPCaptureParams params, TPCaptureCallBack listener);

    /**
     * Takes the same track index and millisecond offset as selectTrack.
     */
    void deselectTrack(int index, long offsetMs);

    void pause();

    void prepare() throws IOException;

    void prepareAsync() throws IOException;

    void release();

    void reset();

    /**
     * msec is an int, which caps a seek target at 2,147,483,647 ms (about 596.5 hours), although
     * getCurrentPosition and getDuration are longs.
     */
    void seekTo(int msec);

    /**
     * mode is marked TPSeekMode, a source-retention annotation with no listed values, so the
     * compiler accepts any int.
     */
    void seekTo(int msec, @TPCommonEnum.TPSeekMode int mode);

    void selectTrack(int index, long offsetMs);

    void selectTrackAt(int index, long offsetMs);

    void setAudioListener(PlayerListeners.AudioFrameListener listener);

    void setDataSource(AssetFileDescriptor fd);

    void setDataSource(ITPMediaAsset asset);

    void setDataSource(ParcelFileDescriptor fd);

    void setDataSource(String path);

    void setDataSource(String path, Map<String, String> headers);

    void setDetailListener(PlayerListeners.PlayerDetailListener listener);

    void setDrmListener(PlayerListeners.DrmInfoListener listener);

    void setErrorListener(PlayerListeners.ErrorListener listener);

    void setInfoListener(PlayerListeners.InfoListener listener);

    void setLooping(boolean looping);

    /**
     * setMute is a call separate from setVolume, and the core interface has no counterpart.
     */
    void setMute(boolean mute);

    void setPostProcessChain(PlayerListeners.PostProcessChainListener listener);

    void setPostProcessor(PlayerListeners.PostProcessor listener);

    void setProgressListener(PlayerListeners.ProgressListener listener);

    void setSdpProvider(PlayerListeners.SdpProvider listener);

    void setSeekListener(PlayerListeners.SeekCompleteListener listener);

    void setSegment(boolean enabled, long offset, long limit);

    void setSpeed(float speed);

    void setStateListener(PlayerListeners.StateListener listener);

    void setStopListener(PlayerListeners.PlaybackStopListener listener);

    void setSubtitleFrameListener(PlayerListeners.SubtitleFrameListener listener);

    void setSubtitleListener(PlayerListeners.SubtitleDataListener listener);

    void setSurface(Surface surface);

    void setSurface(SurfaceHolder sh);

    void setVideoListener(PlayerListeners.VideoFrameListener listener);

    void setVolume(float volume);

    void start();

    void stop();

    /**
     * The three switch calls take a definition mode and a start position; the two url forms differ
     * only in passing headers.
     */
    void switchAsset(ITPMediaAsset asset, @TPCommonEnum.TPSwitchDefMode int defn, long startPos);

    void switchUrl(String url, @TPCommonEnum.TPSwitchDefMode int defn, long startPos);

    void switchUrl(String url, Map<String, String> headers, @TPCommonEnum.TPSwitchDefMode int defn, long startPos);

    /**
     * Named updateConfig here, where the core interface and PlayerControl use setConfig for a
     * PlayerConfig.
     */
    void updateConfig(PlayerConfig config);
}
