/*
 * Holds a one-time settable switch that decides whether logging is enabled, a flush call that asks
 * the uploader to send, and a helper that turns strings into UTF-8 bytes. Each method first passes
 * its arguments to the redirect hook and returns the hook's result whenever the hook reports that
 * it handled the call.
 */
package com.bytedance.frameworks.baselib.log;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.UnsupportedEncodingException;

public final class LogHelper {
    public static ChangeQuickRedirect quickRedirect;

    public interface EnableChecker {
        boolean isEnabled(Context context);
    }

    private static boolean initialized;
    /**
     * The default checker always answers false, so logging stays disabled until another checker is
     * installed.
     */
    private static EnableChecker checker = new DefaultEnableChecker();


    /**
     * Only the first call has any effect. A null argument still uses up that one call and leaves
     * the default checker in place.
     */
    public static void setChecker(EnableChecker checker2) {
        if (!initialized) {
            if (checker2 != null) {
                checker = checker2;
            }
            initialized = true;
        }
    }

    static boolean isEnabled(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 24019);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return checker.isEnabled(context);
    }

    public static void flush(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 24021).isSupported) {
            return;
        }
        // Failures from getting or calling the uploader are swallowed, so a flush that fails looks
        // the same to the caller as one that succeeds.
        try {
            LogUploader.getInstance(context).send((String) null, 0, 0L);
        } catch (Exception unused) {
        }
    }

    public static byte[] toUtf8Bytes(String str) {
        byte[] bArr;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, quickRedirect, true, 24020);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        try {
            // Null and empty strings give null, not an empty array. For example, "" returns null
            // and "ab" returns two bytes.
            if (str != null) {
                if (str.length() > 0) {
                    bArr = str.getBytes("UTF-8");
                    return bArr;
                }
            }
            bArr = null;
            return bArr;
        } catch (UnsupportedEncodingException unused) {
            // Here str is non-null, since only getBytes can throw, so the platform default charset
            // is used as a fallback.
            return str.getBytes();
        }
    }

    public static class DefaultEnableChecker implements EnableChecker {
        @Override
        public boolean isEnabled(Context context) {
            return false;
        }
    }
}
