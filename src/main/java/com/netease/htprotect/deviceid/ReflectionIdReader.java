/*
 * Builds an instance of a class found by reflection through its Context constructor and calls one
 * of its methods that takes a Context, returning that string or null on any failure. setAccessible
 * lets the lookup reach members that aren't public.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectionIdReader {
    public static String readIdByReflection(Context context) {
        try {
            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());

            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);

            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            method.setAccessible(true);
            return (String) method.invoke(constructor.newInstance(context), context);
        } catch (Exception e) {
            return null;
        }
    }
}
