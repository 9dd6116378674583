// Stand-in for the SDK's licence module: it holds the licence state, which no licence check here
// ever moves to NONE (no error), so the SDK always sees an unlicensed app.
package com.tencent.liteav.sdk.common;

public final class HouseBuilder {
    private static final HouseBuilder INSTANCE = new HouseBuilder();
    private volatile State state = State.NOT_SET;
    private volatile String appId = "";

    public enum State {
        NONE(0), NOT_SET(-1);

        public final int value;

        State(int value) {
            this.value = value;
        }
    }

    public static HouseBuilder getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public State getState() {
        return state;
    }
}
