/*
 * Lazily creates one shared LocalCacheStore in a public static field and returns it on each later
 * call, and exposes the MiniAppLocalCacheManager singleton. getCache first consults PatchProxy and
 * returns its result whenever isSupported is set; only otherwise does it build or reuse the store,
 * and prepare merely forces that creation.
 */
package com.tt.miniapphost;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.file.localcache.MiniAppLocalCacheManager;

/**
 * 小程序文件存储入口
 *
 */
public class LocalCacheProvider {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Null until the first getCache call that runs the local logic; being public, code can also
     * assign it directly without going through getCache.
     */
    public static LocalCacheStore cache;

    public static MiniAppLocalCacheManager getLocalCacheManager() {
        return MiniAppLocalCacheManager.INSTANCE;
    }

    /** Creates the store before the first storage work (init, cleanup). */
    public static void prepare() {
        getCache();
    }

    public static LocalCacheStore getCache() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 79074);
        if (proxy.isSupported) {
            return (LocalCacheStore) proxy.result;
        }
        if (cache == null) {
            cache = new LocalCacheStore();
        }
        return cache;
    }


    public static class PersistenceNameHolder {
        public static String getName() {
            return "MiniAppCookiePersistence";
        }
    }
}
