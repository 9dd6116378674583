package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;

// Running statistics asked for while playing.
public class DynamicEvent extends PlayerEvent {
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
