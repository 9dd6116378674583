package com.tencent.thumbplayer.tcmedia.tplayer.report;

// What the app tells the reporters about itself and the play.
public class ConfigListener {
    public int platform;
    public int deviceType;
    public String appVersion;
    public String guid;
    public String playerVersion;
    public boolean reportEnabled;
    public long initTimeMs;
    public long prepareTimeMs;
    public long startTimeMs;
}
