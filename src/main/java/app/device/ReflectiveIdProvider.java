/*
 * Produces an identifier by reflection. It loads a class by a literal name, creates it with its
 * no-argument constructor, and calls a named method that takes a Context. A null result or any of
 * the listed reflective failures yields null.
 */
package app.device;

import android.content.Context;

import apkmanager.stringen.v1.H9f741363;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveIdProvider implements IdProvider {

    @Override
    public String loadIdentifier(Context context) {
        try {
            Class<?> cls = Class.forName(H9f741363._se_v1("")
                    .intern());
            Object instance = cls.newInstance();
            Method getInfo = cls.getMethod(H9f741363._se_v1("").intern(), Context.class);
            Object result = getInfo.invoke(instance, context);
            if (result != null) {
                return (String) result;
            }
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException | ClassNotFoundException | InvocationTargetException e) {
        }
        return null;
    }
}
