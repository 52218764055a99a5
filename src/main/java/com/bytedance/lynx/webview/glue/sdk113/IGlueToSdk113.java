/*
 * Static entry points that give the host side cookie, cache-size, startup-timing, ad-block and
 * WebView-reset operations, adding to what IGlueToSdk112 offers. Every method first calls
 * PatchProxy.proxy with its arguments and its own numeric id. When the returned result reports
 * isSupported, that result is cast to the method's return type and returned, and the normal body
 * is skipped. Otherwise the call goes straight to the CookieManager from CookieManagerProvider, to
 * SdkEnvironment or its managers, or to SdkStartupTimes. The class keeps no state of its own
 * beyond the shared changeQuickRedirect field.
 */
package com.bytedance.lynx.webview.glue.sdk113;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.glue.sdk112.IGlueToSdk112;
import com.bytedance.lynx.webview.internal.CookieManagerProvider;
import com.bytedance.lynx.webview.internal.SdkEnvironment;
import com.bytedance.lynx.webview.internal.SdkStartupTimes;

import java.util.Map;

public abstract class IGlueToSdk113 extends IGlueToSdk112 {
    /**
     * Passed into every PatchProxy.proxy call below; because all the methods are static, each
     * passes null as the target and true as the static flag.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void flushSysCookie() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31956).isSupported) {
            return;
        }
        // flush exists on CookieManager only from API 21, so on older releases this method does
        // nothing at all.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManagerProvider.get().flush();
        }
    }

    public static String getBoeBlockHostList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31938);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return SdkEnvironment.getBoeBlockHostList();
    }

    public static String getBoeBlockPathList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31955);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return SdkEnvironment.getBoeBlockPathList();
    }

    public static int getCodeCacheSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31946);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return SdkEnvironment.getCodeCacheSize();
    }

    public static int getHttpCacheSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31940);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return SdkEnvironment.getHttpCacheSize();
    }

    public static Map<String, Long> getSdkStartupTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31948);
        if (proxy.isSupported) {
            // Raw cast of the proxied result; its key and value types are not checked at runtime.
            return (Map) proxy.result;
        }
        return SdkStartupTimes.getTimes();
    }

    public static void removeExpiredSysCookie() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31941).isSupported) {
            return;
        }
        CookieManagerProvider.get().removeExpiredCookie();
    }

    public static boolean acceptSysCookie() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31942);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return CookieManagerProvider.get().acceptCookie();
    }

    public static int getSccVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31953);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return SdkEnvironment.getInstance().sccManager().getVersion();
    }

    public static boolean resetToSystemWebView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31954);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Unless the call is proxied, the result is always true; it does not report whether
        // resetToSystem changed anything.
        SdkEnvironment.getInstance().webViewManager().resetToSystem();
        return true;
    }

    public static boolean sysHasCookies() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31939);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return CookieManagerProvider.get().hasCookies();
    }

    public static void onAdblockEvent(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 31952).isSupported) {
            return;
        }
        SdkEnvironment.getInstance().sccManager().handleAdblockEvent(str);
    }

    public static String getSysCookie(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 31945);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CookieManagerProvider.get().getCookie(str);
    }

    public static void removeAllSysCookies(ValueCallback<Boolean> valueCallback) {
        if (PatchProxy.proxy(new Object[]{valueCallback}, null, changeQuickRedirect, true, 31950).isSupported) {
            return;
        }
        // removeAllCookies with a callback needs API 21; below that nothing is removed and
        // valueCallback is never invoked.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManagerProvider.get().removeAllCookies(valueCallback);
        }
    }

    public static void removeSessionSysCookies(ValueCallback<Boolean> valueCallback) {
        if (PatchProxy.proxy(new Object[]{valueCallback}, null, changeQuickRedirect, true, 31947).isSupported) {
            return;
        }
        // Same API 21 gate as removeAllSysCookies: on older releases nothing is removed and the
        // callback is never invoked.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManagerProvider.get().removeSessionCookies(valueCallback);
        }
    }

    public static void setAcceptFileSchemeSysCookies(boolean z) {
        // The boolean is handed to PatchProxy as a byte, 1 for true and 0 for false;
        // setAcceptSysCookie uses the same form.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 31951).isSupported) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManagerProvider.get();
            // Looks up a public setAcceptFileSchemeCookiesImpl(boolean) on the runtime class of
            // the cookie manager and invokes it. If that method is absent, not accessible or
            // throws, the exception is swallowed and the call has no effect.
            cookieManager.getClass().getMethod("setAcceptFileSchemeCookiesImpl", new Class[]{Boolean.TYPE}).invoke(cookieManager, new Object[]{Boolean.valueOf(z)});
        } catch (Exception unused) {
        }
    }

    public static void setAcceptSysCookie(boolean z) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(z ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 31949).isSupported) {
            return;
        }
        CookieManagerProvider.get().setAcceptCookie(z);
    }

    public static void startUriLookup(long j, String str) {
        if (PatchProxy.proxy(new Object[]{new Long(j), str}, null, changeQuickRedirect, true, 31943).isSupported) {
            return;
        }
        // The long j is boxed with new Long only for the proxy call, then passed unchanged with
        // str to SdkEnvironment.lookupUri.
        SdkEnvironment.lookupUri(j, str);
    }

    public static void setSysCookie(String str, String str2, ValueCallback<Boolean> valueCallback) {
        if (PatchProxy.proxy(new Object[]{str, str2, valueCallback}, null, changeQuickRedirect, true, 31944).isSupported) {
            return;
        }
        // setCookie with a callback is an API 21 method, so below that the cookie is not set and
        // valueCallback never fires.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManagerProvider.get().setCookie(str, str2, valueCallback);
        }
    }
}
