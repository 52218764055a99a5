package com.bytedance.bdp.bdpbase.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: reads a declared field and calls a declared method by name, looking through
 * the class and its superclasses, private members included.
 */
public class ReflectUtil {
    public static Object getField(Object target, String name) {
        try {
            Field field = findField(target.getClass(), name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new IllegalStateException("no field " + name + " in " + target.getClass(), e);
        }
    }

    /** Calls the method of that name taking as many parameters as there are arguments. */
    public static Object callMethodOrThrow(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        throw new IllegalStateException("call " + name + " failed", e);
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + target.getClass());
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
