/*
 * Creates a native shell from an app context handle and a bridge object in its constructor.
 * registerModule gets a module's constructor signature and method descriptors from
 * MethodDescriptor.Companion and passes them to native registration. destroy tears the native
 * shell down and zeroes the pointer.
 */
package com.bytedance.unisus.unimodule;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Shell {

    private static final String TAG = "JSBridgeShellAndroid";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Native shell handle returned by nativeCreateShellAndroid; destroy sets it to 0.
     */
    private long mNativePtr;

    public Shell(Object bridge, long appContext) {
        mNativePtr = nativeCreateShellAndroid(appContext, bridge);
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41489).isSupported) {
            return;
        }
        nativeDestructShell(mNativePtr);
        mNativePtr = 0;
    }

    public void registerModule(String moduleName, Class<? extends JSModule> moduleClass) throws JSCallException {
        if (PatchProxy.proxy(new Object[]{moduleName, moduleClass}, this, changeQuickRedirect, false, 41488).isSupported) {
            return;
        }
        String constructor = MethodDescriptor.Companion.getConstructorSignature(moduleClass);
        // A null signature means no usable constructor was found, and the module is rejected with
        // error code 10001 before any native call.
        if (constructor == null) {
            throw new JSCallException(10001, "no matching constructor for module " + moduleName);
        }
        MethodDescriptor methods[] = MethodDescriptor.Companion.getMethodDescriptors(moduleClass);
        // An empty constructor signature is passed to native code as null, while a non-empty one
        // is passed as is.
        nativeRegisterModule(mNativePtr, moduleName, moduleClass,
                constructor.length() == 0 ? null : constructor,
                methods);
    }

    private static native long nativeCreateShellAndroid(long appContext, Object java);

    private static native void nativeDestructShell(long nativePtr);

    private static native void nativeRegisterModule(long ptr, String moduleName,
                                                    Class<? extends JSModule> moduleClass,
                                                    String constructor,
                                                    MethodDescriptor methods[]);
}
