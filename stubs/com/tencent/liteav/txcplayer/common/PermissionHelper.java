// Stand-in for the player's view of the licence state, read from the licence module stand-in.
package com.tencent.liteav.txcplayer.common;

import com.tencent.liteav.sdk.common.HouseBuilder;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static HouseBuilder.State getCurrentState() {
        return HouseBuilder.getInstance().getState();
    }
}
