/*
 * A TXVodDownloadDataSource that a DownloadTask can parcel. writeToParcel writes the five
 * constructor values, the template name, user name, overlay key and iv, then an int flag and, if a
 * builder is set, its seven fields. The Parcel constructor reads them back in the same order. This
 * class also adds setters for the overlay key and iv, and static maps from a quality number to a
 * resolution or a template name.
 */
package com.tencent.rtmp.downloader.task;

import android.os.Parcel;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;

/**
 * The data source of a download task, with the overlay key and iv it gets and its Parcel form.
 */
public class VodDataSource extends TXVodDownloadDataSource {

    public VodDataSource(int appId, String fileId, int quality, String pSign, String token) {
        super(appId, fileId, quality, pSign, token);
    }

    public VodDataSource(TXPlayerAuthBuilder authBuilder, int quality) {
        super(authBuilder, quality);
    }

    public VodDataSource(TXPlayerAuthBuilder authBuilder, String templateName) {
        super(authBuilder, templateName);
    }

    VodDataSource(Parcel in) {
        // Java evaluates the super arguments left to right, so the reads follow the write order
        // appId, fileId, quality, pSign, token.
        super(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString());
        templateName = in.readString();
        // Replaces the user name that the superclass sets by default with the stored one.
        userName = in.readString();
        overlayKey = in.readString();
        overlayIv = in.readString();
        if (in.readInt() == 1) {
            authBuilder = new TXPlayerAuthBuilder();
            authBuilder.setAppId(in.readInt());
            authBuilder.setFileId(in.readString());
            authBuilder.setTimeout(in.readString());
            authBuilder.setUs(in.readString());
            authBuilder.setExper(in.readInt());
            authBuilder.setSign(in.readString());
            // https travels as an int, 1 for true.
            authBuilder.setHttps(in.readInt() == 1);
        }
    }

    /**
     * Package-private; DownloadTask.writeToParcel calls it after its own presence flag, and the
     * order here must match the Parcel constructor.
     */
    final void writeToParcel(Parcel out) {
        out.writeInt(appId);
        out.writeString(fileId);
        out.writeInt(quality);
        out.writeString(pSign);
        out.writeString(token);
        out.writeString(templateName);
        out.writeString(userName);
        out.writeString(overlayKey);
        out.writeString(overlayIv);
        out.writeInt(authBuilder == null ? 0 : 1);
        if (authBuilder != null) {
            out.writeInt(authBuilder.getAppId());
            out.writeString(authBuilder.getFileId());
            out.writeString(authBuilder.getTimeout());
            out.writeString(authBuilder.getUs());
            out.writeInt(authBuilder.getExper());
            out.writeString(authBuilder.getSign());
            out.writeInt(authBuilder.isHttps() ? 1 : 0);
        }
    }

    public final void setOverlayKey(String overlayKey) {
        this.overlayKey = overlayKey;
    }

    public final void setOverlayIv(String overlayIv) {
        this.overlayIv = overlayIv;
    }

    /** Shorter side in pixels of a quality (0 original, 1 fluent ... 6 4K); -1 for none. */
    public static int qualityToResolution(int quality) {
        switch (quality) {
            case 1:
                return 240;
            case 2:
                return 480;
            case 3:
                return 720;
            case 4:
                return 1080;
            case 5:
                return 1440;
            case 6:
                return 2160;
            default:
                return -1;
        }
    }

    /** Name of the transcoding template of a quality. */
    public static String qualityToTemplate(int quality) {
        // Qualities 1 to 6 each map to their own StringDecoder string; any other quality, 0
        // included, gives null.
        switch (quality) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            default:
                return null;
        }
    }
}
