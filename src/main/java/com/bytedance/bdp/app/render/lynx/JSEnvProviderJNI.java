/*
 * Static entry points that native code calls to look up a named JS environment in JSEnvRegistry
 * and to run native tasks on that environment's Handler thread. Each lookup goes through
 * JSEnvRegistry.registry.find by name, and a missing entry yields 0 or false. Posting stores the
 * Runnable in the entry's task map, keyed by the native pointer. A later onRemoveTask can then
 * cancel it, and the run path drops it after calling back into native code.
 */
package com.bytedance.bdp.app.render.lynx;

import android.os.Handler;

import androidx.annotation.Keep;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.zenlafen.tasm.base.CalledByNative;

@Keep
public class JSEnvProviderJNI {
    private static final String TAG = "JSEnvProviderJNI";

    private JSEnvProviderJNI() {
    }

    @CalledByNative
    public static int getContextId(final String name) {
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            BdpLogger.e(TAG, "getContextId is null !!!");
            return 0;
        }
        return jsEnv.getContextId();
    }

    @CalledByNative
    public static long getVmPtr(final String name) {
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            BdpLogger.e(TAG, "getVmPtr is null !!!");
            return 0;
        }
        return jsEnv.getVmPtr();
    }

    protected static native void nativeHandleCallback(final String name, final long ptr);

    /**
     * Runs on the handler's thread. The native callback happens first, and only afterwards is the
     * pointer's entry dropped from the task map. If the environment was unregistered in the
     * meantime, the native call still happens and there is nothing to clean up.
     */
    private static void handleCallBack(String name, long ptr) {
        nativeHandleCallback(name, ptr);
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            return;
        }
        jsEnv.getTasks().remove(ptr);
    }

    @CalledByNative
    public static void onAttachThread(final String name) {

    }

    @CalledByNative
    public static void onDetachThread(final String name) {

    }

    @CalledByNative
    public static void releaseContext(final String name) {

    }

    @CalledByNative
    public static boolean onPostTask(final String name, final long ptr) {
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            return false;
        }
        Handler handler = jsEnv.getHandlerRef().get();
        if (handler == null) {
            return false;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleCallBack(name, ptr);
            }
        };
        jsEnv.getTasks().put(ptr, runnable);
        handler.post(runnable);
        return true;
    }

    @CalledByNative
    public static boolean onPostTaskDelay(final String name, final long ptr, final int delay) {
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            return false;
        }
        Handler handler = jsEnv.getHandlerRef().get();
        if (handler == null) {
            return false;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handleCallBack(name, ptr);
            }
        };
        jsEnv.getTasks().put(ptr, runnable);
        handler.postDelayed(runnable, delay);
        return true;
    }

    @CalledByNative
    public static boolean onRemoveTask(final String name, final long ptr) {
        JSEnvRegistry.JSEnvEntry jsEnv = JSEnvRegistry.registry.find(name);
        if (jsEnv == null) {
            return false;
        }
        Runnable runnable = jsEnv.getTasks().remove(ptr);
        Handler handler = jsEnv.getHandlerRef().get();
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        }
        return true;
    }
}
