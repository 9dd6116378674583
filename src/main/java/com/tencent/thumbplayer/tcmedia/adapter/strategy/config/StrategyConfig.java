/*
 * Builds the settings a strategy uses to choose a player type, reading them from a media session's
 * optional params. When param 210 holds a type-4 queue, the queue alone is used and the levels
 * keep their defaults. Otherwise params 202 and 203 of type 2 can override the first and second
 * level, starting from 2 and 2, or 4 and 2 on TV platforms. A null session keeps the defaults with
 * no queue.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy.config;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.MediaSession;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.utils.TPStrategyUtils;
import com.tencent.thumbplayer.tcmedia.api.TPOptionalParam;

public class StrategyConfig {
    /**
     * True only when param 210 supplied the queue.
     */
    boolean useQueue = false;
    int secondLevel = 2;
    int firstLevel = 2;
    /**
     * Null unless queue mode is used; SequenceStrategy turns null into a single 0 entry.
     */
    int[] queue;

    public StrategyConfig(MediaSession mediaSession) {
        if (TPStrategyUtils.isTVPlatform()) {
            this.firstLevel = 4;
            this.secondLevel = 2;
        }
        if (mediaSession != null) {
            TPOptionalParam optionalParam = mediaSession.getOptionalParam(210);
            // Param 210 takes priority only when its type is 4; any other param falls through to
            // reading the levels.
            if (optionalParam == null || optionalParam.getParamType() != 4) {
                optionalParam = mediaSession.getOptionalParam(202);
                if (optionalParam != null && optionalParam.getParamType() == 2) {
                    // Values outside 1 to 4 are ignored, so 0 or 5 keep the default level.
                    if (isValidFirstLevel(optionalParam.getParamLong().value)) {
                        this.firstLevel = (int) optionalParam.getParamLong().value;
                    }
                }
                optionalParam = mediaSession.getOptionalParam(203);
                if (optionalParam != null && optionalParam.getParamType() == 2) {
                    if (isValidSecondLevel(optionalParam.getParamLong().value)) {
                        this.secondLevel = (int) optionalParam.getParamLong().value;
                    }
                }
                // With the defaults, the second level is 2, so this throws only when params 202
                // and 203 both give 3.
                if (this.firstLevel == 3 && this.secondLevel == 3) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }
                return;
            }
            // The queue array is taken as supplied and its entries are not range-checked here.
            this.queue = optionalParam.getParamQueueInt().queueValue;
            this.useQueue = true;
        }
    }

    private boolean isValidFirstLevel(long j) {
        // Accepts 1 through 4 inclusive.
        return j > 0 && j < 5;
    }

    private boolean isValidSecondLevel(long j) {
        return j > 0 && j < 5;
    }

    public int getFirstLevel() {
        return this.firstLevel;
    }

    public int getSecondLevel() {
        return this.secondLevel;
    }

    public int[] getQueue() {
        return this.queue;
    }

    public boolean isUseQueue() {
        return this.useQueue;
    }
}
