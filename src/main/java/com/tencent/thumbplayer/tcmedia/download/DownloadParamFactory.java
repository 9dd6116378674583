/*
 * Builds the TPDownloadParam that the download proxy receives, using a play URL, HTTP headers, a
 * TPDownloadParamData and extra options. buildDownloadParam first chooses the URL list. That is
 * either paramData's own URL/CDN list, or the given URL followed by its non-empty backup URLs. It
 * then fills an option map, adding most fields only when they are positive or non-empty.
 * Caller-supplied maps are merged late, so their keys can replace earlier entries. Without
 * parameter data it falls back to a one-URL request with type 0 and no options.
 */
package com.tencent.thumbplayer.tcmedia.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadParam;
import com.tencent.thumbplayer.tcmedia.utils.CollectionUtils;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the static builder below; it keeps no state between calls.
 */
public class DownloadParamFactory {
    /**
     * paramData decides the shape of the result; url and httpHeader matter only when paramData has
     * no URL/CDN list, and extraParams is merged after nearly every fixed entry.
     */
    public static TPDownloadParam buildDownloadParam(String url, TPDownloadParamData paramData, Map<String, String> httpHeader, Map<String, Object> extraParams) {
        if (paramData != null) {
            ArrayList urlList = new ArrayList();
            ArrayList headerList = null;
            // A non-empty URL/CDN list from paramData takes precedence, and url, the backup URLs
            // and httpHeader are then ignored.
            if (paramData.getUrlCdnidList() == null || paramData.getUrlCdnidList().isEmpty()) {
                String firstUrl;
                // The argument wins; paramData.url is only a fallback and is added even if it is
                // itself empty, so the first entry can be blank.
                if (TextUtils.isEmpty(url)) {
                    firstUrl = paramData.url;
                } else {
                    firstUrl = url;
                }
                urlList.add(firstUrl);
                String[] bakUrl = paramData.getBakUrl();
                if (bakUrl != null && bakUrl.length > 0) {
                    for (String backupUrl : bakUrl) {
                        // Empty or null backup entries are dropped, so for bakUrl {"b1", "", null}
                        // only b1 follows the first URL.
                        if (!TextUtils.isEmpty(backupUrl)) {
                            urlList.add(backupUrl);
                        }
                    }
                }
                if (httpHeader != null) {
                    // The single header map is wrapped in a one-element list, matching the list
                    // form used by the CDN branch.
                    ArrayList headers = new ArrayList();
                    headers.add(httpHeader);
                    headerList = headers;
                }
            } else {
                urlList = paramData.getUrlCdnidList();
                headerList = paramData.getUrlCdnidHttpHeaderList();
            }
            // Raw HashMap holding String, Integer, Long, Boolean and list values; it accepts null
            // values, which matters for entries stored unconditionally below.
            Map params = new HashMap();
            // One tag is reused for every log line in this method.
            String tag = StringDecoder._se_v1("").intern();
            if (!TextUtils.isEmpty(paramData.getFlowId())) {
                TPLogUtil.i(tag, paramData.getFlowId());
                params.put(StringDecoder._se_v1("").intern(), paramData.getFlowId());
            }
            // Numeric fields are added only when greater than zero, so zero or a negative value
            // leaves the key absent.
            if (paramData.getUrlExpireTime() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getUrlExpireTime()));
            }
            if (paramData.getFileSize() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Long.valueOf(paramData.getFileSize()));
            }
            if (paramData.getFileDuration() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Long.valueOf(paramData.getFileDuration()));
            }
            if (!TextUtils.isEmpty(paramData.getDownloadFileID())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getDownloadFileID());
            }
            if (!TextUtils.isEmpty(paramData.getVid())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getVid());
            }
            if (!TextUtils.isEmpty(paramData.getPlayDefinition())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getPlayDefinition());
            }
            if (!TextUtils.isEmpty(paramData.getCurrentFormat())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getCurrentFormat());
            }
            if (paramData.getCurrentFormatID() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getCurrentFormatID()));
            }
            if (!CollectionUtils.isEmpty(paramData.getFormatInfo())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getFormatInfo());
            }
            if (paramData.getBandwidthLevel() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getBandwidthLevel()));
            }
            // These four flags are stored on every call, false included, unlike the optional
            // fields around them.
            params.put(StringDecoder._se_v1("").intern(), Boolean.valueOf(paramData.isCharge()));
            params.put(StringDecoder._se_v1("").intern(), Boolean.valueOf(paramData.isNeedEncryptCache()));
            params.put(StringDecoder._se_v1("").intern(), Boolean.valueOf(paramData.isOffline()));
            params.put(StringDecoder._se_v1("").intern(), Boolean.valueOf(paramData.isExtraParam()));
            // Present only when a branch above produced a non-empty header list; with no
            // httpHeader and no CDN header list the key is absent.
            if (headerList != null && !headerList.isEmpty()) {
                params.put(StringDecoder._se_v1("").intern(), headerList);
            }
            if (paramData.getPreloadSize() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Long.valueOf(paramData.getPreloadSize()));
            }
            if (paramData.getPreloadDuration() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Long.valueOf(paramData.getPreloadDuration()));
            }
            if (!TextUtils.isEmpty(paramData.getSavePath())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getSavePath());
            }
            if (paramData.getStarTimeMS() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getStarTimeMS()));
            }
            if (paramData.getEndTimeMS() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getEndTimeMS()));
            }
            if (paramData.getClipCount() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getClipCount()));
            }
            if (paramData.getClipNo() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getClipNo()));
            }
            if (!TextUtils.isEmpty(paramData.getBase())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getBase());
            }
            if (!TextUtils.isEmpty(paramData.getLinkVid())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getLinkVid());
            }
            if (!TextUtils.isEmpty(paramData.getFileMD5())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getFileMD5());
            }
            if (!TextUtils.isEmpty(paramData.getM3u8())) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getM3u8());
            }
            if (paramData.getTm() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Long.valueOf(paramData.getTm()));
            }
            if (!TextUtils.isEmpty(paramData.getNonce())) {
                TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + paramData.getNonce());
                params.put(StringDecoder._se_v1("").intern(), paramData.getNonce());
            }
            if (!TextUtils.isEmpty(paramData.getDecKey())) {
                // the decryption key itself is not written to the log
                TPLogUtil.i(tag, StringDecoder._se_v1("").intern());
                params.put(StringDecoder._se_v1("").intern(), paramData.getDecKey());
            }
            if (!TextUtils.isEmpty(paramData.getRandoms())) {
                TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + paramData.getRandoms());
                params.put(StringDecoder._se_v1("").intern(), paramData.getRandoms());
            }
            // The fp2p value is stored unconditionally, so zero is passed on rather than treated
            // as unset.
            params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getFp2p()));
            if (paramData.getTestid() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getTestid()));
            }
            if (paramData.getExceptDelay() > 0) {
                params.put(StringDecoder._se_v1("").intern(), Integer.valueOf(paramData.getExceptDelay()));
            }
            // Only a null check here, so an empty secondary list is still stored.
            if (paramData.getSecondaryM3u8List() != null) {
                params.put(StringDecoder._se_v1("").intern(), paramData.getSecondaryM3u8List());
            }
            if (!CollectionUtils.isEmpty(paramData.getExtInfoMap())) {
                // Merged after the fixed keys, so any extension key equal to one of them replaces
                // that value.
                params.putAll(paramData.getExtInfoMap());
            }
            // Stored even when the list is null, since HashMap permits null values.
            params.put(StringDecoder._se_v1("").intern(), paramData.getDefInfoList());
            if (extraParams != null && !extraParams.isEmpty()) {
                // Applied after the extension map, so caller entries override it and the fixed
                // keys; only the PCDN entries written below can replace them.
                params.putAll(extraParams);
            }
            String separator = StringDecoder._se_v1("").intern();
            // join the PCDN urls with the separator, dropping the trailing one
            if (paramData.getPcdnUrlList() != null && !paramData.getPcdnUrlList().isEmpty()) {
                // Each URL is appended followed by the separator; a null element is appended as
                // the text null.
                StringBuilder pcdnUrlBuilder = new StringBuilder("");
                for (String pcdnUrl : paramData.getPcdnUrlList()) {
                    pcdnUrlBuilder.append(pcdnUrl);
                    pcdnUrlBuilder.append(separator);
                }
                if (pcdnUrlBuilder.length() > 0) {
                    pcdnUrlBuilder.deleteCharAt(pcdnUrlBuilder.length() - 1);
                }
                TPLogUtil.i(tag, StringDecoder._se_v1("").intern() + pcdnUrlBuilder.toString());
                params.put(StringDecoder._se_v1("").intern(), pcdnUrlBuilder.toString());
            }
            if (paramData.getPcdnVtList() != null && !paramData.getPcdnVtList().isEmpty()) {
                StringBuilder vtBuilder = new StringBuilder("");
                for (Integer vt : paramData.getPcdnVtList()) {
                    // Unboxing with intValue throws NullPointerException if the list holds a null
                    // entry.
                    vtBuilder.append(vt.intValue());
                    vtBuilder.append(separator);
                }
                // Same trimming as for the PCDN URLs above, applied to the joined values.
                if (vtBuilder.length() > 0) {
                    vtBuilder.deleteCharAt(vtBuilder.length() - 1);
                }
                params.put(StringDecoder._se_v1("").intern(), vtBuilder.toString());
            }
            // The proxy download type is derived from paramData's own type through
            // DownloadTypeMapper; url reaches the list only if the first branch chose it.
            return new TPDownloadParam(urlList, DownloadTypeMapper.toProxyDlType(paramData.getDlType()), params);
        }
        // Reached only when paramData is null: the list holds url as given, even null or empty,
        // with type 0 and no option map.
        ArrayList singleUrlList = new ArrayList(1);
        singleUrlList.add(url);
        return new TPDownloadParam(singleUrlList, 0, null);
    }
}
