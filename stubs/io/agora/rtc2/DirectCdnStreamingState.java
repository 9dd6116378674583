// Stand-in for the Agora RTC SDK: the state of a direct CDN push.
package io.agora.rtc2;

public enum DirectCdnStreamingState {
    IDLE, RUNNING, STOPPED
}
