/*
 * Read-only view of one download's state, with getters for some fields. DownloadTask adds the
 * setters and parcels every field.
 */
package com.tencent.rtmp.downloader;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rtmp.TXPlayerDrmBuilder;

/**
 * What is known of one offline download: its source, url, local play path and progress.
 */
public class TXVodDownloadMediaInfo {
    protected TXVodDownloadDataSource dataSource;
    protected String url;
    protected String token;
    protected String userName = StringDecoder._se_v1("").intern();
    protected String playPath;
    protected int duration;
    protected long size;
    /**
     * Stays -1 until a preferred resolution is set.
     */
    protected long preferredResolution = -1;
    protected TXPlayerDrmBuilder drmBuilder;
    protected int encryptedLevel;
    protected int downloadState;

    public TXVodDownloadDataSource getDataSource() {
        return dataSource;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        // The data source's user name is used whenever a source is attached; this object's own
        // field is used only without one.
        return dataSource != null ? dataSource.getUserName() : userName;
    }

    public long getPreferredResolution() {
        return preferredResolution;
    }

    public String getPlayPath() {
        return playPath;
    }

    public TXPlayerDrmBuilder getDrmBuilder() {
        return drmBuilder;
    }

    public int getEncryptedLevel() {
        return encryptedLevel;
    }
}
