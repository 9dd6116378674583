/*
 * Describes a DRM-protected asset: its play url, a DRM type code, properties looked up by key, an
 * offline key set id and HTTP headers. getDrmProperty takes a default value that is returned when
 * the key has none.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

import java.util.Map;

public interface ITPMediaDRMAsset extends ITPMediaAsset {
    String getDrmPlayUrl();

    int getDrmType();

    String getDrmProperty(String key, String defaultValue);

    String getOfflineKeySetId();

    Map<String, String> getHttpHeader();
}
