package com.tencent.thumbplayer.tcmedia.tplayer.report;

// The player's identity and the current play, shared by the reporters.
public final class PlayerConfigKeys {
    public static long startTimeMs;
    public static String playId;
    public static String sessionId;
    public static int platform;
    public static String appVersion;
    public static String guid;
    public static String proxyVersion;
}
