/*
 * Plain holder with only public fields and no methods; a producer fills it and it is handed to
 * DrmInfoListener.onDrmInfo.
 */
package com.tencent.thumbplayer.tcmedia.api;

// What the core reports about a DRM session: abilities and the times of each step.
public class TPDrmInfo {
    public int drmAbility;
    public boolean drmSupportSecureDecoder;
    public boolean drmSupportSecureDecrypt;
    public int drmSecureLevel;
    public String drmComponentName;
    public int drmType;
    public long drmPrepareStartTimeMs;
    public long drmPrepareEndTimeMs;
    /**
     * Most steps come as start and end pairs, so a step's length is end minus start: an
     * open-session start of 1000 and an end of 1040 give 40 ms.
     */
    public long drmOpenSessionStartTimeMs;
    public long drmOpenSessionEndTimeMs;
    public long drmGetProvisionReqStartTimeMs;
    public long drmGetProvisionReqEndTimeMs;
    public long drmSendProvisionReqTimeMs;
    public long drmRecvProvisionRespTimeMs;
    public long drmProvideProvisionRespStartTimeMs;
    public long drmProvideProvisionRespEndTimeMs;
    public long drmGetKeyReqStartTimeMs;
    public long drmGetKeyReqEndTimeMs;
    public long drmSendKeyReqTimeMs;
    public long drmRecvKeyRespTimeMs;
    public long drmProvideKeyRespStartTimeMs;
    public long drmProvideKeyRespEndTimeMs;
}
