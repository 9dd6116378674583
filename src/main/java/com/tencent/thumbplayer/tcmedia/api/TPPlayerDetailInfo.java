/*
 * Empty type with no fields, passed to PlayerDetailListener.onPlayerDetail.
 */
package com.tencent.thumbplayer.tcmedia.api;

public class TPPlayerDetailInfo {
}
