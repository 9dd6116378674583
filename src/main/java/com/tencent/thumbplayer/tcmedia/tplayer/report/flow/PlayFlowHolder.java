/*
 * Lets reporters pull the playing core's figures from whatever holds them: dynamic statistics,
 * with a boolean passed on to the implementer, and two sets of general play-flow parameters.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report.flow;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;

// Where the reporters read the playing core's figures.
public interface PlayFlowHolder {
    TPDynamicStatisticParams getDynamicStatisticParams(boolean all);

    TPGeneralPlayFlowParams getGeneralPlayFlowParams();

    TPGeneralPlayFlowParams getPlayFlowParams();
}
