/*
 * Single-method callback that can be a lambda and receives a capture error code.
 */
package com.tencent.thumbplayer.tcmedia.api;

public interface TPCaptureCallBack {
    void onCaptureVideoFailed(int errCode);
}
