/*
 * Calls a static two-string method found by reflection, passing key and defaultVal, and returns
 * defaultVal if the class or method can't be resolved or the call throws.
 */
package com.netease.htprotect.deviceid;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

public final class ReflectStringUtil {
    public static String invokeStringMethod(String key, String defaultVal) {
        try {
            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
            Method method = clazz.getMethod(StringDecoder._se_v1("").intern(), String.class, String.class);
            return (String) method.invoke(clazz, key, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }
}
