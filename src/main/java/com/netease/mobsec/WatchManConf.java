/*
 * A plain options bean. Only channel, url and extraData have setters. The other fields keep their
 * start values: collectApk and collectSensor are true, onCoroutines and initDInfo are false, and
 * customTrackId and the net client are null. Getters return the held references, so a caller who
 * changes the map from getExtraData changes it here too.
 */
package com.netease.mobsec;

import java.util.Map;

/** Options for the token SDK's initialisation. */
public class WatchManConf {
    private String channel;
    private String customTrackId;
    private String url;
    private boolean collectApk = true;
    private boolean collectSensor = true;
    private boolean onCoroutines;
    private boolean initDInfo;
    private Map<String, String> extraData;
    private AbstractNetClient abstractNetClient;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCustomTrackId() {
        return customTrackId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getCollectApk() {
        return collectApk;
    }

    public boolean getCollectSensor() {
        return collectSensor;
    }

    public boolean isOnCoroutines() {
        return onCoroutines;
    }

    public boolean getInitDInfo() {
        return initDInfo;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    public AbstractNetClient getAbstractNetClient() {
        return abstractNetClient;
    }
}
