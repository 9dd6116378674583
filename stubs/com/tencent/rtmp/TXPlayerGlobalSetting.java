// Stand-in for the live player SDK: player-wide settings.
package com.tencent.rtmp;

public class TXPlayerGlobalSetting {
    static boolean licenseFlexibleValid;

    public static void setLicenseFlexibleValid(boolean flexible) {
        licenseFlexibleValid = flexible;
    }
}
