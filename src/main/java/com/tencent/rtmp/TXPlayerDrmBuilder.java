/*
 * Immutable pair of a key license url and a play url. DownloadTask writes both to its Parcel and
 * rebuilds the builder from them.
 */
package com.tencent.rtmp;

public class TXPlayerDrmBuilder {
    private final String keyLicenseUrl;
    private final String playUrl;

    public TXPlayerDrmBuilder(String keyLicenseUrl, String playUrl) {
        this.keyLicenseUrl = keyLicenseUrl;
        this.playUrl = playUrl;
    }

    public String getKeyLicenseUrl() {
        return keyLicenseUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
