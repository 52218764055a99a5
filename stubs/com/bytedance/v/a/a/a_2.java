/*
 * Stand-in for a class-lookup helper of a ByteDance SDK (obfuscated name): a(name) is the class of
 * that name in the app's class loader, or null when there is none.
 */
package com.bytedance.v.a.a;

public final class a_2 {
    private a_2() {
    }

    public static Class<?> a(String className) {
        try {
            return Class.forName(className, false, a_2.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
