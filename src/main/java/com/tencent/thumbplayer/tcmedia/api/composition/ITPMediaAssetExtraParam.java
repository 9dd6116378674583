/*
 * Looks up an extra value by string key and returns it as a plain Object, so callers must cast it.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

public interface ITPMediaAssetExtraParam {
    Object getExtraObject(String key);
}
