// Stand-in for the Agora RTC SDK: options for the audience role.
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel;
}
