/*
 * Loads a helper class by name at runtime, creates an instance and calls its one-argument Context
 * method for an ID. Any lookup, construction or invocation failure yields null.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

/**
 * 通过反射获取 ID 的读取器
 *
 */
public final class ReflectiveIdReader {

    /**
     * 通过反射构造 helper 类的实例并获取 ID
     *
     * @param ctx 上下文
     * @return 有则返回 ID 结果，无则返回 null
     */
    public static String getIdViaClassName(Context ctx) {
        try {
            String className = StringDecoder._se_v1("").intern();
            Class<?> helperClass = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
            // and null is returned.
            Object helperInstance = helperClass.newInstance();
            Method idMethod = helperClass.
                    getMethod(StringDecoder._se_v1("").intern(), Context.class);
            return (String) idMethod.invoke(helperInstance, ctx);
        } catch (Exception e) {
            return null;
        }
    }
}
