package com.tencent.thumbplayer.tcmedia.event.player;

// An error, with the statistics at the time.
public class LiveEvent extends PlayFlowEvent {
    private int errorCode;
    private int errorType;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
