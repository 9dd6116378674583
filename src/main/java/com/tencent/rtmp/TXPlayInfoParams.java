/*
 * Immutable holder of an app id, file id and psign. HlsCacheEntry$1 reads all three to build the
 * play-info url and leaves psign out when it is empty.
 */
package com.tencent.rtmp;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Which VOD file to ask the play-info service about.
 */
public class TXPlayInfoParams {
    private final int appId;
    private final String fileId;
    private final String psign;

    public TXPlayInfoParams(int appId, String fileId, String psign) {
        this.appId = appId;
        this.fileId = fileId;
        this.psign = psign;
    }

    public int getAppId() {
        return appId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPSign() {
        return psign;
    }

    @Override
    public String toString() {
        // Joins the three values after StringDecoder separators; a null psign prints as null.
        return StringDecoder._se_v1("").intern() + appId + StringDecoder._se_v1("").intern() + fileId
                + StringDecoder._se_v1("").intern() + psign;
    }
}
