/*
 * Two notifications, one for each move between the running and keep pools.
 */
package com.tencent.thumbplayer.tcmedia.mediacodec.callback;

public interface Callback {
    void onTransToRunningPool();

    void onTransToKeepPool();
}
