// Stand-in for the SDK's native HLS key encoder (JNI): keys and tokens pass through unchanged, so
// decode(encode(v)) == v as with the real cipher.
package com.tencent.liteav.txcvodplayer.hlsencoder;

public final class TXCHLSEncoder {
    private TXCHLSEncoder() {
    }

    public static String deriveKey(int appId, String user, String url, int flags) {
        return appId + "/" + user + "/" + url + "/" + flags;
    }

    public static String encode(String key, String value) {
        return value;
    }

    public static String decode(String key, String value) {
        return value;
    }

    public static String createSeed(int appId, String user, String fileId, int quality) {
        return appId + "/" + user + "/" + fileId + "/" + quality;
    }

    public static String encrypt(String seed, String value) {
        return value;
    }
}
