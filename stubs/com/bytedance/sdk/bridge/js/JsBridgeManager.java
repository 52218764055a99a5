// Stand-in for the JS bridge SDK (outside code, not served): a page's call "name" with JSON params
// goes to the registered module's method marked @c_2(a = name); each @d_2 parameter takes the
// param of that name (text, number, flag, object or array), the @b_2 one the call's context.
package com.bytedance.sdk.bridge.js;

import com.bytedance.sdk.bridge.a.b_2;
import com.bytedance.sdk.bridge.a.c_2;
import com.bytedance.sdk.bridge.a.d_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class JsBridgeManager {
    private JsBridgeManager() {
    }

    /** Runs the call; false when the module has no method of that name. */
    public static boolean call(Object module, String name, JSONObject params,
            com.bytedance.sdk.bridge.c.d_2 context) throws ReflectiveOperationException {
        JSONObject in = params == null ? new JSONObject() : params;
        for (Method method : module.getClass().getDeclaredMethods()) {
            c_2 bridge = method.getAnnotation(c_2.class);
            if (bridge == null || !bridge.a().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] marks = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                for (Annotation mark : marks[i]) {
                    if (mark instanceof b_2) {
                        args[i] = context;
                    } else if (mark instanceof d_2) {
                        args[i] = value(in, ((d_2) mark), types[i]);
                    }
                }
            }
            method.setAccessible(true);
            method.invoke(module, args);
            return true;
        }
        return false;
    }

    private static Object value(JSONObject in, d_2 mark, Class<?> type) {
        String key = mark.a();
        if (type == int.class || type == Integer.class) {
            return in.optInt(key, mark.b());
        } else if (type == long.class || type == Long.class) {
            return in.optLong(key, mark.b());
        } else if (type == boolean.class || type == Boolean.class) {
            return in.optBoolean(key);
        } else if (type == double.class || type == Double.class) {
            return in.optDouble(key, mark.b());
        } else if (type == JSONObject.class) {
            return in.optJSONObject(key);
        } else if (type == org.json.JSONArray.class) {
            return in.optJSONArray(key);
        }
        return in.has(key) ? in.optString(key) : null;
    }
}
