package com.bytedance.flutter.vessel.utils;

import com.bytedance.flutter.vessel.common.VesselRuntimeException;

import java.lang.reflect.Method;

/**
 * Calls methods, private ones included, that the embedding may or may not have.
 */
public class ReflectUtils {
    /** The declared method, or null when the class lacks it. */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] types) {
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | RuntimeException e) {
            return null;
        }
    }

    /** Calls method name on receiver; throws VesselRuntimeException when that fails. */
    public static Object invokeMethodWithException(Class<?> clazz, String name, Class<?>[] types, Object[] args, Object receiver) {
        Method method = getMethod(clazz, name, types);
        if (method == null) {
            throw new VesselRuntimeException("no method " + clazz.getName() + "." + name);
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            throw new VesselRuntimeException("invoke " + name + " failed", e);
        }
    }

    /** Calls method name on receivers[0] (static when empty); null when that fails. */
    public static Object invokeMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args, Object[] receivers) {
        try {
            return invokeMethodWithException(clazz, name, types, args, receivers.length > 0 ? receivers[0] : null);
        } catch (VesselRuntimeException e) {
            return null;
        }
    }

    public static Object invokeMethod(Class<?> clazz, String name, Object receiver) {
        return invokeMethod(clazz, name, new Class[0], new Object[0], new Object[]{receiver});
    }
}
