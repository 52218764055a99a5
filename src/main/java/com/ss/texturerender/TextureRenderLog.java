/*
 * Routes debug log lines to a listener that can be swapped at run time, or to Android's Log.d when
 * none is set. The listener is set in a synchronized static setter. The hotfix proxy may answer a
 * call first.
 */
package com.ss.texturerender;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TextureRenderLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static OnLogListener mLogListener;

    public interface OnLogListener {
        int log(String tag, String msg);
    }

    public static synchronized void setOnLogListener(OnLogListener listener) {
        mLogListener = listener;
    }

    public static int d(String tag, String msg) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tag, msg}, null,
                changeQuickRedirect, true, 64666);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // The listener is read once into a local, so the null check and the call use the same
        // object even if it is replaced in between.
        OnLogListener listener = mLogListener;
        if (listener == null) {
            // With no listener set, this falls back to Android's logger, and its return value is
            // passed through unchanged.
            return Log.d(tag, msg);
        }
        return listener.log(tag, msg);
    }
}
