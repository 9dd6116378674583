// Stand-in for the Agora RTC SDK: the error of a direct CDN push.
package io.agora.rtc2;

public enum DirectCdnStreamingError {
    OK
}
