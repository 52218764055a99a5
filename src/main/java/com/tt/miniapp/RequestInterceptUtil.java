/*
 * Replaces the User-Agent and referer headers of an outgoing request with values built from the
 * given app context, for either a plain header map or an OkHttp Request.Builder. Each overload
 * first asks the patch proxy and returns without changes when it reports support.
 */
package com.tt.miniapp;

import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

public class RequestInterceptUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void interceptRequest(BdpAppContext appContext, Map<String, String> httpHeads) {
        if (PatchProxy.proxy(new Object[]{appContext, httpHeads}, null, changeQuickRedirect, true, 69330).isSupported) {
            return;
        }
        // Map keys are case-sensitive, so spellings such as "user-agent" or "Referer" are removed
        // first; otherwise the put calls below would add a second header beside them.
        Set<String> keySet = httpHeads.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("User-Agent".equalsIgnoreCase(key)) {
                // Removing through the iterator keeps the loop valid while the key set shrinks.
                iterator.remove();
            }
            if ("referer".equalsIgnoreCase(key)) {
                iterator.remove();
            }
        }
        httpHeads.put("User-Agent", CpRequestHelper.buildRequestUserAgent(appContext));
        httpHeads.put("referer", CpRequestHelper.buildRequestReferer(appContext));
    }

    public static void interceptRequest(BdpAppContext appContext, Request.Builder builder) {
        if (PatchProxy.proxy(new Object[]{appContext, builder}, null, changeQuickRedirect, true, 69331).isSupported) {
            return;
        }
        // Each remove comes before its add because addHeader appends; without it the request would
        // carry two User-Agent values.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", CpRequestHelper.buildRequestUserAgent(appContext));
        builder.removeHeader("referer");
        builder.addHeader("referer", CpRequestHelper.buildRequestReferer(appContext));

    }
}
