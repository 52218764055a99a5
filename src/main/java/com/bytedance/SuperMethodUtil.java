/*
 * Calls an instance method on an object through a native library, given the Method, the receiver
 * and boxed arguments. invoke first validates the method, receiver and every argument in Java, so
 * mismatches raise IllegalArgumentException or NullPointerException before native code runs. It
 * then encodes the return type and each parameter type as one-byte codes and hands them to
 * doInvoke together with the method's declaring class. Both methods first ask PatchProxy whether a
 * hot patch handles the call, and return early if it does.
 */
package com.bytedance;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Objects;

public class SuperMethodUtil {
    /**
     * Shared redirect handed to every PatchProxy.proxy call in this class; when PatchProxy reports
     * a call as supported, the method returns the patched result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // Runs once at class initialization, so the native library is loaded before doInvoke can
        // be reached; if loading fails, the class cannot be used at all.
        System.loadLibrary("supermethodutil");
    }

    /**
     * argTypes is one entry longer than argValues: index 0 holds the return type code, and index
     * i+1 holds the code for argValues[i].
     */
    private static native Object doInvoke(Method method, Object obj, Class<?> targetClass, byte[] argTypes, Object[] argValues) throws InvocationTargetException;

    public static Object invoke(Method method, Object obj, Object... args) throws IllegalArgumentException, InvocationTargetException {
        // Patch hook with id 3047; a supported result replaces the whole invocation.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method, obj, args}, null, changeQuickRedirect, true, 3047);
        if (result.isSupported) {
            return result.result;
        }
        // Validation runs before setAccessible and the type encoding, so bad input is rejected
        // without changing the Method's accessibility flag.
        checkArguments(method, obj, args);
        // Allows non-public methods to be invoked as well.
        method.setAccessible(true);
        Class[] parameterTypes = method.getParameterTypes();
        // Return type goes first, then the parameters in order; for example, int f(long, String)
        // gives [int, long, String], which encodes to the codes 4, 5 and 9.
        Class[] types = new Class[parameterTypes.length + 1];
        types[0] = method.getReturnType();
        for (int i = 0; i < parameterTypes.length; i++) {
            types[i + 1] = parameterTypes[i];
        }
        // type codes passed to the native side: return type first, then each parameter
        byte[] argTypes = new byte[types.length];
        for (int i = 0; i < types.length; i++) {
            Class clazz = types[i];
            if (clazz == void.class) {
                argTypes[i] = 0;
            } else if (clazz == byte.class) {
                argTypes[i] = 1;
            } else if (clazz == char.class) {
                argTypes[i] = 2;
            } else if (clazz == short.class) {
                argTypes[i] = 3;
            } else if (clazz == int.class) {
                argTypes[i] = 4;
            } else if (clazz == long.class) {
                argTypes[i] = 5;
            } else if (clazz == float.class) {
                argTypes[i] = 6;
            } else if (clazz == double.class) {
                argTypes[i] = 7;
            } else if (clazz == boolean.class) {
                argTypes[i] = 8;
            } else {
                // Every non-primitive type ends up here, including arrays and wrapper classes such
                // as Integer, so all of them share code 9.
                argTypes[i] = 9;
            }
        }
        // args are passed on as they are; primitive parameters arrive boxed, because
        // checkArguments demands the exact wrapper class for each one.
        return doInvoke(method, obj, method.getDeclaringClass(), argTypes, args);
    }

    /**
     * Throws on the first broken rule: the method must be non-null and non-static, obj must be
     * non-null and an instance of the declaring class, the argument count must match, and each
     * argument must fit its parameter type.
     */
    private static void checkArguments(Method method, Object obj, Object[] args) {
        if (PatchProxy.proxy(new Object[]{method, obj, args}, null, changeQuickRedirect, true, 3048).isSupported) {
            return;
        }
        if (method == null) {
            throw new IllegalArgumentException("method can not be null!");
        }
        if (Modifier.isStatic(method.getModifiers())) {
            throw new IllegalArgumentException("method can not be static!");
        }
        // Unlike the other checks, a null receiver raises NullPointerException rather than
        // IllegalArgumentException.
        Objects.requireNonNull(obj, "obj can not be null!");
        if (!method.getDeclaringClass().isInstance(obj)) {
            throw new IllegalArgumentException("the obj is not a instance of the method's declaring class!");
        }
        Class[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != args.length) {
            throw new IllegalArgumentException("the count of args is not compatible!");
        }
        // Primitive parameters need a non-null argument of exactly the matching wrapper class,
        // with no widening, so an Integer passed for a long parameter is rejected.
        for (int i = 0; i < args.length; i++) {
            boolean flag;
            Class type = parameterTypes[i];
            if (type == boolean.class) {
                flag = args[i] != null && args[i].getClass() == Boolean.class;
            } else if (type == byte.class) {
                flag = args[i] != null && args[i].getClass() == Byte.class;
            } else if (type == char.class) {
                flag = args[i] != null && args[i].getClass() == Character.class;
            } else if (type == short.class) {
                flag = args[i] != null && args[i].getClass() == Short.class;
            } else if (type == int.class) {
                flag = args[i] != null && args[i].getClass() == Integer.class;
            } else if (type == long.class) {
                flag = args[i] != null && args[i].getClass() == Long.class;
            } else if (type == float.class) {
                flag = args[i] != null && args[i].getClass() == Float.class;
            } else if (type == double.class) {
                flag = args[i] != null && args[i].getClass() == Double.class;
            } else {
                // Reference parameters accept null or any instance of the parameter type,
                // subclasses included.
                flag = args[i] == null || type.isInstance(args[i]);
            }
            if (!flag) {
                // The message numbers arguments from 1, so a failure at args[0] is reported as
                // arg1.
                throw new IllegalArgumentException("the class of arg" + (i + 1) + " is not compatible: "
                        + "real type is " + (args[i] == null ? "null" : args[i].getClass()) + " " + "real value is " + args[i] + " but needed type is " + type + ", maybe you should cast it"
                );
            }
        }
    }
}
