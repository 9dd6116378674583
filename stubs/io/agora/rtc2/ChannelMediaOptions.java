// Stand-in for the Agora RTC SDK: options for joining a channel.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
}
