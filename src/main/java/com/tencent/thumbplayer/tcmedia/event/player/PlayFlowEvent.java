/*
 * Each of the two snapshots starts null and is filled by its own setter, so a listener must check
 * both before use. The event keeps the references it is given rather than copies. The stop event
 * builds on this class to send the snapshots together with its reason.
 */
package com.tencent.thumbplayer.tcmedia.event.player;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;

// An event that carries the core's play-flow and running statistics.
public class PlayFlowEvent extends PlayerEvent {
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
