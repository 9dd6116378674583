/*
 * Holds the position, size, timing and range values for one playback item, filled either through
 * setters or by parse, which reads delimited key/value text. parse splits the input into entries,
 * collects the well-formed pairs in a map, then copies the recognized keys into a new instance,
 * converting numeric ones with Long.valueOf or Integer.valueOf. reset restores every field except
 * title to its default so the same object can be refilled.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.HashMap;
import java.util.Map;

public class PlaybackInfo {
  /**
   * Tag passed to TPLogUtil when parse skips an entry; it starts empty and nothing here assigns
   * it.
   */
  private static String logTag = "";
  private String path;
  private String key;
  private int type;
  private int index;
  private long offset;
  private long size;
  private long duration;
  private String extra;
  private int count;
  private long time;
  private int level;
  private long start;
  /**
   * A fresh instance starts at 0, while reset sets it to 2.
   */
  private int quality;
  private int state;
  private long end;
  private long position;
  private long limit;
  private int flag;
  /**
   * Both ends default to -1. setRange stores the caller's array itself and getRange hands out that
   * same array, so edits made through either side are seen by both.
   */
  private long[] range = {-1, -1};
  private String title;

  public long getOffset() {
    return offset;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }

  public void setRange(long[] range) {
    this.range = range;
  }

  public long getSize() {
    return size;
  }

  public void setQuality(int quality) {
    this.quality = quality;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public int getType() {
    return type;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public long getDuration() {
    return duration;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public long getTime() {
    return time;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public int getState() {
    return state;
  }

  public void setLimit(long limit) {
    this.limit = limit;
  }

  public long getEnd() {
    return end;
  }

  public long[] getRange() {
    return range;
  }

  public long getPosition() {
    return position;
  }

  public long getLimit() {
    return limit;
  }

  public int getFlag() {
    return flag;
  }

  public int getIndex() {
    return index;
  }

  // Builds an info object from the key/value entries found in the given text.
  public static PlaybackInfo parse(String inputInfo) {
    // Null or empty input yields a default instance rather than null, so callers always get an
    // object back.
    if (TextUtils.isEmpty(inputInfo)) {
      return new PlaybackInfo();
    }

    String[] infoArray = inputInfo.split(StringDecryptor._se_v1("").intern());
    Map<String, String> infoMap = new HashMap<>();
    // Entries that start with the skip prefix or lack the key/value separator are ignored
    // silently; a later entry with the same key overwrites an earlier one in the map.
    for (int i = 0; i < infoArray.length; i++) {
      if (!infoArray[i].startsWith(StringDecryptor._se_v1("").intern())
          && infoArray[i].contains(StringDecryptor._se_v1("").intern())) {
        // Only the first two pieces are used; anything after a further separator is dropped.
        String[] info = infoArray[i].split(StringDecryptor._se_v1("").intern());
        // An entry that is only a key followed by the separator splits into a single piece,
        // because Java drops trailing empty strings, so it is logged and skipped here.
        if (info == null || info.length < 2) {
          TPLogUtil.i(
              logTag,
              new StringBuilder(StringDecryptor._se_v1("").intern())
                  .append(
                      (info != null && info.length > 0) ? info[0] : StringDecryptor._se_v1("").intern())
                  .append(StringDecryptor._se_v1("").intern())
                  .toString());
          continue;
        }

        infoMap.put(info[0], info[1]);
      }
    }

    PlaybackInfo playbackInfo = new PlaybackInfo();
    // Only keys present in the map are applied; missing ones leave the default field values in
    // place.
    String key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      String path = infoMap.get(key);
      playbackInfo.setPath(path);
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setKey(infoMap.get(key));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setExtra(infoMap.get(key));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      // Numeric values go through Long.valueOf, so a non-numeric value throws
      // NumberFormatException and the whole parse fails.
      playbackInfo.setOffset(Long.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setSize(Long.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setDuration(Long.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setTime(Long.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      playbackInfo.setStart(Long.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      // Level is parsed as an int, so a value outside the int range throws just like a non-numeric
      // one.
      playbackInfo.setLevel(Integer.valueOf(infoMap.get(key)));
    }

    key = StringDecryptor._se_v1("").intern();
    if (infoMap.containsKey(key)) {
      String title = infoMap.get(key);
      playbackInfo.setTitle(title);
    }

    return playbackInfo;
  }

  // The title is kept across resets.
  public void reset() {
    // Every other field returns to its initial value, except quality, which becomes 2 instead of
    // 0. range gets a new array, so arrays returned earlier by getRange are left unchanged.
    this.path = null;
    this.key = null;
    this.type = 0;
    this.index = 0;
    this.offset = 0;
    this.size = 0;
    this.duration = 0;
    this.extra = null;
    this.count = 0;
    this.time = 0;
    this.level = 0;
    this.start = 0;
    this.quality = 2;
    this.state = 0;
    this.end = 0;
    this.position = 0;
    this.limit = 0;
    this.flag = 0;
    this.range = new long[] {-1, -1};
  }
}
