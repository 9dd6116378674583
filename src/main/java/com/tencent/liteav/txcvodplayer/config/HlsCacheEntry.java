/*
 * Holds the result of one play-info request: a JSON response is parsed into either a PlayInfo
 * (processType 4) or a VodMediaInfo (processType 2), and the getters read whichever of the two is
 * present, checking PlayInfo first and falling back to VodMediaInfo. Each failure found while
 * parsing is reported through the listener's onError via runOnUiThread, so the callback runs on
 * the UI thread. fetchPlayInfo hands the request to a TaskExecutor task, and static accessors
 * expose private state and helpers to other classes. When a signing key pair is present, a type-4
 * response passes only if a response header matches a digest of the keys and the body.
 * hasMoreHosts walks a list of fallback domains, topping it up from EscapeDomainsFetcher once the
 * index reaches the end, while cacheUrl is a volatile static shared by every instance.
 */
package com.tencent.liteav.txcvodplayer.config;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.Log;
import com.tencent.liteav.base.ThreadUtils;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.sdk.common.EscapeDomainsFetcher;
import com.tencent.liteav.txcplayer.common.TaskExecutor;
import com.tencent.liteav.txcplayer.util.UrlUtils;
import com.tencent.rtmp.TXPlayInfoParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HlsCacheEntry {
    /**
     * Built once, at class load, by Base64-decoding five decoded strings with flag 0
     * (Base64.DEFAULT).
     */
    static final String[] decodedStrings = {new String(Base64.decode(StringDecoder.decode("")
            .intern(), 0)),
            new String(Base64.decode(StringDecoder.decode("")
            .intern(), 0)),
            new String(Base64.decode(StringDecoder.decode("")
            .intern(), 0)),
            new String(Base64.decode(StringDecoder.decode("")
            .intern(), 0)),
            new String(Base64.decode(StringDecoder.decode("")
            .intern(), 0))};
    /**
     * Static and volatile, so one value is seen by all instances and threads; hasMoreHosts clears
     * it when this entry has no domain list.
     */
    static volatile String cacheUrl;
    /**
     * Set by a processType 4 response; every getter checks it before streamInfo.
     */
    public PlayInfo vodInfo;
    TXPlayInfoParams playParams;
    private String sessionId;
    /**
     * Read by hasMoreHosts together with domainIndex, which is the position of the current domain
     * in this list.
     */
    List<String> escapeDomains;
    int domainIndex;
    /**
     * When both primaryToken and secondaryToken are non-empty, type-4 responses must pass the
     * header signature check; a type-2 response resets it to null.
     */
    public Entry signInfo;
    private VodMediaInfo streamInfo;
    private Handler uiHandler;

    /**
     * The UI handler is captured here so that later callbacks can be posted from any worker
     * thread.
     */
    public HlsCacheEntry(TXPlayInfoParams params) {
        this.playParams = params;
        this.uiHandler = ThreadUtils.getUiThreadHandler();
    }

    public static TXPlayInfoParams getPlayParams(HlsCacheEntry entry) {
        return entry.playParams;
    }

    /**
     * Scans linearly and returns the value of the first key equal to name ignoring case, skipping
     * null keys; for example name "x-sig" matches a key "X-Sig". Returns "" rather than null when
     * headers is null, empty or has no match.
     */
    private static String findHeaderIgnoreCase(Map<String, String> headers, String name) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (key != null && key.equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
        }
        return "";

    }

    /**
     * Static bridge to the private runOnUiThread for callers outside this class.
     */
    public static void postToUiThread(HlsCacheEntry entry, Runnable runnable) {
        entry.runOnUiThread(runnable);
    }

    /**
     * Runs at once when already on the UI thread, so the callback can finish before the caller
     * returns; otherwise it is queued on the UI handler and runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (ThreadUtils.runningOnUiThread()) {
            runnable.run();
        } else {
            this.uiHandler.post(runnable);
        }

    }

    /**
     * Static bridge to the private parser; the raw Map is passed on unchecked as a
     * String-to-String map.
     */
    public static boolean parseInfo(HlsCacheEntry entry, String response, Map headers, PlayInfoListener listener) {
        return entry.parseAndApplyInfo(response, headers, listener);
    }

    /**
     * Returns true when the response is accepted and false after scheduling onError(-2, ...) on
     * the UI thread. A type-2 response leaves any earlier vodInfo in place, and because getters
     * check vodInfo first, that older data still wins.
     */
    private boolean parseAndApplyInfo(final String response, Map<String, String> headers, final PlayInfoListener listener) {
        boolean empty = TextUtils.isEmpty(response);
        String hashcode = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("")
                .intern();
        // Covers both a null and an empty response.
        if (empty) {
            LiteavLog.e(tag,
                    new StringBuilder(hashcode).
                            append(this.hashCode()).
                            append(StringDecoder.decode("").intern()).toString());
            this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.onError(-2, StringDecoder.decode("")
                            .intern());
                }
            });
            return false;

        }
        try {
            JSONObject ins = new JSONObject(response);
            // getInt throws JSONException when this field is missing or not a number, which sends
            // control to the catch block; the optString calls below return "" instead.
            final int code = ins.getInt(StringDecoder.decode("").intern());
            final String message = ins.optString(StringDecoder.decode("").intern());
            String messageData = ins.optString(StringDecoder.decode("").intern());
            // Overwritten on every parse, even when the response is then rejected.
            this.sessionId = ins.optString(StringDecoder.decode("").intern());
            LiteavLog.i(tag,
                    new StringBuilder(StringDecoder.decode("")
                            .intern())
                            .append(this.sessionId)
                            .toString());
            LiteavLog.i(tag,
                    StringDecoder.decode("").intern()
                            .concat(String.valueOf(message)));
            LiteavLog.i(tag,
                    StringDecoder.decode("").intern()
                            .concat(String.valueOf(messageData)));

            // Any non-zero server code is a failure: the listener receives the server's message,
            // and the code itself only reaches the log.
            if (code != 0) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String errorLog = new StringBuilder(StringDecoder.decode("")
                                .intern()).append(code).toString();
                        LiteavLog.e(StringDecoder.decode("")
                                .intern(), errorLog);
                        listener.onError(-2, message);
                    }
                });
                return false;
            }
            // Also required; a missing value is handled as malformed JSON. Values other than 2 and
            // 4 set neither info object and still return true.
            int processType = ins.getInt(StringDecoder.decode("").intern());
            LiteavLog.i(tag,
                    StringDecoder.decode("").intern()
                            .concat(String.valueOf(processType)));

            if (processType == 2) {
                this.signInfo = null;
                this.streamInfo = new VodMediaInfo(ins);
            } else if (processType == 4) {
                this.vodInfo = new PlayInfo(ins);
                // Without a complete key pair there is nothing to check against, so the response
                // is accepted unverified.
                if (this.signInfo == null
                        || TextUtils.isEmpty(this.signInfo.secondaryToken)
                        || TextUtils.isEmpty(this.signInfo.primaryToken)) {
                    return true;
                }
                // Compare the signature header with a digest computed from the key, secret and response body
                String tokenValue = findHeaderIgnoreCase(headers,
                        StringDecoder.decode("")
                                .intern());
                // For example, tokens "Ab" and "Cd" with body " {...} " give "abcd{...}": both
                // tokens are lowercased and only the body is trimmed.
                String signSource = this.signInfo.primaryToken.toLowerCase()
                        + this.signInfo.secondaryToken.toLowerCase()
                        + response.trim();
                String localToken = UrlUtils.digestHex(signSource);
                // An empty local digest counts as a pass; otherwise the header must be non-empty
                // and equal to the digest ignoring case.
                if (TextUtils.isEmpty(localToken)
                        || (!TextUtils.isEmpty(tokenValue)
                        && tokenValue.equalsIgnoreCase(localToken))) {
                    return true;
                }
                LiteavLog.w(tag,
                        new StringBuilder(hashcode)
                                .append(this.hashCode())
                                .append(StringDecoder.decode("")
                                        .intern())
                                .append(tokenValue)
                                .append(StringDecoder.decode("")
                                        .intern())
                                .append(localToken)
                                .append(StringDecoder.decode("")
                                        .intern())
                                .append(response)
                                .toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onError(-2, StringDecoder.decode("")
                                .intern());
                    }
                });
                return false;
            }
        } catch (JSONException e) {
            // Reached for malformed JSON and for a missing code or processType field.
            e.printStackTrace();
            LiteavLog.e(tag,
                    new StringBuilder(hashcode)
                            .append(
                                    this.hashCode())
                            .append(StringDecoder.decode("")
                                    .intern())
                            .append(Log.getStackTraceString(e))
                            .toString());
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.onError(-2, StringDecoder.decode("")
                            .intern());
                }
            });
            return false;
        }
        return true;
    }


    /**
     * Returns its argument so the call can be used inline.
     */
    public static String setCacheUrl(String url) {
        cacheUrl = url;
        return url;
    }

    public static List getEscapeDomains(HlsCacheEntry entry) {
        return entry.escapeDomains;
    }

    public static int getDomainIndex(HlsCacheEntry entry) {
        return entry.domainIndex;
    }

    public static String getCacheUrl() {
        return cacheUrl;
    }

    public final String getParam(String key) {
        return this.vodInfo != null ? this.vodInfo.getParam(key) : null;
    }

    /**
     * With null playParams it returns without ever calling the listener; otherwise HlsCacheEntry$1
     * runs with this entry and the listener on the shared TaskExecutor.
     */
    public final void fetchPlayInfo(PlayInfoListener listener) {
        if (this.playParams == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new HlsCacheEntry$1(this, listener));
    }

    /**
     * With a list and an index at or past its last slot, fetches domains for the app id and
     * appends them unless all are already present, then reports whether the index is now below the
     * last slot. For example, with 2 domains and index 1, fetching 2 new ones gives size 4, and 1
     * < 3 returns true. With no list it clears any cacheUrl and returns true, and with an index
     * below the last slot it returns true.
     */
    public final boolean hasMoreHosts() {
        if (this.escapeDomains != null && this.domainIndex >= this.escapeDomains.size() - 1) {
            List<String> domains = EscapeDomainsFetcher.getEscapeDomains(0, this.playParams.getAppId());
            if (domains != null && domains.size() > 0 && !this.escapeDomains.containsAll(domains)) {
                // Appends the whole fetched list, so entries already present can appear twice.
                this.escapeDomains.addAll(domains);
                return this.domainIndex < this.escapeDomains.size() - 1;
            }
            return false;
        }
        if (this.escapeDomains == null && !TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = "";
        }
        return true;
    }

    public final String getPlayUrl() {
        return this.vodInfo != null ? this.vodInfo.getPlayToken() : null;
    }

    /**
     * Tries one parameter key and falls back to a second when the first is empty; without vodInfo
     * it uses the stream URL, and without either it returns null.
     */
    public final String getPlayToken() {
        String result;
        if (this.vodInfo != null) {
            String key = StringDecoder.decode("").intern();
            result = this.vodInfo.getParam(key);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return this.vodInfo.getParam(StringDecoder.decode("").intern());
        }

        if (this.streamInfo != null) {
            return this.streamInfo.getUrl();
        } else {
            return null;
        }
    }

    public final String getName() {
        return this.vodInfo != null ? this.vodInfo.basicName : this.streamInfo != null ? this.streamInfo.getCoverUrl() : null;
    }

    public final String getToken() {
        return this.vodInfo != null ? this.vodInfo.getSignature() : null;
    }

    public final String getVideoId() {
        return this.vodInfo != null ? this.vodInfo.basicTitle : this.streamInfo != null ? this.streamInfo.getTitle() : null;
    }

    public final String getCoverUrl() {
        return this.vodInfo != null ? this.vodInfo.basicText : this.streamInfo != null ? this.streamInfo.getDescription() : null;
    }

    public final int getBitrate() {
        // -1 means neither info object is present.
        return this.vodInfo != null ? this.vodInfo.basicIntValue : this.streamInfo != null ? this.streamInfo.getDefinition() : -1;
    }

    /**
     * The stream is selected lazily and cached in streamInfo.selected, so later calls reuse it;
     * the result is that stream's size, or -1 when nothing can be selected.
     */
    public final long getDurationMs() {
        if (this.vodInfo != null) {
            return this.vodInfo.basicLongValue;
        } else {
            if (this.streamInfo != null) {
                if (this.streamInfo.selected == null) {
                    this.streamInfo.selected = this.streamInfo.selectStream();
                }

                if (this.streamInfo.selected != null) {
                    return this.streamInfo.selected.size;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    public final ImageSheet getHostGroup() {
        return this.vodInfo != null ? this.vodInfo.imageSheet : this.streamInfo != null ? this.streamInfo.getImageSheet() : null;
    }

    public final List<Thumbnail> getSpeedOptions() {
        return this.vodInfo != null ? this.vodInfo.thumbnails : this.streamInfo != null ? this.streamInfo.getThumbnails() : null;
    }

    /**
     * The vodInfo branch returns the PlayInfo's own list reference. The streamInfo branch builds
     * one TrackInfo per group, taking width and height from the first stream whose index is in the
     * group's streamIndexes. Groups with null indexes or no matching stream are left out, so the
     * result can be shorter than the group list. Whenever a group has indexes, streams must be
     * non-null.
     */
    public final List<TrackInfo> getTrackList() {
        List<TrackInfo> trackList;
        if (this.vodInfo != null) {
            return this.vodInfo.streams;
        } else {
            if (this.streamInfo != null) {
                List<VodMediaInfo.TrackGroup> groups = this.streamInfo.getTrackGroups();
                List<VodStream> streams = this.streamInfo.getStreams();
                if (groups != null && groups.size() > 0) {
                    trackList = new ArrayList<>(groups.size());
                    for (VodMediaInfo.TrackGroup group : groups) {
                        TrackInfo info = new TrackInfo();
                        info.name = group.name;
                        List<Integer> indexes = group.streamIndexes;
                        if (indexes != null) {
                            for (VodStream item : streams) {
                                if (indexes.contains(item.streamIndex)) {
                                    info.width = item.width;
                                    info.height = item.height;
                                    if (info.width > 0) {
                                        // A label is set only for a positive width, so tracks with
                                        // zero width keep a null label.
                                        info.label = StringDecoder.decode("").intern();
                                    }
                                    trackList.add(info);
                                    break;
                                }
                            }
                        }
                    }
                    return trackList;
                } else {
                    return null;
                }
            } else {
                return null;
            }

        }

    }

    public final String getDrmType() {
        return this.vodInfo != null ? this.vodInfo.preferredType : null;
    }

    /**
     * The DRM type doubles as the parameter key; returns null without vodInfo.
     */
    public final String getDrmPlayUrl(String type) {
        return getParam(type);
    }

    public final String getLicenseUrl() {
        return this.vodInfo != null ? this.vodInfo.getPlayToken() : null;
    }

    /**
     * Alias: returns the same value as getBitrate.
     */
    public final int getDuration() {
        return getBitrate();
    }

    public final long getSize() {
        return getDurationMs();
    }

    public final List<TrackInfo> getTracks() {
        return getTrackList();
    }

    public final String getSubtitleUrl() {
        // Returns "" rather than null when there is no vodInfo, unlike the other getters.
        return this.vodInfo != null ? this.vodInfo.extraInfo : "";
    }

    /**
     * This class calls onError with -2 on each parse failure it reports, while HlsCacheEntry$1$1$2
     * uses -1.
     */
    public interface PlayInfoListener {
        void onSuccess(HlsCacheEntry cacheEntry, TXPlayInfoParams playParams);

        void onError(int errorCode, String message);
    }

    /**
     * Only primaryToken and secondaryToken are read in this class, as inputs to the response
     * signature check.
     */
    public static final class Entry {
        public String primaryInfo;
        public String secondaryInfo;
        public String primaryToken;
        public String secondaryToken;
    }

    public static final class Thumbnail {
        public String url;
        public float time;

        @Override
        public final String toString() {
            // The output is prefix, url, a quote, suffix, time and a closing brace.
            String prefix = StringDecoder.decode("").intern();
            String suffix = StringDecoder.decode("").intern();

            return new StringBuilder(prefix).
                    append(this.url).append('\'').
                    append(suffix).append(this.time).append('}').
                    toString();
        }
    }

    /**
     * getTrackList fills only name, width, height and label; the other fields keep their defaults.
     */
    public static final class TrackInfo {
        public int width;
        public int height;
        public long size;
        public String name;
        public String label;
        public String codec;
        public String url, format, extra;
    }

    public static final class ImageSheet {
        public String url;
        public ArrayList<String> imageUrls;
    }
}
