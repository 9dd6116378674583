/*
 * Fetches an ID by calling a hidden no-argument method on the KeyguardManager system service
 * through reflection, returning null on any failure.
 */
package com.netease.htprotect.deviceid;

import android.app.KeyguardManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

/**
 * 通过 KeyguardManager 里面的隐藏方法获取 ID
 *
 */
public final class KeyguardIdReader {

    /**
     * 通过反射调用 KeyguardManager 的隐藏方法
     */
    public static String getIdViaKeyguard(Context ctx) {
        try {
            KeyguardManager km = (KeyguardManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
            if (km == null) {
                return null;
            }
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones. A missing method or failed invoke returns null.
            Method m = km.getClass().getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            return (String) m.invoke(km);
        } catch (Exception ex) {
            return null;
        }
    }
}
