/*
 * Builds the strategy named by a config: SequenceStrategy when the config asks for a queue, and
 * otherwise LevelStrategy. LevelStrategy maps the config's first and second levels to core types
 * and moves through them in order as errors arrive.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy;

import com.tencent.thumbplayer.tcmedia.adapter.PlaybackInfo;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyConfig;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyState;

public final class StrategyFactory {
    // Core type of each strategy level: 1 system player, 2 own core, 3 own core only, 4 system player first.
    private static final int[] LEVEL_TYPES = {0, 1, 2, 3, 1};

    public static PlayerStrategy create(StrategyConfig config) {
        if (config.isUseQueue()) {
            return new SequenceStrategy(config);
        }
        return new LevelStrategy(config);
    }

    private static int typeOf(int level) {
        // Levels outside 1 to 4 give 0, meaning no core. For example, level 4 gives 1 and level 7
        // gives 0.
        return level > 0 && level < LEVEL_TYPES.length ? LEVEL_TYPES[level] : 0;
    }

    // Opens the first level's core; after an error of an open core falls back once to the second level's.
    static final class LevelStrategy extends BaseStrategy {
        private final int[] types;
        private int current;

        LevelStrategy(StrategyConfig config) {
            super(config);
            types = new int[]{typeOf(config.getFirstLevel()), typeOf(config.getSecondLevel())};
        }

        @Override
        public int pickType(PlaybackInfo playbackInfo) {
            return checked(playbackInfo, types[current]);
        }

        @Override
        public int pickTypeAt(PlaybackInfo playbackInfo, StrategyState state) {
            // A state with value 0 picks the current type again without advancing, while a null
            // state is handled like an error and advances.
            if (state != null && state.getValue() == 0) {
                return pickType(playbackInfo);
            }
            // types has two entries, so the first advancing call moves current from 0 to 1 and any
            // later one returns 0 without moving.
            if (current + 1 >= types.length) {
                return 0;
            }
            current++;
            return checked(playbackInfo, types[current]);
        }

        private int checked(PlaybackInfo playbackInfo, int type) {
            // Types 2 and 3 depend on isSupported; with null info they become 1, the system
            // player.
            return (type == 2 || type == 3) && !isSupported(playbackInfo) ? 1 : type;
        }

        @Override
        public int[] getTypes() {
            return types.clone();
        }
    }
}
