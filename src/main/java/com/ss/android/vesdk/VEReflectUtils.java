package com.ss.android.vesdk;

import java.lang.reflect.Method;

/** Calls a hidden static method by name, the argument types taken from the arguments. */
public class VEReflectUtils {
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            IllegalArgumentException mismatch = null;
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(null, args);
                    } catch (IllegalArgumentException e) {
                        // The arguments do not fit this overload; try the next one.
                        mismatch = e;
                    }
                }
            }
            if (mismatch != null) {
                throw mismatch;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            VELogger.warn("VEReflectUtils", methodName + " failed: " + e);
        }
        return null;
    }
}
