/*
 * Records one media source for playback in one of five forms (url, media asset, asset descriptor,
 * parcel descriptor, stream) and tags it with a type code. Each setter stores its own field and
 * overwrites the type, but no setter clears the other fields. Earlier values therefore stay
 * readable through their getters, while isReady and getType judge only the form set last. Headers
 * are kept apart and do not change the type.
 */
package com.tencent.thumbplayer.tcmedia.adapter;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.thumbplayer.tcmedia.adapter.stream.StreamDataSource;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;

import java.util.Map;

import kotlin.Pair;

// The one source a session plays; the last one set wins.
public class PlayerDataSource {
    public static final int TYPE_URL = 0;
    public static final int TYPE_ASSET = 1;
    public static final int TYPE_AFD = 2;
    public static final int TYPE_STREAM = 3;
    public static final int TYPE_PFD = 4;

    /**
     * Stays -1 until a source setter runs, and -1 falls to the default branch of isReady, which
     * returns false.
     */
    private int type = -1;
    private String url;
    private Map<String, String> headers;
    private ITPMediaAsset asset;
    private AssetFileDescriptor assetDescriptor;
    private ParcelFileDescriptor parcelDescriptor;
    private StreamDataSource stream;

    public void setUrl(String url) {
        this.url = url;
        this.type = TYPE_URL;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMediaAsset(ITPMediaAsset asset) {
        this.asset = asset;
        this.type = TYPE_ASSET;
    }

    public void setAssetFileDescriptor(AssetFileDescriptor descriptor) {
        this.assetDescriptor = descriptor;
        this.type = TYPE_AFD;
    }

    public void setParcelFileDescriptor(ParcelFileDescriptor descriptor) {
        this.parcelDescriptor = descriptor;
        this.type = TYPE_PFD;
    }

    public void setStreamDataSource(StreamDataSource stream) {
        this.stream = stream;
        this.type = TYPE_STREAM;
    }

    /**
     * Checks only the field of the current type, so after setUrl("a") and then setMediaAsset(null)
     * the type is asset and this returns false although a url is stored. An empty url also counts
     * as not ready.
     */
    public boolean isReady() {
        switch (type) {
            case TYPE_URL:
                return !TextUtils.isEmpty(url);
            case TYPE_ASSET:
                return asset != null;
            case TYPE_AFD:
                return assetDescriptor != null;
            case TYPE_STREAM:
                return stream != null;
            case TYPE_PFD:
                return parcelDescriptor != null;
            default:
                return false;
        }
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ITPMediaAsset getAsset() {
        return asset;
    }

    public AssetFileDescriptor getAssetDescriptor() {
        return assetDescriptor;
    }

    public ParcelFileDescriptor getParcelDescriptor() {
        return parcelDescriptor;
    }

    // The stream's two urls, for the system player and the own core.
    public Pair<String, String> getSourcePair() {
        // Reads the stream without a null check, so it expects setStreamDataSource to have been
        // given a non-null stream.
        return new Pair<>(stream.getPrimaryUrl(), stream.getSecondaryUrl());
    }

    public String getSecondaryUrl() {
        return stream == null ? null : stream.getSecondaryUrl();
    }
}
