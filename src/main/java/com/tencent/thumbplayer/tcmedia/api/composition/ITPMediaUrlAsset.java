/*
 * An asset that is played from one stream url.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

public interface ITPMediaUrlAsset extends ITPMediaAsset {
    String getStreamUrl();
}
