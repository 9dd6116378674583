/*
 * Collects everything about one download in public mutable fields, which callers fill directly
 * before the object is passed on. Each getter returns the field's current value. List, map and
 * array getters return the stored reference itself, so changes made through a returned collection
 * change this object too. Fields that are never set keep Java defaults: null for objects, 0 for
 * numbers, false for flags.
 */
package com.tencent.thumbplayer.tcmedia.api.proxy;

import java.util.ArrayList;
import java.util.Map;

// What the app knows about a media download, handed to the download proxy.
public class TPDownloadParamData {
    /**
     * No field is initialized here, so each list, map, array and string may still be null when
     * read; check before iterating.
     */
    public String url;
    public ArrayList<String> urlCdnidList;
    public ArrayList<Map<String, String>> urlCdnidHttpHeaderList;
    /**
     * A plain array, unlike the ArrayList fields around it, so it cannot grow after it is
     * assigned.
     */
    public String[] bakUrl;
    public String flowId;
    /**
     * Whole-second, millisecond and byte values share no single type here: some are int and some
     * are long, so keep the declared width when copying them.
     */
    public int urlExpireTime;
    public long fileSize;
    public long fileDuration;
    public String downloadFileID;
    public String vid;
    public String playDefinition;
    public String currentFormat;
    public int currentFormatID;
    public ArrayList<String> formatInfo;
    public int bandwidthLevel;
    public boolean charge;
    public boolean needEncryptCache;
    public boolean offline;
    public boolean extraParam;
    public long preloadSize;
    public long preloadDuration;
    public String savePath;
    /**
     * Uses the field name as spelled, starTimeMS, and so does its getter; rename both together or
     * callers break.
     */
    public int starTimeMS;
    public int endTimeMS;
    public int clipCount;
    public int clipNo;
    public String base;
    public String linkVid;
    public String fileMD5;
    public String m3u8;
    public long tm;
    public String nonce;
    public String decKey;
    public String randoms;
    public int fp2p;
    public int testid;
    public int exceptDelay;
    public ArrayList<String> secondaryM3u8List;
    /**
     * Values are typed Object, so readers of this map must cast each one.
     */
    public Map<String, Object> extInfoMap;
    public ArrayList<String> defInfoList;
    public ArrayList<String> pcdnUrlList;
    /**
     * Holds boxed Integers, so reading an element that is null and unboxing it throws a
     * NullPointerException.
     */
    public ArrayList<Integer> pcdnVtList;
    public int dlType;

    /**
     * Every getter below only returns its field, with no copy and no null check.
     */
    public ArrayList<String> getUrlCdnidList() {
        return urlCdnidList;
    }

    public ArrayList<Map<String, String>> getUrlCdnidHttpHeaderList() {
        return urlCdnidHttpHeaderList;
    }

    public String[] getBakUrl() {
        return bakUrl;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getUrlExpireTime() {
        return urlExpireTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public String getDownloadFileID() {
        return downloadFileID;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayDefinition() {
        return playDefinition;
    }

    public String getCurrentFormat() {
        return currentFormat;
    }

    public int getCurrentFormatID() {
        return currentFormatID;
    }

    public ArrayList<String> getFormatInfo() {
        return formatInfo;
    }

    public int getBandwidthLevel() {
        return bandwidthLevel;
    }

    public boolean isCharge() {
        return charge;
    }

    public boolean isNeedEncryptCache() {
        return needEncryptCache;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isExtraParam() {
        return extraParam;
    }

    public long getPreloadSize() {
        return preloadSize;
    }

    public long getPreloadDuration() {
        return preloadDuration;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getStarTimeMS() {
        return starTimeMS;
    }

    public int getEndTimeMS() {
        return endTimeMS;
    }

    public int getClipCount() {
        return clipCount;
    }

    public int getClipNo() {
        return clipNo;
    }

    public String getBase() {
        return base;
    }

    public String getLinkVid() {
        return linkVid;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getM3u8() {
        return m3u8;
    }

    public long getTm() {
        return tm;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDecKey() {
        return decKey;
    }

    public String getRandoms() {
        return randoms;
    }

    public int getFp2p() {
        return fp2p;
    }

    public int getTestid() {
        return testid;
    }

    public int getExceptDelay() {
        return exceptDelay;
    }

    public ArrayList<String> getSecondaryM3u8List() {
        return secondaryM3u8List;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }

    public ArrayList<String> getDefInfoList() {
        return defInfoList;
    }

    public ArrayList<String> getPcdnUrlList() {
        return pcdnUrlList;
    }

    public ArrayList<Integer> getPcdnVtList() {
        return pcdnVtList;
    }

    public int getDlType() {
        return dlType;
    }
}
