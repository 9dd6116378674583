// Stand-in for the live player SDK: the SDK-wide callbacks.
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
