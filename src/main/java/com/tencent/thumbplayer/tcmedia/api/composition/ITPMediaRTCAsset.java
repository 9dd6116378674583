/*
 * Describes a real-time stream asset through a stream url, a server url and an integer that
 * selects the SDP exchange type.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

public interface ITPMediaRTCAsset extends ITPMediaAsset {
    String getRtcStreamUrl();

    String getRtcServerUrl();

    int getRtcSdpExchangeType();
}
