// Stand-in for the SDK's native settings (JNI): no user id has been set.
package com.tencent.liteav;

public final class LiveSettingJni {
    private LiveSettingJni() {
    }

    public static String getUserId() {
        return "";
    }
}
