/*
 * Adapts cookie storage to OkHttp's CookieJar so HTTP requests and the Android WebView share
 * cookies for allow-listed hosts. Response cookies always enter an in-memory cache; when the host
 * is on the WebView list or the inner-domain list, the persistent ones are also written to a
 * persistor, and all of them are pushed into the WebView CookieManager and flushed. Requests purge
 * expired cookies from the cache and persistor, then return matching cached cookies only for
 * allow-listed hosts. Inner-domain requests also get cookies parsed from a per-thread string. Load
 * and save are synchronized on the jar, so cache iteration and insertion never interleave.
 */
package com.tt.miniapp.net;

import android.content.Context;
import android.webkit.CookieManager;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.net.franmontiel.persistentcookiejar.cache.CookieCache;
import com.tt.miniapp.net.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.tt.miniapp.net.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.tt.miniapp.net.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebViewCookieJar implements CookieJar {

    public static final String TAG = "WebViewCookieJar";

    // Hotfix hook: every method first offers its call to a loaded patch.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per-thread string of semicolon-separated cookie pairs; it must be set on the same thread
     * that runs loadForRequest, and it is read only for inner-domain URLs.
     */
    public static ThreadLocal<String> requestCookie = new ThreadLocal<>();

    /**
     * Stays null when the constructor gets a null Context, in which case cookies live only in the
     * cache and nothing is loaded or written back.
     */
    private CookiePersistor persistor;

    /**
     * In-memory cookies from every response, whatever the host; loadForRequest removes expired
     * ones through the cache's iterator.
     */
    private CookieCache cache = new SetCookieCache();

    private boolean isLoaded;

    private void ensureLoaded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 75045).isSupported) {
            return;
        }
        if (isLoaded) {
            return;
        }
        if (persistor != null) {
            List<Cookie> savePersistCookies = persistor.loadAll();
            if (savePersistCookies != null && savePersistCookies.size() > 0) {
                // The flag is set only when at least one cookie was loaded, so an empty or null
                // result leaves it false and the next call reads the persistor again.
                isLoaded = true;
                cache.addAll(savePersistCookies);
            }
        }
    }

    public WebViewCookieJar(Context context) {
        if (context != null) {
            persistor = new SharedPrefsCookiePersistor(context);
        }
        ensureLoaded();
    }

    @SuppressWarnings("unchecked")
    private List<Cookie> filterPersistentCookies(List<Cookie> cookies) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cookies}, this, changeQuickRedirect, false, 75042);
        if (result.isSupported) {
            return (List<Cookie>) result.result;
        }
        // Only cookies with an explicit expiry are kept, so session cookies reach the cache and
        // WebView but are never written to the persistor.
        List<Cookie> persistentCookies = new ArrayList<>();

        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }

        return persistentCookies;
    }

    private static boolean isCookieExpired(Cookie cookie) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cookie}, null, changeQuickRedirect, true, 75041);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // expiresAt is epoch milliseconds; OkHttp gives session cookies a far-future expiry, so
        // they are never treated as expired here.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private boolean isSystemWhiteUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 75043);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isWhiteUrl(url, NetBusFlavor.WEBVIEW_WHITE_URLS);
    }


    @SuppressWarnings("unchecked")
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 75039);
        if (proxyResult.isSupported) {
            return (List<Cookie>) proxyResult.result;
        }
        BdpLogger.i(TAG, "loadForRequest url:", url);
        String urlStr = url.toString();

        // Both checks are made once per request; if neither list contains the host, the loop only
        // purges expired cookies and the method returns an empty list.
        boolean isSystemWhiteUrl = isSystemWhiteUrl(urlStr);
        boolean isInnerDomain = this.isWhiteUrl(urlStr, NetBusFlavor.getInnerDomainList());

        List<Cookie> expiredCookies = new ArrayList<>();
        List<Cookie> validCookies = new ArrayList<>();
        ensureLoaded();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie currentCookie = it.next();
            if (isCookieExpired(currentCookie)) {
                expiredCookies.add(currentCookie);
                // Removal goes through the iterator so the cache is not modified behind the loop.
                it.remove();
            } else if (isInnerDomain || isSystemWhiteUrl) {
                if (currentCookie.matches(url)) {
                    BdpLogger.d(TAG, "loadForRequest currentCookie ", currentCookie.name());
                    // The WebView cookie string is fetched only to log whether it is non-null; it
                    // does not change the returned list.
                    String result = BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class).getCookie(CookieManager.getInstance(), url.toString(), "bpea-bpea-miniapp_webview_cookiejar_loadForRequest_getCookie");
                    BdpLogger.d(TAG, "loadForRequest getCookie ", result != null);
                    validCookies.add(currentCookie);
                }
            }
        }
        if (persistor != null) {
            // Expired cookies are removed from storage after the loop, so the next ensureLoaded
            // cannot bring them back.
            persistor.removeAll(expiredCookies);
        }
        if (isInnerDomain && requestCookie.get() != null) {
            String[] sets = requestCookie.get().split(";");
            for (String set : sets) {
                // Each piece is parsed as a Set-Cookie value scoped to this URL; pieces OkHttp
                // cannot parse come back null and are skipped, and nothing is deduplicated against
                // cached cookies.
                Cookie cookie = Cookie.parse(url, set);
                if (cookie != null) {
                    validCookies.add(cookie);
                }
            }
        }
        BdpLogger.i(TAG, "loadForRequest validCookies:", validCookies.size());
        return validCookies;
    }

    private boolean isWhiteUrl(String url, List<String> whiteList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, whiteList}, this, changeQuickRedirect, false, 75040);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (whiteList != null && url != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return false;
            }
            // Host and entries are both lowercased with Locale.ROOT, so matching ignores case
            // without depending on the device locale.
            String host = httpUrl.host().toLowerCase(Locale.ROOT);
            for (String domain : whiteList) {
                if (domain == null) {
                    continue;
                }
                String normalized = domain.trim().toLowerCase(Locale.ROOT);
                // A leading dot is dropped, so ".example.com" and "example.com" behave the same;
                // entries that end up empty are skipped.
                if (normalized.startsWith(".")) {
                    normalized = normalized.substring(1);
                }
                if (normalized.isEmpty()) {
                    continue;
                }
                // Matches the exact host or a subdomain: with entry "example.com", "a.example.com"
                // passes on the ".example.com" suffix, while "badexample.com" fails because the
                // dot is required.
                if (host.equals(normalized) || host.endsWith("." + normalized)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (PatchProxy.proxy(new Object[]{url, cookies}, this, changeQuickRedirect, false, 75044).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "saveFromResponse url:", url);
        boolean isSystemWhiteUrl = isSystemWhiteUrl(url.toString());
        boolean isInnerDomain = isWhiteUrl(url.toString(), NetBusFlavor.getInnerDomainList());
        // Cookies are cached before the host check, so cookies from non-allow-listed hosts are
        // held in memory but only returned for allow-listed requests.
        cache.addAll(cookies);
        if (isSystemWhiteUrl || isInnerDomain) {
            if (persistor != null) {
                persistor.saveAll(filterPersistentCookies(cookies));
            }
            CookieManager cookieManager = CookieManager.getInstance();

            BdpBpeaDeviceInfoService bdpBpeaDeviceInfoService = BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class);
            for (Cookie ck : cookies) {
                bdpBpeaDeviceInfoService.setCookie(cookieManager, url.toString(), ck.toString(), "bpea-miniapp_webview_cookiejar_saveFromResponse_setCookie");
                BdpLogger.d(TAG, "saveFromResponse cookie:", ck.name());
            }
            // Flushing forces the WebView cookie store to disk right after the writes above.
            CookieManager.getInstance().flush();
        }

    }
}
