/*
 * Helpers for cached Retrofit instances and for comma-separated name lists. The two cache methods
 * walk every Retrofit in an LruCache snapshot and add or remove one interceptor in each instance's
 * interceptors() list, so a change also reaches instances built earlier. Adding skips any instance
 * that already holds the interceptor. The name helpers split a comma-separated string into a list,
 * skipping entries that end with a name already listed. Every method first asks PatchProxy and,
 * when the proxy reports the call as supported, uses its result instead of running the body.
 */
package com.bytedance.ttnet.api;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.cache.LruCache;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.interceptor.Interceptor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RetrofitCacheUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect redirector;
    private static volatile boolean enabled;

    /**
     * Returns the stack trace of the throwable followed by those of its cause and the cause's cause.
     */
    public static String getStackTraceString(Throwable th) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{th}, null, redirector, true, 40157);
        if (invoke.isSupported) {
            return (String) invoke.result;
        }
        // A null throwable gives null rather than an empty string.
        if (th == null) {
            return null;
        }
        String str = null;
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            th.printStackTrace(printWriter);
            Throwable cause = th.getCause();
            if (cause != null) {
                cause.printStackTrace(printWriter);
                Throwable cause2 = cause.getCause();
                if (cause2 != null) {
                    cause2.printStackTrace(printWriter);
                }
            }
            str = stringWriter.toString();
        } catch (Throwable th2) {
            th2.printStackTrace();
        } finally {
            // The string has already been taken from the StringWriter, so closing the writer here
            // loses nothing.
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return str;
    }

    public static void removeInterceptorFromCache(LruCache<String, Retrofit> cache, Interceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{cache, interceptor}, null, redirector, true, 40158).isSupported) {
            return;
        }
        // A null or empty cache leaves everything unchanged.
        if (cache != null && cache.size() > 0) {
            Map<String, Retrofit> map = cache.snapshot();
            Collection<Retrofit> values = map.values();
            // Each instance's list is changed in place, so the removal affects later requests made
            // through that same Retrofit.
            synchronized (map) {
                for (Retrofit retrofit : values) {
                    List<Interceptor> interceptors = retrofit.interceptors();
                    // Instances whose interceptors() is null are skipped.
                    if (interceptors != null) {
                        interceptors.remove(interceptor);
                    }
                }
            }
        }
    }

    public static void addInterceptorToCache(LruCache<String, Retrofit> cache, Interceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{cache, interceptor}, null, redirector, true, 40164).isSupported) {
            return;
        }
        if (cache != null && cache.size() > 0) {
            Map<String, Retrofit> map = cache.snapshot();
            Collection<Retrofit> values = map.values();
            synchronized (map) {
                for (Retrofit retrofit : values) {
                    List<Interceptor> interceptors = retrofit.interceptors();
                    // The contains check lets repeated calls run without adding the same
                    // interceptor twice to one instance.
                    if (interceptors != null && !interceptors.contains(interceptor)) {
                        interceptors.add(interceptor);
                    }
                }
            }
        }
    }

    /**
     * Adds each comma-separated entry, trimmed, unless it already ends with an entry of the list.
     */
    public static void addCommaSeparatedNames(String str, List<String> list) {
        if (PatchProxy.proxy(new Object[]{str, list}, null, redirector, true, 40160).isSupported) {
            return;
        }
        // An empty string or a null list leaves the list unchanged.
        if (StringUtils.isEmpty(str) || list == null) {
            return;
        }
        // The suffix check runs on the trimmed piece, and earlier additions count. With list
        // ["Foo"] and input "xFoo, Bar,Bar", "xFoo" is skipped, "Bar" is added, and the second
        // "Bar" is skipped.
        for (String str2 : str.split(",")) {
            String name = str2.trim();
            // Empty pieces, such as those from "a,,b" or a trailing comma, are dropped after
            // trimming.
            if (!StringUtils.isEmpty(name) && !endsWithAnyName(name, list)) {
                list.add(name);
            }
        }
    }

    public static boolean endsWithAnyName(String str, List<String> list) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, list}, null, redirector, true, 40163);
        if (invoke.isSupported) {
            return ((Boolean) invoke.result).booleanValue();
        }
        // An empty name or an empty list never counts as a match.
        if (StringUtils.isEmpty(str) || CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (String str2 : list) {
            // Empty list entries are ignored, because every string ends with the empty string and
            // would otherwise always match.
            if (!StringUtils.isEmpty(str2) && str.endsWith(str2)) {
                return true;
            }
        }
        return false;
    }
}
