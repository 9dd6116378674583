/*
 * Gives the report record readable setters that forward each value unchanged to an inherited a_2
 * overload picked by the argument type, adds four annotated fields that are set directly, and
 * hands back the inherited b() result as its map.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.reports.info;

import com.tencent.thumbplayer.tcmedia.tplayer.a.b.a_2;

import java.util.Map;

// The common part of every report record, under the reporters' names for the bean's setters.
public class ReportInfo extends a_2 {
    /**
     * Like the three fields below, this is held only in this class and is written only through its
     * setter.
     */
    @a_3
    private int level;
    @a_3
    private String token;
    @a_3
    private String adaptiveId;
    @a_3
    private String mediaUrl;

    /**
     * No setter here checks or converts its argument, so null strings and maps are passed on as
     * given.
     */
    public void setPlatform(int platform) { m(platform); }
    public void setDurationMs(long durationMs) { a(durationMs); }
    public void setHlsSourceType(int type) { e(type); }
    public void setAppVersion(String version) { g(version); }
    public void setGuid(String guid) { b(guid); }
    public void setFormatContainer(String container) { i(container); }
    public void setVideoEncodeFormat(int format) { h(format); }
    public void setAudioEncodeFormat(int format) { i(format); }
    public void setSubtitleEncodeFormat(int format) { j(format); }
    public void setVideoBitrateKbps(long kbps) { b(kbps); }
    public void setVideoFrameRate(float rate) { a(rate); }
    public void setPlayerVersion(String version) { f(version); }
    public void setResolution(String resolution) { k(resolution); }
    public void setDownloadProxyVersion(String version) { l(version); }
    public void setProxyVersion(String version) { l(version); }
    public void setDataTransportProtocolVersion(String version) { o(version); }
    public void setCdnUip(String ip) { m(ip); }
    public void setCdnIp(String ip) { n(ip); }
    public void setDeviceType(int type) { c(type); }
    public void setPlayerConfigJson(String json) { p(json); }
    public void setExtraParams(String json) { p(json); }
    public void setCommonExtendInfo(Map<String, String> info) { a(info); }
    public void setOtherExtendInfo(Map<String, String> info) { b(info); }
    public void setReportMap(Map<String, String> map) { c(map); }
    public void setDeletedKeys(Map<String, String> map) { d(map); }
    public void setReportSeq(int seq) { a(seq); }
    public void setFlowType(int seq) { a(seq); }
    public String getKeyPrefix() { return a(); }
    public String getFlowId() { return a(); }
    public String getFlowInfo() { return a(); }

    /**
     * These four setters write this class's own fields instead of forwarding to the parent.
     */
    public void setLevel(int level) { this.level = level; }
    public void setToken(String token) { this.token = token; }
    public void setAdaptiveId(String adaptiveId) { this.adaptiveId = adaptiveId; }
    public void setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; }

    /**
     * ReportBuilder puts its two time properties into the map returned here, so this map must
     * accept new entries.
     */
    public Map<String, String> toMap() {
        return b();
    }
}
