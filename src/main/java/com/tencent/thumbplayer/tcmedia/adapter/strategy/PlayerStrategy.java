package com.tencent.thumbplayer.tcmedia.adapter.strategy;

import com.tencent.thumbplayer.tcmedia.adapter.PlaybackInfo;
import com.tencent.thumbplayer.tcmedia.adapter.strategy.config.StrategyState;

// Chooses the core player type to open, and the one to switch to after an error (0: none).
public interface PlayerStrategy {
    int selectPlayerType(PlaybackInfo playbackInfo);

    int decideAction(PlaybackInfo playbackInfo, StrategyState state);

    int[] getQueueSize();
}
