// Stand-in for the Helium JS engine (native V8 engine, not available here). It keeps the engine's
// calling shape: a value stack the callers push to and read results from, objects by id (0 is the
// global object), calls of object methods with arguments taken from the stack. JS functions are
// Java JsFunction values, so the global object's ttJSBridge plays the mini program's bridge side:
// subscribeHandler and invokeHandler record what the native side sends to JS.
package com.he.jsbinding;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsEngine extends JsContext {
    public enum Type {
        V8, JSC
    }

    /** Work done inside a JS scope, on the engine's thread. */
    public interface ScopeCallback extends JsContext.ScopeCallback {
    }

    public static final Type type = Type.V8;
    static final long GLOBAL_ID = 0;
    static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "undefined";
        }
    };

    private static final Object NULL = new Object();
    private static final Map<Long, Map<String, Object>> objects = new HashMap<>();
    private static final Deque<Object> stack = new ArrayDeque<>();
    private static final List<String> received = new ArrayList<>();
    private static long nextId = 1;
    private static Object result;

    final Map<String, String> scripts = new LinkedHashMap<>();
    private final Handler handler;

    static {
        Map<String, Object> global = new HashMap<>();
        objects.put(GLOBAL_ID, global);
        Map<String, Object> bridge = new HashMap<>();
        bridge.put("subscribeHandler", (JsFunction) (self, args) -> record("subscribeHandler", args));
        bridge.put("invokeHandler", (JsFunction) (self, args) -> record("invokeHandler", args));
        global.put("ttJSBridge", ref(bridge));
    }

    public JsEngine(Handler handler) {
        this.handler = handler;
    }

    public void dispose() {
        scripts.clear();
    }

    /** Runs the callback in a scope of this engine on the engine's thread. */
    public void run(JsContext.ScopeCallback callback) {
        handler.post(() -> callback.run(new JsScopedContext(this)));
    }

    /** What the native side sent to the JS bridge, one line a call ("invokeHandler 3 {...}"). */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public static void v8pipeInit(long a, long b, long c) {
        // No shared pipe without the TT web view's V8: nothing to join.
    }

    private static synchronized Object record(String name, Object[] args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        received.add(line.toString());
        JsEngine.class.notifyAll();
        return UNDEFINED;
    }

    private static synchronized JsRef ref(Map<String, Object> object) {
        long id = nextId++;
        objects.put(id, object);
        return new JsRef(id);
    }

    /** A value that is an object, by id. */
    static final class JsRef {
        final long id;

        JsRef(long id) {
            this.id = id;
        }
    }

    static synchronized void push(Object value) {
        stack.push(value == null ? NULL : value);
    }

    static synchronized Object pop() {
        Object v = stack.isEmpty() ? UNDEFINED : stack.pop();
        return v == NULL ? null : v;
    }

    public static void pushDouble(double v) {
        push(v);
    }

    public static void pushInt(int v) {
        push(v);
    }

    public static void pushString(String v) {
        push(v);
    }

    public static void pushBoolean(boolean v) {
        push(v);
    }

    public static void pushNull() {
        push(null);
    }

    public static void pushUndefined() {
        push(UNDEFINED);
    }

    public static void pushObject(long id) {
        push(new JsRef(id));
    }

    private static Map<String, Object> object(long id) {
        Map<String, Object> o = objects.get(id);
        if (o == null) {
            throw new RuntimeException("no object " + id);
        }
        return o;
    }

    public static synchronized void setObjectProp(long id, String name) {
        object(id).put(name, pop());
    }

    public static synchronized void getObjectProp(long id, String name) {
        result = object(id).containsKey(name) ? object(id).get(name) : UNDEFINED;
    }

    public static synchronized void getArrayField(long id, int index) {
        result = object(id).getOrDefault(String.valueOf(index), UNDEFINED);
    }

    public static synchronized int getArrayLength(long id) {
        Object length = object(id).get("length");
        return length instanceof Number ? ((Number) length).intValue() : 0;
    }

    public static synchronized boolean getBooleanResult() {
        return Boolean.TRUE.equals(result);
    }

    public static synchronized int getIntResult() {
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    public static synchronized double getNumberResult() {
        return result instanceof Number ? ((Number) result).doubleValue() : Double.NaN;
    }

    public static synchronized String getStringResult() {
        return result == null || result == UNDEFINED ? null : String.valueOf(result);
    }

    /** The result's object id, or -1 when it is not an object. */
    public static synchronized long getObjectResult() {
        return result instanceof JsRef ? ((JsRef) result).id : -1;
    }

    public static synchronized void objectToString(long id) {
        result = "[object " + object(id).keySet() + "]";
    }

    private static Object[] args(int argCount) {
        Object[] args = new Object[argCount];
        for (int i = argCount - 1; i >= 0; i--) {
            args[i] = pop();
        }
        return args;
    }

    public static void callObject(long id, int argCount) {
        Object[] args;
        Object fn;
        synchronized (JsEngine.class) {
            args = args(argCount);
            fn = object(id).get("call");
        }
        invoke(fn, object(id), args);
    }

    public static void callObjectMethod(long id, String methodName, int argCount) {
        Object[] args;
        Object fn;
        synchronized (JsEngine.class) {
            args = args(argCount);
            fn = object(id).get(methodName);
        }
        invoke(fn, object(id), args);
    }

    private static void invoke(Object fn, Map<String, Object> self, Object[] args) {
        if (!(fn instanceof JsFunction)) {
            throw new RuntimeException("not a function");
        }
        Object value = ((JsFunction) fn).call(self, args);
        synchronized (JsEngine.class) {
            result = value;
        }
    }
}
