/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.tencent.thumbplayer.tcmedia.api.richmedia;

public interface ITPRichMediaSynchronizer {
}
