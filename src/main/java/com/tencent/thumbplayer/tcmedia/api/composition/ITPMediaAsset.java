/*
 * Base of the composition asset types; every asset can hand out an extra-parameter object through
 * getExtraParam.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

public interface ITPMediaAsset {
    ITPMediaAssetExtraParam getExtraParam();
}
