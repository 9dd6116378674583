package com.tencent.thumbplayer.tcmedia.adapter;

import com.tencent.thumbplayer.tcmedia.api.TPPlayerState;

// Says which calls (API operations) and which core callbacks the current state allows.
// States: 1 idle, 2 initialized, 3 preparing, 4 prepared, 5 started, 6 paused, 7 completed,
// 8 stopping, 9 stopped, 10 error, 11 released.
public class StateGuard {
    private final TPPlayerState state;

    public StateGuard(TPPlayerState state) {
        this.state = state;
    }

    public boolean isAllowed(int operation) {
        int s = state.state();
        switch (operation) {
            case 1: // prepare
                return s == 2 || s == 9;
            case 2: // set data source
                return s == 1 || s == 11;
            case 3: // options, tracks, speed, volume
                return s >= 1 && s <= 9;
            case 4: // set surface
                return s != 10;
            case 5: // start
            case 6: // pause
            case 9: // seek
            case 17: // switch source
            case 18: // select program
                return s >= 4 && s <= 7;
            case 7: // stop
                return s >= 3 && s <= 9;
            case 11: // duration
            case 19: // play range
                return s >= 4 && s <= 9;
            case 12: // positions
            case 13: // video size
            case 15: // buffered progress
                return s >= 3 && s <= 9;
            default:
                return true;
        }
    }

    public boolean allows(int operation) {
        return isAllowed(operation);
    }

    public boolean isInternalAllowed(int callback) {
        int s = state.state();
        switch (callback) {
            case 1: // prepared
                return s == 3;
            case 2: // completed
                return s >= 4 && s <= 6;
            case 4: // error
            case 3: // info
                return s >= 2 && s <= 9;
            case 5: // seek complete
            case 6: // progress
            case 7: // frames and subtitles
                return s >= 3 && s <= 7;
            default:
                return true;
        }
    }

    public boolean allowsForward(int callback) {
        return isInternalAllowed(callback);
    }
}
