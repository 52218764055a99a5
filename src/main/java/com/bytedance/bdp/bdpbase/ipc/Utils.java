/*
 * Supports a cross-process call layer with static helpers that validate remote service interfaces
 * and methods by reflection, map parameter classes to integer type codes, build readable class and
 * method names, format exceptions, and report errors, bind results and call timings as monitor
 * events. Nearly every method first hands its arguments to PatchProxy.proxy with the shared
 * changeQuickRedirect field and, when that reports isSupported, returns the proxy's result instead
 * of running its own body. Error helpers log always and throw or toast only when the app channel
 * equals the local-test constant. The monitor methods build JSON on a background task, and
 * monitorIpcResult feeds monitorSuccessRate, which keeps running counters in SharedPreferences
 * guarded by the Utils.class lock.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor;
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.bdpbase.ipc.annotation.ConnectError;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.bdp.bdpbase.util.ToastUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {

    /**
     * Shared prefix for log tags: it builds TAG as "IPC_Utils" and the monitor tags as
     * "IPC_Utils_monitor".
     */
    public static final String TAG_PREFIX = "IPC_";

    private static final String TAG = TAG_PREFIX + "Utils";

    /**
     * Passed to every PatchProxy.proxy call in this class, including those inside the monitor
     * runnables; when a call comes back with isSupported set, the method returns proxy.result (or
     * simply returns, for void methods) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private constructor so the class is only used through its static members.
     */
    private Utils() {
    }

    // check if it's in ui thread.
    static boolean isUIThread() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 14425);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Looper.myLooper() is null on a thread without a Looper, so such threads compare unequal
        // to the main looper and count as not the UI thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Null or empty arrays give false; otherwise the scan stops at the first annotation of the ipc
     * Callback type. checkMethodParcelable uses this to let callback parameters skip the
     * supported-type check.
     */
    public static boolean containCallbackAnnotation(Annotation[] annotations) {
        if (annotations != null && annotations.length > 0) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof com.bytedance.bdp.bdpbase.ipc.annotation.Callback) {
                    return true;
                }
            }
        }
        return false;
    }

    // check class type can only be String, CharSequence and primitive type, and can't support other types.
    static boolean canOnlyBeInType(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14403);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Boxed wrappers pass too, because isPrimitiveType accepts them: Integer.class gives true,
        // while String[].class or any Parcelable gives false.
        return isPrimitiveType(cls) || cls == String.class || cls == CharSequence.class;
    }

    static boolean isConnectError(Method method) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method}, null, changeQuickRedirect, true, 14409);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Only the presence of the ConnectError annotation on the method itself is checked; its
        // attributes are not read.
        return method.isAnnotationPresent(ConnectError.class);
    }

    static boolean isStringBlank(String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 14402);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Null counts as blank, and trim drops every leading and trailing character up to the
        // space code, so "  " or "\t" are blank as well.
        return value == null || value.trim().length() == 0;
    }

    public static String parseClassName(Class<?> service) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 14436);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String className = null;
        // An interface without the RemoteInterface annotation keeps className null, which
        // isStringBlank treats as blank.
        RemoteInterface annotation = service.getAnnotation(RemoteInterface.class);
        if (annotation != null) {
            className = annotation.value();
        }
        // The annotation value wins unless blank: interface Foo with @RemoteInterface("") or no
        // annotation yields "Foo", while @RemoteInterface("bar") yields "bar".
        return isStringBlank(className) ? service.getSimpleName() : className;
    }

    static String parseMethodName(Method method) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method}, null, changeQuickRedirect, true, 14414);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String methodName = method.getName();
        Class<?>[] parameterTypes = method.getParameterTypes();
        // Builds a signature string through getMethodParameters, e.g. foo(int, Integer,
        // JSONObject) gives "foo(int,int,JSON)", so a primitive and its wrapper produce the same
        // text.
        return methodName + "(" + getMethodParameters(parameterTypes) + ")";
    }

    static <T> void validateServiceInterface(Class<T> service) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 14419);
        if (proxy.isSupported) {
            return;
        }
        // Only interfaces can describe a remote API; classes and abstract classes are rejected.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Zero or one directly extended interface is allowed; two or more throw.
        if (service.getInterfaces().length > 1) {
            throw new IllegalArgumentException("API interfaces must only extend ipc interfaces.");
        }
    }

    /**
     * hard check process exist by pid
     *
     * @param processID process ID
     */
    public static boolean checkProcessAliveByPid(int processID) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{processID}, null, changeQuickRedirect, true, 14435);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Reads the running process list of this app through the system ActivityManager of the
        // application context.
        Context application = BdpBaseApp.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processList =
                ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is handled as an empty list.
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                // Linear scan for a matching pid; the first match returns true at once and nothing
                // is logged.
                if (processID == processInfo.pid) {
                    return true;
                }
            }
        }

        // Reached only when no pid matched; the logged size is 0 when the list was null.
        BdpLogger.e(TAG, "cannot find processID of '" + processID + "', currentProcessInfo size=" +
                (processList == null ? 0 : processList.size()));

        return false;
    }

    static boolean isLocalTest() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 14431);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The channel is read on every call; TextUtils.equals treats a null channel as unequal, so
        // a missing channel never counts as local test.
        return TextUtils.equals(BdpAppInfoUtil.getInstance().getChannel(), LOCAL_TEST);
    }

    static String format(String pattern, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pattern, args}, null, changeQuickRedirect, true, 14406);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Locale.US keeps digits and decimal separators the same on every device, e.g. "%.2f" of
        // 1.5 always gives "1.50", never "1,50".
        return String.format(Locale.US, pattern, args);
    }

    // Formats the throwable's class, message and at most five stack frames.
    public static String convertExceptionToStr(Throwable throwable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 14408);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null throwable yields an empty string instead of an exception, so callers may pass
        // whatever they caught.
        if (throwable == null) {
            return "";
        }
        // A null message is appended as the text "null" by string concatenation.
        StringBuilder sb = new StringBuilder(throwable.getClass().getName()
                + ": "
                + throwable.getMessage());
        sb.append('\n');
        StackTraceElement[] elements = throwable.getStackTrace();
        // Caps the trace at five frames: a throwable with 12 frames prints five "\tat" lines, one
        // with no frames prints only the header line.
        int elementsLength = Math.min(elements.length, 5);

        for (int i = 0; i < elementsLength; ++i) {
            sb.append("\tat ")
                    .append(elements[i])
                    .append('\n');
        }

        return sb.toString();
    }

    public static Object createObjFromClassName(String className) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{className}, null, changeQuickRedirect, true, 14404);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object result = null;
        // One message is shared by all three catch branches; only the attached exception text
        // differs.
        String errorMsg = "create new instance of class '" + className + "' catch error";
        try {
            // Needs a class loadable by Class.forName with an accessible no-argument constructor;
            // the three caught failures are logged and leave result null, while other throwables
            // propagate to the caller.
            result = Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            BdpLogger.e(TAG, errorMsg, convertExceptionToStr(e));
        } catch (IllegalAccessException e) {
            BdpLogger.e(TAG, errorMsg, convertExceptionToStr(e));
        } catch (ClassNotFoundException e) {
            BdpLogger.e(TAG, errorMsg, convertExceptionToStr(e));
        }
        return result;
    }

    private static String getClassName(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14413);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Wrapper classes are named by their primitive names, so Integer.class and int.class both
        // print "int" (the primitive falls to getSimpleName, which is already "int"); JSONObject
        // prints "JSON" and anything else its simple name.
        if (cls == Boolean.class) {
            return "boolean";
        } else if (cls == Byte.class) {
            return "byte";
        } else if (cls == Character.class) {
            return "char";
        } else if (cls == Short.class) {
            return "short";
        } else if (cls == Integer.class) {
            return "int";
        } else if (cls == Long.class) {
            return "long";
        } else if (cls == Float.class) {
            return "float";
        } else if (cls == Double.class) {
            return "double";
        } else if (cls == Void.class) {
            return "void";
        } else if (cls == String.class) {
            return "String";
        } else if (cls == JSONObject.class) {
            return "JSON";
        } else if (cls == JSONArray.class) {
            return "JSONArray";
        } else if (cls == Bundle.class) {
            return "Bundle";
        } else {
            return cls.getSimpleName();
        }
    }

    private static String getMethodParameters(Class<?>[] paramCls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{paramCls}, null, changeQuickRedirect, true, 14401);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        final int count = paramCls.length;
        // No parameters gives an empty string, so parseMethodName produces e.g. "run()".
        if (count == 0) {
            return sb.toString();
        }
        // Joins names with a bare comma, no spaces: [int, String] becomes "int,String".
        sb.append(getClassName(paramCls[0]));
        for (int i = 1; i < count; i++) {
            sb.append(",");
            sb.append(getClassName(paramCls[i]));
        }
        return sb.toString();
    }

    // get method with 'readFromParcel(Parcel in)'.
    public static Method getMethodReadFromParcel(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14418);
        if (proxy.isSupported) {
            return (Method) proxy.result;
        }
        Method method = null;
        // A null class throws NullPointerException with the given message before any lookup.
        checkNotNull(cls, "Class must not be null.");
        try {
            // getMethod sees only public methods, inherited ones included, taking exactly one
            // Parcel parameter; when none exists the error is logged and null is returned.
            method = cls.getMethod("readFromParcel", Parcel.class);
        } catch (NoSuchMethodException e) {
            BdpLogger.e(TAG, "No public readFromParcel() method in class:" + cls.getName());
        } catch (SecurityException e) {
            BdpLogger.e(TAG, "SecurityException when get readFromParcel() method in class:" + cls.getName());
        }
        return method;
    }

    /**
     * Gives the fallback value for a primitive return type: numeric types get -1 in their own
     * width, boolean gets false and char gets Character.MAX_VALUE.
     */
    static Object getPrimitiveDefaultResult(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14415);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object result = null;
        if (cls == boolean.class) {
            result = Boolean.FALSE;
        } else if (cls == byte.class) {
            result = (byte) -1;
        } else if (cls == char.class) {
            result = Character.MAX_VALUE;
        } else if (cls == short.class) {
            result = (short) -1;
        } else if (cls == int.class) {
            result = -1;
        } else if (cls == long.class) {
            result = (long) -1;
        } else if (cls == float.class) {
            result = (float) -1;
        } else if (cls == double.class) {
            result = (double) -1;
        } else if (cls == void.class) {
            // void, and every class not listed above including the wrappers such as Integer.class,
            // leaves result null.
            result = null;
        }
        return result;
    }

    static boolean isDebugMode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 14410);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Switches to the application context so the package name and cache directory do not
        // depend on the caller's context.
        context = context.getApplicationContext();

        // One fixed package name is always treated as debug mode without checking any file.
        if ("com.bytedance.miniapp.app".equals(context.getPackageName())) {
            return true;
        }
        String DEBUG_DIR = context.getExternalCacheDir() + File.separator;
        // Otherwise debug mode needs a file named debug.flag in the external cache directory.
        File file = new File(DEBUG_DIR, "debug.flag");
        boolean isDebugMode = false;
        if (file.exists()) {
            // An existing file is not enough; DebugUtil.checkDebugSign must also accept its
            // contents, else the result stays false.
            isDebugMode = DebugUtil.checkDebugSign(file.getAbsolutePath());
        }
        return isDebugMode;
    }

    static boolean isPrimitiveType(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14405);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // isPrimitive is also true for void.class, so void counts here along with the eight
        // primitives and their eight wrapper classes.
        return cls.isPrimitive() || cls == Byte.class || cls == Short.class || cls == Integer.class
                || cls == Long.class || cls == Float.class || cls == Double.class ||
                cls == Boolean.class || cls == Character.class;
    }

    /**
     * Tests the codes returned by getTypeByClass for array classes: 9 to 16 are the primitive
     * arrays, 18 is String[], 20 is CharSequence[] and 22 is Parcelable arrays.
     */
    public static boolean isArrayType(int paramType) {
        // Codes 17, 19 and 21 (String, CharSequence, Parcelable) and 23 or 24 (List, Map) are not
        // arrays, so they give false.
        return paramType == 9 ||
                paramType == 10 ||
                paramType == 11 ||
                paramType == 12 ||
                paramType == 13 ||
                paramType == 14 ||
                paramType == 15 ||
                paramType == 16 ||
                paramType == 18 ||
                paramType == 20 ||
                paramType == 22;
    }


    /**
     * Returns the remote interface name and the implementation class name as a pair; without the
     * annotation the pair is (simple name, "").
     */
    static Pair<String, String> parseClassNameAndImplClassName(Class<?> service) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 14434);
        if (proxy.isSupported) {
            return (Pair<String, String>) proxy.result;
        }
        String className = "";
        String implClassName = "";
        RemoteInterface annotation = service.getAnnotation(RemoteInterface.class);
        if (annotation != null) {
            // isAssignableFrom(Void.class) holds when target is Void or Object, so either of those
            // leaves the implementation name empty; any other target supplies its fully qualified
            // name.
            if (!annotation.target().isAssignableFrom(Void.class)) {
                implClassName = annotation.target().getName();
            }
            className = annotation.value();
        }

        // Same name rule as parseClassName, except a missing value starts as "" rather than null;
        // both count as blank.
        return Pair.create(isStringBlank(className) ? service.getSimpleName() : className, implClassName);
    }

    public static Class<?> validateTargetObject(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, 14407);
        if (proxy.isSupported) {
            return (Class<?>) proxy.result;
        }
        // A null object fails at once with a NullPointerException carrying this message.
        Objects.requireNonNull(obj, "Object to (un)register must not be null.");

        // getInterfaces lists only the interfaces declared directly by the runtime class, so a
        // class implementing A and B, or a subclass declaring none of its own, is rejected.
        if (obj.getClass().getInterfaces().length != 1) {
            throw new IllegalArgumentException("Remote object must extend just one interface.");
        }

        Class<?> serviceClass = obj.getClass().getInterfaces()[0];

        // The single interface must carry RemoteInterface; it is returned as the service key for
        // the object.
        if (!serviceClass.isAnnotationPresent(RemoteInterface.class)) {
            throw new IllegalArgumentException("Interface doesn't has @RemoteInterface annotation.");
        }

        return serviceClass;
    }

    public static Object createArrayFromComponentType(String componentType, int length) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{componentType, length}, null, changeQuickRedirect, true, 14423);
        if (proxy.isSupported) {
            return proxy.result;
        }
        Object result = null;
        try {
            // componentType must be a name Class.forName can load, so primitive names such as
            // "int" fail, are logged and give null; a negative length is not caught here.
            result = Array.newInstance(Class.forName(componentType), length);
        } catch (ClassNotFoundException e) {
            BdpLogger.e(TAG, "createArrayFromComponentType catch exception", e);
        }
        return result;
    }

    static void logErrorOrThrowIllegalState(String tag, String errorMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, errorMsg}, null, changeQuickRedirect, true, 14417);
        if (proxy.isSupported) {
            return;
        }
        // Logging happens in every build; the throw below only in the local-test channel.
        BdpLogger.e(tag, errorMsg);
        if (isLocalTest()) {
            throw new IllegalStateException(errorMsg);
        }
    }

    static void logErrorOrThrowNoSuchElementException(String tag, Exception e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, e}, null, changeQuickRedirect, true, 14422);
        if (proxy.isSupported) {
            return;
        }
        // A null exception logs a placeholder message and never throws, even in local test.
        String errorMsg = e == null ? "exception is empty" : e.getMessage();
        BdpLogger.e(tag, errorMsg);
        if (isLocalTest() && e != null) {
            // The message is carried over to the new exception, but the original exception is not
            // attached as a cause.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    static void logOrThrow(String tag, Throwable e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, e}, null, changeQuickRedirect, true, 14421);
        if (proxy.isSupported) {
            return;
        }
        // With a null throwable the concatenation logs "{null}" and the trace formatting and throw
        // below are skipped.
        BdpLogger.e(tag, "method invoke exception: {" + e + "}");
        if (e != null) {
            BdpLogger.e(tag, convertExceptionToStr(e));
        }
        if (isLocalTest() && e != null) {
            // In local test the original throwable is wrapped in
            // MethodInvoker.MethodInvokeException and thrown to the caller.
            throw new MethodInvoker.MethodInvokeException(e);
        }
    }

    static void logErrorOrThrow(Context context, String tag, String errorMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, tag, errorMsg}, null, changeQuickRedirect, true, 14428);
        if (proxy.isSupported) {
            return;
        }
        BdpLogger.e(tag, errorMsg);
        // A toast needs both the local-test channel and debug mode; a null message shows an empty
        // toast.
        if (isLocalTest() && isDebugMode(context)) {
            ToastUtils.INSTANCE.showToast(context, errorMsg != null ? errorMsg : "", 1);
        }
    }

    private static final String LOCAL_TEST = "local_test";
    /**
     * Probability used by monitorIpcResult: about one call in twenty uploads its timing metrics.
     */
    static final double TIME_STATISTIC_SAMPLE_RATE = 0.05;

    // ---- METHOD ERROR ----
    static final String ERROR_CANNOT_GET_BINDER = "cannot_get_binder";
    static final String ERROR_S_TO_C_CALLBACK_TRANSACT_FAIL = "ICallback_callback_fail";
    static final String ERROR_BLOCK_GET_OVERTIME = "block_getITransfer_overtime";
    static final String ERROR_METHOD_INVOCATION_FAIL = "method_invocation_fail";
    static final String ERROR_METHOD_NOT_FOUND = "method_not_found";
    static final String ERROR_PARSE_METHOD_PARAMETER_FAIL = "parse_parameter_error";
    static final String ERROR_CLIENT_TRANSACT_REQUEST_OR_SERVER_TRANSACT_RESPONSE_FAIL = "iTransfer_execute_catch_error";
    static final String ERROR_SERVER_RESPONSE_NULL = "server_response_null";
    static final String ERROR_CLIENT_CALLBACK_RESPONSE_NULL = "client_response_callback_null";
    static final String ERROR_SERVER_CANNOT_FIND_CALLBACK_BINDER = "server_not_find_ICallback";
    static final String ERROR_SERVER_RETURN_UNSUCCESSFUL_RESPONSE = "unsuccessful_response";
    static final String ERROR_METHOD_ILLEGAL_ACCESS = "method_illegal_access";

    // ---- BIND ERROR ----
    static final String ERROR_UNABLE_TO_BIND = "unable_to_bind";
    static final String ERROR_TARGET_BINDER_PROCESS_DIED = "target_binder_process_died";
    static final String ERROR_NULL_BINDER_IN_CONNECT = "null_binder_in_service_connected";
    static final String ERROR_GET_BINDER_IN_MAIN_THREAD = "get_binder_in_main_thread";

    // ---- MONITOR ----
    static final String IPC_ERROR_MONITOR_KEY = "mp_ipc_error";
    static final String IPC_BIND_RESULT_MONITOR_KEY = "mp_ipc_bind_result";
    static final String IPC_EXECUTE_RESULT_MONITOR_KEY = "mp_ipc_execute_result";
    static final String IPC_SUCCESS_RATE_MONITOR_KEY = "mp_ipc_success_rate";
    static final String IPC_BIND_SCENE_SERVICE_CONNECTED = "on_service_connected";
    static final String IPC_BIND_SCENE_OVERTIME_CHECK = "bind_overtime_check";
    /**
     * Combined success and fail count at which monitorSuccessRate uploads a rate and resets its
     * counters.
     */
    static final int IPC_RESULT_MONITOR_THRESHOLD = 100;

    public static void monitorError(String errorType, String targetClass, String methodName, String exceptionType) {
        if (PatchProxy.proxy(new Object[]{errorType, targetClass, methodName, exceptionType}, null, changeQuickRedirect, true, 14416).isSupported) {
            return;
        }
        // The process check and JSON building run inside this task, so the calling thread only
        // schedules it.
        Runnable monitorTask = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14398).isSupported) {
                    return;
                }
                JSONObject category = new JSONObject();
                JSONObject metric = new JSONObject();
                Context context = BdpBaseApp.getApplication();
                // Evaluated when the task runs, so it reports whether the process named after the
                // package exists at that moment.
                boolean isMainProcessAlive = ProcessUtil.checkProcessExist(context, context.getPackageName());
                try {
                    category.put("error_type", errorType);
                    category.put("target_class", targetClass);
                    category.put("method_name", methodName);
                    category.put("is_main_process_alive", isMainProcessAlive ? "true" : "false");
                    category.put("exception_type", exceptionType);
                } catch (JSONException exception) {
                    BdpLogger.e(TAG, "monitorError catch json exception", exception);
                }
                BdpAppMonitor.event(null,
                        IPC_ERROR_MONITOR_KEY,
                        category,
                        metric,
                        new JSONObject());
            }
        };
        // BdpPool.getIoOpt chooses between a non-cancellable CPU task built with BdpTask.Builder
        // and the IO pool; the other monitor methods use the same switch.
        if (BdpPool.getIoOpt()) {
            new BdpTask.Builder().onCPU().nonCancel().runnable(monitorTask).start();
        } else {
            BdpPool.execute(BdpTask.TaskType.IO, monitorTask);
        }
    }

    public static void monitorNotSuccessResponse(String targetClass, String methodName, int status, boolean isCallback) {
        if (PatchProxy.proxy(new Object[]{targetClass, methodName, status, Byte.valueOf((byte) (isCallback ? 1 : 0))}, null, changeQuickRedirect, true, 14424).isSupported) {
            return;
        }
        String errorType = ERROR_SERVER_RETURN_UNSUCCESSFUL_RESPONSE;
        // Status 404 maps to method_not_found, 505 to a null-response error chosen by isCallback,
        // and any other status keeps unsuccessful_response; e.g. 505 with isCallback true reports
        // client_response_callback_null.
        switch (status) {
            case 404:
                errorType = ERROR_METHOD_NOT_FOUND;
                break;
            case 505:
                errorType = isCallback ? ERROR_CLIENT_CALLBACK_RESPONSE_NULL : ERROR_SERVER_RESPONSE_NULL;
                break;
            default:
                break;
        }

        // statuses 400 and 401 are not monitored
        if (status != 400 && status != 401) {
            // No exception type is reported for response statuses, so exception_type is put as
            // null.
            monitorError(errorType, targetClass, methodName, null);
        }
    }

    public static void monitorBindResult(final String targetProcess, final String bindResult, final String getRemoteBinderScene, final long bindTime, final boolean bindForUse, final boolean bindFirstTime, final boolean targetProcessAlive) {
        if (PatchProxy.proxy(new Object[]{targetProcess, bindResult, getRemoteBinderScene, Long.valueOf(bindTime), Byte.valueOf((byte) (bindForUse ? 1 : 0)), Byte.valueOf((byte) (bindFirstTime ? 1 : 0)), Byte.valueOf((byte) (targetProcessAlive ? 1 : 0))}, null, changeQuickRedirect, true, 14412).isSupported) {
            return;
        }
        // The application context is captured for the task; the log line below runs on the calling
        // thread and evaluates isMainProcess there as well.
        final Context context = BdpBaseApp.getApplication();
        BdpLogger.i(TAG + "_monitor", "calling monitorBindResult, target=" + targetProcess
                + ", bindSuccess=" + bindResult
                + ", scene=" + getRemoteBinderScene
                + ", duration=" + bindTime
                + ", use=" + bindForUse
                + ", firstBind=" + bindFirstTime
                + ", targetAlive=" + targetProcessAlive
                + ", mainProcess=" + ProcessUtil.isMainProcess(context));
        Runnable monitorTask = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14400).isSupported) {
                    return;
                }
                // Re-evaluated inside the task rather than reusing the value computed for the log
                // line.
                boolean isMainProcess = ProcessUtil.isMainProcess(context);

                JSONObject category = new JSONObject();
                JSONObject metric = new JSONObject();
                try {
                    category.put("target_process", targetProcess);
                    category.put("get_binder_scene", getRemoteBinderScene);
                    category.put("bind_success", bindResult);
                    // Booleans are written as the strings "main"/"child" or "true"/"false", not as
                    // JSON booleans.
                    category.put("current_process", isMainProcess ? "main" : "child");
                    category.put("whether_to_use", bindForUse ? "true" : "false");
                    category.put("first_time_bind", bindFirstTime ? "true" : "false");
                    category.put("target_process_alive", targetProcessAlive ? "true" : "false");

                    // Duration goes into the metric object as the raw bindTime, with no unit
                    // conversion.
                    metric.put("duration", bindTime);
                } catch (JSONException e) {
                    BdpLogger.e(TAG, "monitor bind result catch error", e);
                }

                BdpAppMonitor.event(null,
                        IPC_BIND_RESULT_MONITOR_KEY,
                        category,
                        metric,
                        new JSONObject());
            }
        };
        if (BdpPool.getIoOpt()) {
            new BdpTask.Builder().onCPU().nonCancel().runnable(monitorTask).start();
        } else {
            BdpPool.execute(BdpTask.TaskType.IO, monitorTask);
        }
    }

    private static void monitorSuccessRate(boolean isSuccess) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (isSuccess ? 1 : 0))}, null, changeQuickRedirect, true, 14420).isSupported) {
            return;
        }
        // Counters live in a preferences file named "ipc_success_rate_statistics" under the keys
        // "success" and "fail".
        SharedPreferences sharedPreferences = BdpAppKVUtil.getInstance().getSharedPreferences(BdpBaseApp.getApplication(), "ipc_success_rate_statistics");
        // The lock makes the read, increment and write a single step within this process, so two
        // tasks cannot read the same counts and lose one update.
        synchronized (Utils.class) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Missing keys read as 0, which is also the state right after an upload removes them.
            int successCount = sharedPreferences.getInt("success", 0);
            int failCount = sharedPreferences.getInt("fail", 0);

            if (isSuccess) {
                successCount++;
            } else {
                failCount++;
            }

            final int totalCount = successCount + failCount;
            // Example: stored success 80 and fail 19, then a success arrives: 81 plus 19 reaches
            // 100, so both keys are removed and a rate of 0.81 is uploaded.
            if (totalCount >= IPC_RESULT_MONITOR_THRESHOLD) {
                editor.remove("success");
                editor.remove("fail");
                // Multiplying by 1.0 forces floating division; totalCount is at least 100 here, so
                // there is no division by zero.
                double successRate = successCount * 1.0 / totalCount;
                BdpLogger.d(TAG + "_monitor", "total count reach threshold, upload, total = " + totalCount + ", success rate=" + successRate);
                JSONObject category = new JSONObject();
                JSONObject metric = new JSONObject();
                try {
                    category.put("total_count", totalCount);
                    metric.put("success_count", successCount);
                    metric.put("fail_count", failCount);
                    metric.put("success_rate", successRate);
                } catch (JSONException e) {
                    BdpLogger.e(TAG + "_monitor", "monitorSuccessRate catch json exception", e);
                }
                BdpAppMonitor.event(null,
                        IPC_SUCCESS_RATE_MONITOR_KEY,
                        category,
                        metric,
                        new JSONObject());
            } else {
                // Below the threshold only the counter that changed is written; the other key
                // keeps its stored value.
                if (isSuccess) {
                    editor.putInt("success", successCount);
                } else {
                    editor.putInt("fail", failCount);
                }
            }

            // apply writes asynchronously and runs for both branches, committing either the
            // removal or the new count.
            editor.apply();
        }
    }

    public static void monitorIpcResult(final String method, final boolean success, final boolean requireCallback, final long prepareParameterDuration, final long getBinderDuration, final long iTransferExecuteDuration, final long transferRequestDuration, final long transferResponseDuration) {
        if (PatchProxy.proxy(new Object[]{method, Byte.valueOf((byte) (success ? 1 : 0)), Byte.valueOf((byte) (requireCallback ? 1 : 0)), Long.valueOf(prepareParameterDuration), Long.valueOf(getBinderDuration), Long.valueOf(iTransferExecuteDuration), Long.valueOf(transferRequestDuration), Long.valueOf(transferResponseDuration)}, null, changeQuickRedirect, true, 14432).isSupported) {
            return;
        }
        Runnable monitorTask = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14399).isSupported) {
                    return;
                }
                // Every call counts toward the success rate, while the timing upload below is
                // sampled.
                Utils.monitorSuccessRate(success);

                double randomSample = Math.random();
                // Math.random returns a value in [0, 1), so the test passes with probability 0.05.
                boolean needMonitor = randomSample < TIME_STATISTIC_SAMPLE_RATE;
                if (needMonitor) {
                    // ns to ms
                    double prepareParamsCost = prepareParameterDuration;
                    // Durations are taken as nanoseconds: 2,500,000 becomes 2.5 ms, while zero or
                    // negative values are kept as they are, e.g. -1 stays -1.0.
                    if (prepareParameterDuration > 0) {
                        prepareParamsCost /= 1e6;
                    }
                    double binderCost = getBinderDuration;
                    if (getBinderDuration > 0) {
                        binderCost /= 1e6;
                    }
                    double executeCost = iTransferExecuteDuration;
                    if (iTransferExecuteDuration > 0) {
                        executeCost /= 1e6;
                    }
                    double transRequestCost = transferRequestDuration;
                    if (transferRequestDuration > 0) {
                        transRequestCost /= 1e6;
                    }
                    double transResponseCost = transferResponseDuration;
                    if (transferResponseDuration > 0) {
                        transResponseCost /= 1e6;
                    }
                    BdpLogger.d(TAG + "_monitor", "calling monitorIpcResult", "method " + method
                            + ", success " + success
                            + ", callback " + requireCallback
                            + ", prepare=" + prepareParamsCost + "ms"
                            + ", binder=" + binderCost + "ms"
                            + ", execute=" + executeCost + "ms"
                            + ", transRequest=" + transRequestCost + "ms"
                            + ", transResponse=" + transResponseCost + "ms");
                    JSONObject category = new JSONObject();
                    JSONObject metric = new JSONObject();
                    try {
                        category.put("method_name", method);
                        category.put("execute_result", success ? "success" : "fail");
                        category.put("is_callback", requireCallback ? "true" : "false");
                        metric.put("prepare_cost", prepareParamsCost);
                        metric.put("get_binder_cost", binderCost);
                        metric.put("execute_cost", executeCost);
                        metric.put("transact_request_cost", transRequestCost);
                        metric.put("transact_response_cost", transResponseCost);
                    } catch (JSONException e) {
                        BdpLogger.e(TAG, "monitorIpcResult catch json exception", e);
                    }

                    BdpAppMonitor.event(null,
                            IPC_EXECUTE_RESULT_MONITOR_KEY,
                            category,
                            metric,
                            new JSONObject());
                }
            }
        };
        if (BdpPool.getIoOpt()) {
            new BdpTask.Builder().onCPU().nonCancel().runnable(monitorTask).start();
        } else {
            BdpPool.execute(BdpTask.TaskType.IO, monitorTask);
        }
    }

    public static Boolean checkMethodParcelable(Method method) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method}, null, changeQuickRedirect, true, 14427);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // check return type
        Class<?> returnType = method.getReturnType();
        // void and Call return types skip the check; any other return type must map to a nonzero
        // type code.
        if (returnType != void.class && returnType != Call.class) {
            final int type = getTypeByClass(returnType);
            // Type code 0 means getTypeByClass does not support the class, so the method cannot be
            // carried.
            if (type == 0) {
                BdpLogger.e(TAG, "return type '" + returnType.getName() + "' is not support");
                return false;
            }
        }

        // check parameter type
        Class<?>[] parameterTypes = method.getParameterTypes();
        Annotation[][] parameterAnnotationsArray = method.getParameterAnnotations();
        // getParameterTypes and getParameterAnnotations are expected to have one entry per
        // parameter; a mismatch means annotations cannot be paired with their types.
        if (parameterTypes.length != parameterAnnotationsArray.length) {
            BdpLogger.e(TAG, "parse parameter error, "
                    + "method=" + method.getName()
                    + ", paramCls.length=" + parameterTypes.length
                    + ", paramAnnotations.length=" + parameterAnnotationsArray.length
                    + ", from " + method.getDeclaringClass());

            // The counts are packed into the exception type, e.g. 3 types and 2 annotation arrays
            // give "cache_callback_3_2".
            Utils.monitorError(ERROR_PARSE_METHOD_PARAMETER_FAIL, method.getDeclaringClass().getName(), method.getName(), "cache_callback_"
                    + parameterTypes.length
                    + "_"
                    + parameterAnnotationsArray.length);

            StringBuilder sb = new StringBuilder("parameterType" + ": \n");
            for (Class<?> type : parameterTypes) {
                sb.append(type.getName());
                sb.append("\n");
            }
            BdpLogger.e(TAG, sb.toString());

            StringBuilder sb2 = new StringBuilder("parameterAnnotationsArray" + ": \n");
            for (Annotation[] annotations : parameterAnnotationsArray) {
                sb2.append(Arrays.toString(annotations));
                sb2.append("\n");
            }
            BdpLogger.e(TAG, sb2.toString());

            // the mismatch is only reported, the method is still treated as parcelable
            return true;
        }
        int length = parameterTypes.length;
        // Index i pairs each parameter type with its own annotations, which is why the lengths had
        // to match.
        for (int i = 0; i < length; i++) {
            Annotation[] annotations = parameterAnnotationsArray[i];
            Class<?> type = parameterTypes[i];
            final int paramType = getTypeByClass(type);
            // parameters without callback annotation must have a supported type
            if (!Utils.containCallbackAnnotation(annotations) && paramType == 0) {
                BdpLogger.e(TAG, "parameter type '" + type.getName() + "' is not support");
                return false;
            }
        }

        return true;
    }

    // Maps a class to its IPC type code, 0 if the class is not supported.
    public static int getTypeByClass(Class<?> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 14411);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Order matters: exact matches for primitives, wrappers, primitive arrays and String types
        // come first, then Parcelable before List and Map, so a class that is both Parcelable and
        // List gets 21.
        if (cls == byte.class || cls == Byte.class) {
            return 1;
        } else if (cls == short.class || cls == Short.class) {
            return 2;
        } else if (cls == int.class || cls == Integer.class) {
            return 3;
        } else if (cls == long.class || cls == Long.class) {
            return 4;
        } else if (cls == float.class || cls == Float.class) {
            return 5;
        } else if (cls == double.class || cls == Double.class) {
            return 6;
        } else if (cls == boolean.class || cls == Boolean.class) {
            return 7;
        } else if (cls == char.class || cls == Character.class) {
            return 8;
        } else if (cls == byte[].class) {
            // Only primitive arrays match here; wrapper arrays such as Integer[] find no branch
            // and return 0.
            return 9;
        } else if (cls == short[].class) {
            return 10;
        } else if (cls == int[].class) {
            return 11;
        } else if (cls == long[].class) {
            return 12;
        } else if (cls == float[].class) {
            return 13;
        } else if (cls == double[].class) {
            return 14;
        } else if (cls == boolean[].class) {
            return 15;
        } else if (cls == char[].class) {
            return 16;
        } else if (cls == String.class) {
            return 17;
        } else if (cls == String[].class) {
            return 18;
        } else if (cls == CharSequence.class) {
            return 19;
        } else if (cls == CharSequence[].class) {
            // Subclasses count: Bundle gives 21, ArrayList gives 23, HashMap gives 24, and null
            // skips every branch and returns 0.
            return 20;
        } else if (cls != null && Parcelable.class.isAssignableFrom(cls)) {
            return 21;
        } else if (cls != null && Parcelable[].class.isAssignableFrom(cls)) {
            // Array covariance makes Bundle[] assignable to Parcelable[], so any array of a
            // Parcelable type gets 22.
            return 22;
        } else if (cls != null && List.class.isAssignableFrom(cls)) {
            return 23;
        } else if (cls != null && Map.class.isAssignableFrom(cls)) {
            return 24;
        } else if (cls == JSONObject.class) {
            return 25;
        } else if (cls == JSONArray.class) {
            return 26;
        }
        return 0;
    }

    static <T> T checkNotNull(T object, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object, message}, null, changeQuickRedirect, true, 14429);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Returns the argument so callers can check and use it in one expression.
        Objects.requireNonNull(object, message);
        return object;
    }

    static Class<?> getRawType(Type type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 14430);
        if (proxy.isSupported) {
            return (Class) proxy.result;
        }
        // Null fails here with a NullPointerException, before any instanceof test.
        checkNotNull(type, "type == null");

        if (type instanceof Class<?>) {
            // Type is a normal class.
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            // List<String> gives List.class; type arguments are dropped.
            Type rawType = parameterizedType.getRawType();
            // A raw type that is not a Class is rejected without a message.
            if (!(rawType instanceof Class)) throw new IllegalArgumentException();
            return (Class<?>) rawType;
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Builds a zero-length array only to get its class: List<String>[] gives List[].class,
            // and T[] gives Object[].class.
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // Type variables fall back to Object.
            return Object.class;
        }
        if (type instanceof WildcardType) {
            // Uses the first upper bound: "? extends Number" gives Number, and "?" gives Object,
            // since reflection reports Object as its bound.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }

        // Any other Type implementation is rejected.
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                + "GenericArrayType, but <" + type + "> is of type " + type.getClass().getName());
    }

    // Returns true if the type contains type variables or wildcards.
    static boolean hasUnresolvableType(Type type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 14426);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Plain classes, arrays of classes included, are fully resolved.
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            // Recurses into type arguments, so Map<String, List<T>> is unresolvable through T
            // while List<String> is not.
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        if (type instanceof TypeVariable) {
            return true;
        }
        if (type instanceof WildcardType) {
            return true;
        }
        // Null skips every instanceof test and is reported here with the class name "null".
        String className = type == null ? "null" : type.getClass().getName();
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                + "GenericArrayType, but <" + type + "> is of type " + className);
    }
}
