/*
 * Picks a player type by walking a fixed queue of levels taken from StrategyConfig, one step per
 * retry. pickType returns the entry at the current index, while pickTypeAt first moves the index
 * forward by one, unless the state value is 0, and returns 0 once the queue is used up. Entries 2
 * and 3 are replaced by 0 whenever BaseStrategy's isSupported rejects the playback. getTypes maps
 * the current entry to 102, 101 or -1, and the index is per-instance state that only moves
 * forward.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.adapter.PlaybackInfo;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyConfig;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyState;
import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

public class SequenceStrategy extends BaseStrategy {
    /**
     * Only pickTypeAt moves this, and it never goes past levels.length - 1.
     */
    private int index = 0;
    private int[] levels;

    public SequenceStrategy(StrategyConfig strategyConfig) {
        super(strategyConfig);
        this.levels = strategyConfig.getQueue();
        if (this.levels == null || this.levels.length == 0) {
            // A missing or empty queue becomes a single 0 entry, so every pick then yields 0.
            this.levels = new int[1];
        }
    }

    @Override
    public int pickType(PlaybackInfo playbackInfo) {
        int i = 0;
        int i2 = this.levels.length > this.index ? this.levels[this.index] : 0;
        // For example, with queue {3, 1} the first pick gives 3 when the playback is supported and
        // 0 otherwise.
        if (i2 != 2 && i2 != 3) {
            i = i2;
        } else {
            i = !isSupported(playbackInfo) ? 0 : i2;
        }
        String str = StringDecoder._se_v1("").intern().concat(String.valueOf(i));
        TPLogUtil.i(StringDecoder._se_v1("").intern(), str);
        return i;
    }

    @Override
    public int pickTypeAt(PlaybackInfo playbackInfo, StrategyState strategyState) {
        // A state value of 0 repeats the current entry without moving the index.
        if (strategyState != null && strategyState.getValue() == 0) {
            return pickType(playbackInfo);
        }
        int i = 0;
        int i2;
        // Advance to the next entry of the queue, if there is one.
        if ((this.levels.length - 1) > this.index) {
            this.index++;
            i2 = this.levels[this.index];
        } else {
            i2 = 0;
        }
        if (i2 != 2 && i2 != 3) {
            i = i2;
        } else {
            i = !isSupported(playbackInfo) ? 0 : i2;
        }
        String str = StringDecoder._se_v1("").intern().concat(String.valueOf(i));
        TPLogUtil.i(StringDecoder._se_v1("").intern(), str);
        return i;
    }

    @Override
    public int[] getTypes() {
        StringBuilder stringBuilder;
        // -1 remains when the entry is anything other than 1, 2 or 3, such as 0 or 4.
        int[] types = new int[]{-1};
        int i = this.index;
        int length = this.levels.length;
        String str2 = StringDecoder._se_v1("").intern();
        // The index never reaches the length, so this branch only guards against that.
        if (i >= length) {
            stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        } else {
            int i2 = this.levels[i];
            // Entries 1 and 2 both map to 102, and entry 3 maps to 101.
            if (i2 != 1 && i2 != 2) {
                if (i2 == 3) {
                    types[0] = 101;
                }
            } else {
                types[0] = 102;
            }
            stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        }
        stringBuilder.append(types[0]);
        TPLogUtil.i(str2, stringBuilder.toString());
        return types;
    }
}
