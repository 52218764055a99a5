/*
 * Reads the account-cache size limit from the JSON extra info of the registered JsonInfoProvider
 * service. It falls back to CacheConstants.defaultMaxCache when there is no info or no max_cache
 * entry, and never returns a negative value.
 */
package com.bytedance.sdk.account.cache2;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.JsonInfoProvider;

import org.json.JSONObject;

public class CacheConfig {

    public static ChangeQuickRedirect patchRedirect;

    public static String MAX_CACHE_KEY = "max_cache";


    public static int getMaxCacheSize() {
        // When the hotfix patch proxy reports this call as supported, its result is returned in
        // place of the body below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 37893);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        JsonInfoProvider infoProvider = ServiceRegistry.getService(JsonInfoProvider.class);
        JSONObject obj = infoProvider.getExtraInfo();
        int maxSize = CacheConstants.defaultMaxCache;
        if (obj != null) {
            maxSize = obj.optInt(MAX_CACHE_KEY, CacheConstants.defaultMaxCache);
        }
        // Negative configured values are clamped, so a max_cache of -5 yields 0.
        return (maxSize >= 0 ? maxSize : 0);
    }

}
