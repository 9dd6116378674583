/*
 * Gives one method that returns the map's content as a single string.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

public interface ITPMediaAssetOrderedMap {
    String getKeyValueStr();
}
