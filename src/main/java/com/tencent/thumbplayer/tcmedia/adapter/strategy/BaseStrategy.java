/*
 * Implements PlayerStrategy by forwarding each interface call to an abstract method:
 * selectPlayerType to pickType, decideAction to pickTypeAt and getQueueSize to getTypes.
 * Subclasses therefore supply only those three, plus their own isSupported if they need it.
 */
package com.tencent.thumbplayer.tcmedia.adapter.strategy;

import com.tencent.thumbplayer.tcmedia.adapter.PlaybackInfo;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyConfig;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyState;

public abstract class BaseStrategy implements PlayerStrategy {
    protected final StrategyConfig config;

    protected BaseStrategy(StrategyConfig config) {
        this.config = config;
    }

    public abstract int pickType(PlaybackInfo playbackInfo);

    public abstract int pickTypeAt(PlaybackInfo playbackInfo, StrategyState state);

    public abstract int[] getTypes();

    // The own cores (types 2 and 3) need to know the media they are given.
    protected boolean isSupported(PlaybackInfo playbackInfo) {
        // Any non-null info passes; subclasses may override this for stricter checks.
        return playbackInfo != null;
    }

    @Override
    public int selectPlayerType(PlaybackInfo playbackInfo) {
        return pickType(playbackInfo);
    }

    @Override
    public int decideAction(PlaybackInfo playbackInfo, StrategyState state) {
        return pickTypeAt(playbackInfo, state);
    }

    @Override
    public int[] getQueueSize() {
        return getTypes();
    }
}
