/*
 * Extends the timeline player interface from the player package, not the core interface of the
 * same name, and adds session calls: more ways to set a source, playback info and statistics
 * queries, program selection, and setters for config, video info, segments and rich-media sync.
 * The setDataSource overloads fall into two groups. One group takes a MediaSource, optionally with
 * headers and with a device type plus a connection handle. The other takes a url or an asset with
 * a definition value and a long, and one url form also takes headers.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import com.tencent.thumbplayer.tcmedia.adapter.core.MediaSource;
import com.tencent.thumbplayer.tcmedia.adapter.core.PlayerListeners;
import com.tencent.thumbplayer.tcmedia.adapter.player.CorePlayer;
import com.tencent.thumbplayer.tcmedia.api.TPCommonEnum;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.TPVideoInfo;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.log.PlayerConfig;

import java.io.IOException;
import java.util.Map;

// The adapter's API: the timeline player plus data sources, options and statistics of one core.
public interface PlayerControl extends CorePlayer {
    PlaybackInfo getPlaybackInfo();

    String getPlaybackInfoString(int key);

    TPDynamicStatisticParams getStatisticParams(boolean getDetail);

    TPProgramInfo[] getPrograms();

    TPTrackInfo[] getTracks();

    boolean isPlaying();

    int getFlag();

    int getPlayerType();

    int getState();

    long getBufferedPosition();

    long getLongOption(int key);

    long[] getPlayRange();

    void reopen() throws IOException;

    void selectProgram(int index, long seekTime);

    void setConfig(PlayerConfig playerConfig);

    /**
     * The definition argument carries the TPSwitchDefMode marker, which has source retention and
     * no listed values, so any int compiles.
     */
    void setDataSource(ITPMediaAsset asset, @TPCommonEnum.TPSwitchDefMode int definition, long startPositionMs);

    void setDataSource(MediaSource mediaSource);

    void setDataSource(MediaSource mediaSource, Map<String, String> headers);

    void setDataSource(MediaSource mediaSource, Map<String, String> headers, int deviceType, long connectionHandle);

    void setDataSource(MediaSource mediaSource, int deviceType, long connectionHandle);

    void setDataSource(String url, @TPCommonEnum.TPSwitchDefMode int definition, long startPositionMs);

    void setDataSource(String url, Map<String, String> headers, int definition, long typeInfo);

    void setRichMediaSynchronizer(ITPRichMediaSynchronizer synchronizer);

    void setSegmentEnabled(boolean enable);

    /**
     * Despite its name it takes the listener type that TPPlayerState calls with (previous,
     * current) on every real state change.
     */
    void setSizeListener(PlayerListeners.PlayerEventListener listener);

    void setUrl(String url);

    void setVideoInfo(TPVideoInfo info);

    void updateVideoInfo(TPVideoInfo info);
}
