/*
 * Every setter hands its value to put unchanged, so the record does no checks or arithmetic of its
 * own. Longs and booleans become their text form through String.valueOf.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.data.event;

import com.tencent.thumbplayer.tcmedia.tplayer.report.data.ReportRecord;

public class DrmStatEvent extends ReportRecord {
    public void setDrmAbility(long value) {
        put(value);
    }

    /**
     * A null component name is stored as the text null, since put goes through String.valueOf.
     */
    public void setDrmComponentName(String value) {
        put(value);
    }

    /**
     * Start and end times are separate values and no setter subtracts them, so any span, e.g. end
     * 1500 minus start 1200 giving 300, is for the reader to compute.
     */
    public void setDrmGetKeyReqEndTimeMs(long value) {
        put(value);
    }

    public void setDrmGetKeyReqStartTimeMs(long value) {
        put(value);
    }

    public void setDrmGetProvisionReqEndTimeMs(long value) {
        put(value);
    }

    public void setDrmGetProvisionReqStartTimeMs(long value) {
        put(value);
    }

    public void setDrmOpenSessionEndTimeMs(long value) {
        put(value);
    }

    public void setDrmOpenSessionStartTimeMs(long value) {
        put(value);
    }

    public void setDrmPrepareEndTimeMs(long value) {
        put(value);
    }

    public void setDrmPrepareStartTimeMs(long value) {
        put(value);
    }

    public void setDrmProvideKeyRespEndTimeMs(long value) {
        put(value);
    }

    public void setDrmProvideKeyRespStartTimeMs(long value) {
        put(value);
    }

    public void setDrmProvideProvisionRespEndTimeMs(long value) {
        put(value);
    }

    public void setDrmProvideProvisionRespStartTimeMs(long value) {
        put(value);
    }

    public void setDrmRecvKeyRespTimeMs(long value) {
        put(value);
    }

    public void setDrmRecvProvisionRespTimeMs(long value) {
        put(value);
    }

    /**
     * Security level and type are stored as plain numbers, with no range check.
     */
    public void setDrmSecureLevel(long value) {
        put(value);
    }

    public void setDrmSendKeyReqTimeMs(long value) {
        put(value);
    }

    public void setDrmSendProvisionReqTimeMs(long value) {
        put(value);
    }

    /**
     * Stored as the text true or false.
     */
    public void setDrmSupportSecureDecoder(boolean value) {
        put(value);
    }

    public void setDrmSupportSecureDecrypt(boolean value) {
        put(value);
    }

    public void setDrmType(long value) {
        put(value);
    }
}
