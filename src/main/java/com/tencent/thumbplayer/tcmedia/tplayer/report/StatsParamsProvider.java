/*
 * Static holder for running statistics; with no holder, or a null result, a new empty params
 * object is returned, so callers never get null.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.tplayer.report.flow.PlayFlowHolder;

// The play-flow source of the running statistics, once one is set.
public final class StatsParamsProvider {
    private static PlayFlowHolder holder;

    public static void setHolder(PlayFlowHolder playFlowHolder) {
        holder = playFlowHolder;
    }

    public static TPDynamicStatisticParams getDynamicStatisticParams(boolean all) {
        // Read once into a local so a setHolder on another thread between the null check and the
        // call cannot cause a null dereference.
        PlayFlowHolder current = holder;
        TPDynamicStatisticParams params = current == null ? null : current.getDynamicStatisticParams(all);
        return params == null ? new TPDynamicStatisticParams() : params;
    }
}
