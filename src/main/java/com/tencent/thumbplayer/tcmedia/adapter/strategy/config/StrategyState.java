package com.tencent.thumbplayer.tcmedia.adapter.strategy.config;

// An error as the strategy sees it: the failing core, the module and type of the error.
public class StrategyState {
    private final int playerType;
    private final int module;
    private final int errorType;
    private final String title;

    public StrategyState(int playerType, int module, int errorType, String title) {
        this.playerType = playerType;
        this.module = module;
        this.errorType = errorType;
        this.title = title;
    }

    // 0 when no core was open, so the first choice is made again.
    public int getValue() {
        return playerType;
    }
}
