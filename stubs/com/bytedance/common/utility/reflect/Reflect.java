// Stand-in for the common utility library (outside SDK): a fluent wrapper over Java reflection.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Method;

public final class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** Calls the named method (declared on the class or a superclass, any access) with the arguments. */
    public Reflect call(String name, Object... args) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return new Reflect(method.invoke(object, args));
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        if (e instanceof IllegalArgumentException) {
                            continue;
                        }
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
