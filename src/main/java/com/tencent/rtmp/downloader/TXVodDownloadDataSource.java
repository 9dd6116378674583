/*
 * Describes a download either by an explicit app id, file id, quality, pSign and token, or by a
 * TXPlayerAuthBuilder whose app id, file id and sign are copied in. The fields are protected so
 * VodDataSource can fill in the overlay key and iv and parcel every field.
 */
package com.tencent.rtmp.downloader;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rtmp.TXPlayerAuthBuilder;

/**
 * A VOD file to download: app id, file id and quality (or template name), or an auth builder that
 * holds them.
 */
public class TXVodDownloadDataSource {
    protected int appId;
    protected String fileId;
    protected int quality;
    protected String pSign;
    protected String token;
    protected String templateName;
    /**
     * Starts as a StringDecoder string; VodDataSource's Parcel constructor overwrites it with the
     * stored value.
     */
    protected String userName = StringDecoder._se_v1("").intern();
    protected TXPlayerAuthBuilder authBuilder;
    protected String overlayKey;
    protected String overlayIv;

    public TXVodDownloadDataSource(int appId, String fileId, int quality, String pSign, String token) {
        this.appId = appId;
        this.fileId = fileId;
        this.quality = quality;
        this.pSign = pSign;
        this.token = token;
    }

    public TXVodDownloadDataSource(TXPlayerAuthBuilder authBuilder, int quality) {
        // A null builder gives app id 0 and a null file id and pSign, with no
        // NullPointerException. The builder's sign becomes pSign, and the token stays null.
        this(authBuilder == null ? 0 : authBuilder.getAppId(), authBuilder == null ? null : authBuilder.getFileId(),
                quality, authBuilder == null ? null : authBuilder.getSign(), null);
        this.authBuilder = authBuilder;
    }

    public TXVodDownloadDataSource(TXPlayerAuthBuilder authBuilder, String templateName) {
        // Goes through the builder constructor with a fixed quality of 1000, then keeps the
        // template name.
        this(authBuilder, 1000);
        this.templateName = templateName;
    }

    public int getAppId() {
        return appId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUserName() {
        return userName;
    }

    public int getQuality() {
        return quality;
    }

    public String getTemplateName() {
        return templateName;
    }

    public TXPlayerAuthBuilder getAuthBuilder() {
        return authBuilder;
    }

    public String getToken() {
        return token;
    }

    public String getOverlayKey() {
        return overlayKey;
    }

    public String getOverlayIv() {
        return overlayIv;
    }
}
