/*
 * Holds the playback configuration that a player adapter reads back later: the data source,
 * surface, looping, speed, volume, clip segment, program, optional parameters and a list of
 * external audio and subtitle tracks. addAudio and addSubtitle register an entry keyed by id and
 * append a matching TPTrackInfo to trackInfos. selectTrack and deselectTrack then flip isSelected
 * on those infos, keep one selected track per type in selectedTracks, and record TrackSelection
 * entries in selections. Most setters only store values. reset returns every field to its defaults
 * and swaps in a new empty data source, so a session can be reused for the next item.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.thumbplayer.tcmedia.adapter.stream.StreamDataSource;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;
import com.tencent.thumbplayer.tcmedia.api.TPProgramInfo;
import com.tencent.thumbplayer.tcmedia.api.TPTrackInfo;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSession {
  private String url;

  private boolean looping;
  private float volume;
  private float speed;

  /**
   * Holds either a Surface or a SurfaceHolder, depending on which setSurface overload ran last, so
   * callers of getSurface must check the runtime type.
   */
  private Object surface;

  /**
   * Null until setSegment or setSegmentEnabled creates it, and set back to null by reset.
   */
  private Segment playInfo;
  private TPProgramInfo programInfo;

  /**
   * Ordered record of the selectTrack calls that passed the index check; selecting the same track
   * again adds a separate entry.
   */
  private ArrayList<TrackSelection> selections = new ArrayList<>();
  /**
   * Holds one entry per track type, so a later selectTrack of the same type replaces the earlier
   * one.
   */
  private Map<Integer, TPTrackInfo> selectedTracks = new HashMap<>(0);
  /**
   * Filled only by addAudio and addSubtitle, in call order; selectTrack and deselectTrack check
   * their index argument against its size.
   */
  private ArrayList<TPTrackInfo> trackInfos = new ArrayList<>();
  private PlayerDataSource dataSource = new PlayerDataSource();
  private Map<Integer, TPOptionalParam> optionalParams = new HashMap<>(0);

  public static class Segment {
    public boolean enabled;
    public long start;
    public long end;
  }

  public void selectTrack(int trackIndex, long positionMs, TPTrackInfo trackInfo) {
    // The map is updated before the index check, so even a call with an out-of-range index changes
    // what getTrackByType returns.
    selectedTracks.put(trackInfo.getTrackType(), trackInfo);
    // The index is only bounds-checked here; the track itself is found below by type and name, not
    // by this position.
    if (trackIndex < 0 || trackIndex >= trackInfos.size()) {
      String msg =
          new StringBuilder(StringDecryptor._se_v1("").intern())
              .append(trackIndex)
              .append(StringDecryptor._se_v1("").intern())
              .append(trackInfos.size())
              .toString();
      TPLogUtil.w(StringDecryptor._se_v1("").intern(), msg);
      return;
    }

    // If no known track matches by name, the selection keeps a null track, and deselectTrack skips
    // such entries.
    TrackSelection trackSelection = new TrackSelection();
    trackSelection.index = trackIndex;
    trackSelection.time = positionMs;
    // Tracks of the same type are matched by name; only the matching one stays selected.
    for (TPTrackInfo innerTrackInfo : trackInfos) {
      if (innerTrackInfo.trackType != trackInfo.trackType) {
        continue;
      }

      // Two empty names also count as a match. Example: with audio tracks "en" and "fr" and a
      // subtitle "en", selecting audio "fr" marks "fr" selected and the "en" audio deselected,
      // leaves the subtitle untouched, and stores the "fr" info in the selection.
      if ((TextUtils.isEmpty(innerTrackInfo.name) && TextUtils.isEmpty(trackInfo.name))
          || innerTrackInfo.name.equals(trackInfo.name)) {
        innerTrackInfo.isSelected = true;
        trackSelection.track = innerTrackInfo;
        continue;
      }

      innerTrackInfo.isSelected = false;
    }

    selections.add(trackSelection);
  }

  public void deselectTrack(int trackIndex, long positionMs, TPTrackInfo trackInfo) {
    // As in selectTrack, the per-type entry is removed even when the index check below fails.
    selectedTracks.remove(trackInfo.getTrackType());
    if (trackIndex < 0 || trackIndex >= trackInfos.size()) {
      String msg =
          new StringBuilder(StringDecryptor._se_v1("").intern())
              .append(trackIndex)
              .append(StringDecryptor._se_v1("").intern())
              .append(trackInfos.size())
              .toString();
      TPLogUtil.w(StringDecryptor._se_v1("").intern(), msg);
      return;
    }

    // Only the first same-type track with a matching name is cleared; other tracks of that type
    // keep their flags.
    for (TPTrackInfo innerTrackInfo : trackInfos) {
      if (innerTrackInfo.trackType != trackInfo.trackType) {
        continue;
      }

      if ((TextUtils.isEmpty(innerTrackInfo.name) && TextUtils.isEmpty(trackInfo.name))
          || innerTrackInfo.name.equals(trackInfo.name)) {
        innerTrackInfo.isSelected = false;
        break;
      }
    }

    // Removes only the first selection that holds an equal track. The loop stops right after the
    // remove, so iteration does not continue over the changed list.
    for (TrackSelection trackSelection : selections) {
      if (trackSelection.track == null) continue;
      if (trackSelection.track.equals(trackInfo)) {
        selections.remove(trackSelection);
        break;
      }
    }
  }

  public TPTrackInfo getTrackByType(int trackType) {
    return selectedTracks.get(trackType);
  }

  public static class TrackSelection {
    public long time;
    public int index;
    public TPTrackInfo track;
  }

  public static class TrackEntry {
    public String id;
    public String type;
    public String name;
    public Map<String, String> headers;
  }

  public static class GroupEntry {
    public String id;
    public String name;
    public Map<String, String> headers;
    public List<TPOptionalParam> optionalParams;
  }

  /**
   * Incremented once per added track and set back to -1 by reset, so after n additions it equals n
   * - 1.
   */
  private int trackCounter = -1;
  private Map<String, TrackEntry> trackEntries = new HashMap<>(0);
  private Map<String, GroupEntry> groupEntries = new HashMap<>(0);

  public void addAudio(
      String id, Map<String, String> headers, String name, List<TPOptionalParam> optionalParams) {
    // Entries without an id or a name are dropped without logging. A repeated id replaces the
    // group entry but still appends another track info.
    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
      return;
    }

    GroupEntry groupEntry = new GroupEntry();
    groupEntry.id = id;
    groupEntry.headers = headers;
    groupEntry.name = name;
    groupEntry.optionalParams = optionalParams;

    groupEntries.put(id, groupEntry);
    addAudioTrack(id, name);
  }

  public void addSubtitle(String id, Map<String, String> headers, String type, String title) {
    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
      return;
    }

    TrackEntry trackEntry = new TrackEntry();
    trackEntry.id = id;
    trackEntry.headers = headers;
    trackEntry.type = type;
    trackEntry.name = title;

    trackEntries.put(id, trackEntry);
    addSubtitleTrack(id, type, title);
  }

  /**
   * Audio tracks get trackType 2 and addSubtitleTrack uses 3; selectTrack and deselectTrack
   * compare tracks on this value.
   */
  private void addAudioTrack(String groupId, String title) {
    ++trackCounter;
    TPTrackInfo trackInfo = new TPTrackInfo();
    trackInfo.trackType = 2;
    trackInfo.name = title;
    trackInfo.isSelected = false;
    trackInfo.isExclusive = true;
    trackInfo.isInternal = false;
    trackInfos.add(trackInfo);
  }

  private void addSubtitleTrack(String tgId, String type, String title) {
    ++trackCounter;
    TPTrackInfo trackInfo = new TPTrackInfo();
    trackInfo.trackType = 3;
    trackInfo.name = title;
    trackInfo.isSelected = false;
    trackInfo.isExclusive = true;
    trackInfo.isInternal = false;
    trackInfos.add(trackInfo);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public Object getSurface() {
    return surface;
  }

  public PlayerDataSource getDataSource() {
    return dataSource;
  }

  /**
   * dataSource is assigned only at construction and in reset, both times to a new object, so this
   * comes down to dataSource.isReady().
   */
  public boolean isDataSourceReady() {
    return dataSource != null && dataSource.isReady();
  }

  public boolean isLooping() {
    return looping;
  }

  public float getSpeed() {
    return speed;
  }

  public String getUrl() {
    return url;
  }

  public float getVolume() {
    return volume;
  }

  public Segment getPlayInfo() {
    return playInfo;
  }

  public TPProgramInfo getProgramInfo() {
    return programInfo;
  }

  public List<TrackEntry> getTrackEntries() {
    // Returns a new list, so changes to the list do not affect the map, though the entry objects
    // are shared; the order follows HashMap iteration, not insertion order.
    List<TrackEntry> trackEntryArrayList = new ArrayList<>(trackEntries.size());
    for (Map.Entry<String, TrackEntry> trackEntry : trackEntries.entrySet()) {
      trackEntryArrayList.add(trackEntry.getValue());
    }

    return trackEntryArrayList;
  }

  public List<GroupEntry> getGroupEntries() {
    List<GroupEntry> groupEntryArrayList = new ArrayList<>(groupEntries.size());
    for (Map.Entry<String, GroupEntry> groupEntry : groupEntries.entrySet()) {
      groupEntryArrayList.add(groupEntry.getValue());
    }

    return groupEntryArrayList;
  }

  public List<TPOptionalParam> getOptionalParams() {
    // The map holds one value per key, because addOptionalParam overwrites an earlier param that
    // has the same key.
    List<TPOptionalParam> optionalParamList = new ArrayList<>(optionalParams.size());
    for (Map.Entry<Integer, TPOptionalParam> optionalParam : optionalParams.entrySet()) {
      optionalParamList.add(optionalParam.getValue());
    }

    return optionalParamList;
  }

  /**
   * Speed and volume become 1 here, while a fresh instance has both at 0 until reset or a setter
   * runs. The data source is replaced rather than cleared, so objects obtained earlier from
   * getDataSource no longer belong to the session.
   */
  public void reset() {
    trackEntries.clear();
    groupEntries.clear();
    looping = false;
    speed = 1;
    url = "";
    volume = 1;
    selectedTracks.clear();
    surface = null;
    optionalParams.clear();
    dataSource = new PlayerDataSource();
    playInfo = null;
    programInfo = null;
    trackCounter = -1;
    trackInfos.clear();
    selections.clear();
  }

  public void setSurface(Surface surface) {
    this.surface = surface;
  }

  public void setSurface(SurfaceHolder surface) {
    this.surface = surface;
  }

  public void setDataSource(String path) {
    this.dataSource.setUrl(path);
  }

  public void setDataSource(String path, Map<String, String> headers) {
    this.dataSource.setUrl(path);
    this.dataSource.setHeaders(headers);
  }

  public void setDataSource(ITPMediaAsset asset) {
    this.dataSource.setMediaAsset(asset);
  }

  public void setDataSource(AssetFileDescriptor assetFileDescriptor) {
    this.dataSource.setAssetFileDescriptor(assetFileDescriptor);
  }

  public void setDataSource(ParcelFileDescriptor parcelFileDescriptor) {
    this.dataSource.setParcelFileDescriptor(parcelFileDescriptor);
  }

  public void setDataSource(StreamDataSource dataSourceInputStream, Map<String, String> headers) {
    this.dataSource.setStreamDataSource(dataSourceInputStream);
    this.dataSource.setHeaders(headers);
  }

  public void setLooping(boolean is) {
    this.looping = is;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void setVolume(float volume) {
    this.volume = volume;
  }

  public void setMute(boolean mute) {
    // Unmuting sets the volume to 1, not back to any value set earlier through setVolume.
    this.volume = mute ? 0 : 1;
  }

  public void setSegmentEnabled(boolean enabled) {
    if (this.playInfo == null) {
      this.playInfo = new Segment();
    }

    // Always resets the bounds to start 0 and end -1, discarding any range set earlier by
    // setSegment.
    this.playInfo.enabled = enabled;
    this.playInfo.start = 0;
    this.playInfo.end = -1;
  }

  public void setProgramInfo(TPProgramInfo program) {
    this.programInfo = program;
  }

  public void setSegment(boolean enabled, long start, long end) {
    if (this.playInfo == null) {
      this.playInfo = new Segment();
    }

    this.playInfo.enabled = enabled;
    this.playInfo.start = start;
    this.playInfo.end = end;
  }

  public TPOptionalParam getOptionalParam(int id) {
    return optionalParams.get(id);
  }

  /**
   * Returns the live list, not a copy; selectTrack and deselectTrack mutate these same objects.
   */
  public ArrayList<TPTrackInfo> getTrackInfos() {
    return this.trackInfos;
  }

  public ArrayList<TrackSelection> getSelections() {
    return this.selections;
  }

  public void addOptionalParam(TPOptionalParam param) {
    if (param == null) {
      return;
    }

    // A second param with the same key replaces the first.
    this.optionalParams.put(param.getKey(), param);
  }

  public boolean isPlaying() {
    // Decided solely by the data source type; no other session state is consulted.
    return getDataSource() != null && getDataSource().getType() == 2;
  }
}
