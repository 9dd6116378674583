package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;

// An error, with the statistics at the time.
public class LiveEvent extends PlayerEvent {
    private int errorCode;
    private int errorType;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    private TPGeneralPlayFlowParams playFlowParams;
    private TPDynamicStatisticParams dynamicStatisticParams;

    public TPGeneralPlayFlowParams getPlayFlowParams() {
        return playFlowParams;
    }

    public void setPlayFlowParams(TPGeneralPlayFlowParams playFlowParams) {
        this.playFlowParams = playFlowParams;
    }

    public TPDynamicStatisticParams getDynamicStatisticParams() {
        return dynamicStatisticParams;
    }

    public void setDynamicStatisticParams(TPDynamicStatisticParams dynamicStatisticParams) {
        this.dynamicStatisticParams = dynamicStatisticParams;
    }
}
