/*
 * Wraps one reflected Method with its target object, invokes it with the given arguments and packs
 * the outcome into a Response carrying a status code, message, return value, request id and
 * callback flag. Reflection exceptions are caught, logged, reported through Utils.monitorError and
 * turned into the code. The connect-error flag is fixed at construction and only read back through
 * isConnectErrorMethod.
 */
package com.bytedance.bdp.bdpbase.ipc;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calling remote method
 */

public final class MethodInvoker {

    private static final String TAG = "IPC_MethodInvoker";
    static public ChangeQuickRedirect changeQuickRedirect = null;
    private final Object mTarget;
    private final Method mMethod;
    private final boolean mIsConnectError;

    public boolean isConnectErrorMethod() {
        return mIsConnectError;
    }

    MethodInvoker(Object target, Method method) {
        this(target, method, false);
    }

    MethodInvoker(Object target, Method method, boolean isConnectError) {
        this.mIsConnectError = isConnectError;
        Utils.checkNotNull(target, "Target cannot be null.");
        Utils.checkNotNull(method, "Method cannot be null.");
        this.mTarget = target;
        this.mMethod = method;
        // setAccessible lets non-public methods be invoked; without it such calls would end in
        // IllegalAccessException and code 400.
        mMethod.setAccessible(true);
    }

    Response execute(Object[] args, final long requestId, boolean callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{args, new Long(requestId), new Byte((callback ? (byte) 1 : (byte) 0))}, this, changeQuickRedirect, false, 14354);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        final String methodName = mMethod.getName();
        final String className = mMethod.getDeclaringClass().getSimpleName();
        BdpLogger.i(TAG, "MethodInvoker invoking: " + methodName);
        String msg = String.format("Call method '%s' successfully!", methodName);
        Throwable throwable = null;
        // Codes: 200 means success, 400 means reflection denied access, and 401 means the invoked
        // method itself threw.
        int code = 200;
        Object value = null;
        try {
            value = mMethod.invoke(mTarget, args);

        } catch (IllegalAccessException e) {
            throwable = e;
            BdpLogger.e(TAG, "method: " + methodName + " catch exception: " + throwable);
            code = 400;

        } catch (InvocationTargetException e) {
            // Unwraps to the method's own exception, so the log and the report name the real cause
            // rather than the reflection wrapper.
            throwable = e.getTargetException();
            code = 401;
            BdpLogger.e(TAG, "Exception occur when execute method: {" + className + "-" + methodName + "}, ",
                    throwable);
            Utils.logOrThrow(TAG, throwable);
        }
        if (throwable != null) {
            msg = "Exception occur when execute method: " + methodName + ", exception: " + throwable;
            String errType = "method_invocation_fail";
            // The error type follows the code: 400 becomes method_illegal_access, and any other
            // failure stays method_invocation_fail.
            if (code == 400) {
                errType = "method_illegal_access";
            }
            Utils.monitorError(errType, className, methodName, throwable.getClass().getName());
        }
        // After a failure, value stays null and msg holds the exception text, and the outcome is
        // returned as a Response rather than thrown.
        return new Response(code, msg, value, requestId, callback);
    }

    static class MethodInvokeException extends RuntimeException {

        public MethodInvokeException() {
        }

        public MethodInvokeException(String message) {
            super(message);
        }

        public MethodInvokeException(Throwable cause) {
            super(cause);
        }

        public MethodInvokeException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
