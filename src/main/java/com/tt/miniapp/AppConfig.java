/*
 * Parses a mini app's app config JSON into public fields that the rest of the runtime reads
 * directly. parseAppConfigWithMetaExt first copies every top-level key of the ext object over the
 * config, then reads each section into a nested holder type. Page paths are normalised everywhere
 * by dropping a trailing ".html", so the page list, per-page windows, tabs, preload rules,
 * skeleton pages and redirects all use the same form. A missing section leaves subPackages,
 * preloadRuleMap, cookieConfig, launchAppConfig, hostRedirectMap, whiteDomains and the prefetch
 * objects null, while global, page, tabBar and networkTimeout keep empty holders. mergeSimple
 * later folds plugin configs into this one.
 */
package com.tt.miniapp;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A mini app's app-config.json: entry page, pages, global and per-page window settings, tab bar,
 * subpackages, preload rules, prefetch rules, network timeouts, cookie settings, host redirects
 * and the permission descriptions. The meta's ext JSON ("ext" keys) overrides the package's.
 */
public class AppConfig {
    public String mEntryPath;
    /**
     * Page paths in declaration order, without .html. The first one becomes the entry page when
     * entryPagePath is absent.
     */
    public ArrayList<String> pageList = new ArrayList<>();
    public Global global = new Global();
    public Page page = new Page();
    public TabBar tabBar = new TabBar();
    public NetworkTimeout networkTimeout = new NetworkTimeout();
    public List<SubPackage> subPackages;
    public Map<String, PreloadRule> preloadRuleMap;
    /**
     * Kept as raw JSON, exactly as the config gives them.
     */
    public JSONObject prefetches;
    public JSONObject prefetchRules;
    public CookieConfig cookieConfig;
    public LaunchAppConfig launchAppConfig;
    /**
     * Paths listed under skeletonPages, without .html.
     */
    public Set<String> skeletonPaths = new HashSet<>();
    /**
     * True once a hostRedirect object is present, even if none of its entries are usable.
     */
    public boolean redirectLabel;
    /**
     * Host name, then source path, then redirect target; both paths are stored without .html.
     */
    public Map<String, Map<String, RedirectItem>> hostRedirectMap;
    /**
     * Starts true and is not set by the parser.
     */
    public boolean isBackToHome = true;
    /** Domains the app config adds to the meta's, by kind ("request", "download", ...). */
    public Map<String, List<String>> whiteDomains;
    // "portrait" or "landscape" (app.json deviceOrientation); null when the app does not say.
    public String screenOrientation;
    /** Set for a plugin's config: the plugin's name. */
    public String pluginName;
    private AppConfigFlavor.AuthorizeDescription mAuthorizeDescription;

    /** Names of the plugins whose configs were merged into this one. */
    private final Set<String> mergedPlugins = new HashSet<>();

    /**
     * True once mergeSimple has taken a config whose pluginName is this name.
     */
    public boolean hasPluginConfigMerged(String pluginName) {
        return mergedPlugins.contains(pluginName);
    }

    /**
     * Merges a plugin's config in: its pages and page windows are added where this config has
     * none of its own, and the plugin counts as merged.
     */
    public void mergeSimple(AppConfig plugin) {
        // Keeps this config's order and appends only the pages it lacks, so merging the same
        // plugin twice adds nothing. Example: this [a, b] and plugin [b, c] give [a, b, c].
        for (String pagePath : plugin.pageList) {
            if (!pageList.contains(pagePath)) {
                pageList.add(pagePath);
            }
        }
        // On a clash this config's window wins. The plugin's Window objects are shared with it,
        // not copied.
        for (Map.Entry<String, Window> entry : plugin.page.windows.entrySet()) {
            if (!page.windows.containsKey(entry.getKey())) {
                page.windows.put(entry.getKey(), entry.getValue());
            }
        }
        // A config with no pluginName is merged but not recorded.
        if (plugin.pluginName != null) {
            mergedPlugins.add(plugin.pluginName);
        }
    }

    public AppConfigFlavor.AuthorizeDescription getAuthorizeDescription() {
        return mAuthorizeDescription;
    }

    public NetworkTimeout getNetworkTimeout() {
        return networkTimeout;
    }

    public List<SubPackage> getSubPackageConfigList() {
        return subPackages;
    }

    /** "pages/index.html" -> "pages/index". */
    public static String cutHtmlSuffix(String path) {
        // Only a trailing .html is cut, and null passes through as null.
        if (path != null && path.endsWith(".html")) {
            return path.substring(0, path.length() - 5);
        }
        return path;
    }

    /** A page url without its query and .html suffix: "pages/a.html?x=1" -> "pages/a". */
    public static String getPagePath(String pageUrl) {
        // Both null and "" give "", never null.
        if (TextUtils.isEmpty(pageUrl)) {
            return "";
        }
        // A URL with no '?' is kept whole; one that starts with '?' gives "".
        int q = pageUrl.indexOf('?');
        return cutHtmlSuffix(q >= 0 ? pageUrl.substring(0, q) : pageUrl);
    }

    public static AppConfig parseAppConfigWithMetaExt(JSONObject extJson, String configJson, String pluginName) throws Exception {
        // configJson must be a JSON object; a parse error is thrown to the caller.
        JSONObject json = new JSONObject(configJson);
        if (extJson != null) {
            Iterator<String> keys = extJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The override is shallow: an ext key replaces the whole top-level value. An ext
                // "tabBar", for example, replaces the package's tabBar rather than merging into
                // its list.
                json.put(key, extJson.get(key));
            }
        }
        AppConfig config = new AppConfig();
        config.pluginName = pluginName;
        config.mEntryPath = cutHtmlSuffix(json.optString("entryPagePath", null));
        config.screenOrientation = json.optString("deviceOrientation", null);
        JSONArray pages = json.optJSONArray("pages");
        if (pages != null) {
            for (int i = 0; i < pages.length(); i++) {
                config.pageList.add(cutHtmlSuffix(pages.optString(i)));
            }
        }
        // Example: no entryPagePath with pages ["pages/home.html", "pages/me"] makes the entry
        // "pages/home".
        if (TextUtils.isEmpty(config.mEntryPath) && !config.pageList.isEmpty()) {
            config.mEntryPath = config.pageList.get(0);
        }
        JSONObject global = json.optJSONObject("global");
        if (global != null) {
            // A global object without a window still gets an empty Window whose has* flags are all
            // false.
            config.global.window = Window.parse(global.optJSONObject("window"));
        }
        JSONObject page = json.optJSONObject("page");
        if (page != null) {
            Iterator<String> keys = page.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject one = page.optJSONObject(key);
                // Page keys that do not map to an object are skipped. Keys are stored without
                // .html, so getWindow("pages/a.html") and getWindow("pages/a") find the same
                // entry.
                if (one != null) {
                    config.page.windows.put(cutHtmlSuffix(key), Window.parse(one.optJSONObject("window")));
                }
            }
        }
        // Always non-null; it is empty when the key is missing.
        config.tabBar = TabBar.parse(json.optJSONObject("tabBar"));
        config.networkTimeout = NetworkTimeout.parse(json.optJSONObject("networkTimeout"));
        // Both spellings are accepted, and subPackages wins when both are given.
        JSONArray subs = json.optJSONArray("subPackages");
        if (subs == null) {
            subs = json.optJSONArray("subpackages");
        }
        if (subs != null) {
            config.subPackages = new ArrayList<>();
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.optJSONObject(i);
                if (sub != null) {
                    config.subPackages.add(SubPackage.parse(sub));
                }
            }
        }
        JSONObject preload = json.optJSONObject("preloadRule");
        if (preload != null) {
            // The map exists only when the section does; rules that are not objects are dropped.
            config.preloadRuleMap = new HashMap<>();
            Iterator<String> keys = preload.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject rule = preload.optJSONObject(key);
                if (rule != null) {
                    config.preloadRuleMap.put(cutHtmlSuffix(key), PreloadRule.parse(rule));
                }
            }
        }
        config.prefetches = json.optJSONObject("prefetches");
        config.prefetchRules = json.optJSONObject("prefetchRules");
        JSONObject cookie = json.optJSONObject("cookieConfig");
        if (cookie != null) {
            config.cookieConfig = new CookieConfig();
            // enableStore is false when the object exists without it.
            config.cookieConfig.enableStore = cookie.optBoolean("enableStore", false);
        }
        JSONObject launchApp = json.optJSONObject("launchApp");
        if (launchApp != null) {
            config.launchAppConfig = new LaunchAppConfig(launchApp.optString("appName", null),
                    launchApp.optString("packageName", null), launchApp.optString("downloadUrl", null));
        }
        JSONArray skeleton = json.optJSONArray("skeletonPages");
        if (skeleton != null) {
            for (int i = 0; i < skeleton.length(); i++) {
                config.skeletonPaths.add(cutHtmlSuffix(skeleton.optString(i)));
            }
        }
        JSONObject redirect = json.optJSONObject("hostRedirect");
        if (redirect != null) {
            config.redirectLabel = true;
            config.hostRedirectMap = new HashMap<>();
            Iterator<String> hosts = redirect.keys();
            while (hosts.hasNext()) {
                String host = hosts.next();
                JSONObject paths = redirect.optJSONObject(host);
                // A host whose value is not an object is skipped entirely rather than stored with
                // an empty map.
                if (paths == null) {
                    continue;
                }
                Map<String, RedirectItem> items = new HashMap<>();
                Iterator<String> keys = paths.keys();
                while (keys.hasNext()) {
                    String from = keys.next();
                    JSONObject item = paths.optJSONObject(from);
                    if (item != null) {
                        // Both the source and target paths lose .html. A missing minVersion
                        // becomes "", which compareVersion accepts for any host version.
                        items.put(cutHtmlSuffix(from), new RedirectItem(cutHtmlSuffix(item.optString("path")), item.optString("minVersion")));
                    }
                }
                config.hostRedirectMap.put(host, items);
            }
        }
        JSONObject white = json.optJSONObject("whiteDomains");
        if (white != null) {
            config.whiteDomains = new HashMap<>();
            Iterator<String> kinds = white.keys();
            while (kinds.hasNext()) {
                String kind = kinds.next();
                JSONArray list = white.optJSONArray(kind);
                List<String> domains = new ArrayList<>();
                // A kind whose value is not an array still gets an empty list.
                for (int i = 0; list != null && i < list.length(); i++) {
                    domains.add(list.optString(i));
                }
                config.whiteDomains.put(kind, domains);
            }
        }
        config.mAuthorizeDescription = AppConfigFlavor.AuthorizeDescription.parseAuthorizeDescription(json.optJSONObject("permission"));
        return config;
    }

    public static class Global {
        public Window window;
    }

    public static class Page {
        /**
         * Keyed by page path without .html, as written by the parser and by mergeSimple.
         */
        final Map<String, Window> windows = new HashMap<>();

        /**
         * null for a page with no window of its own.
         */
        public Window getWindow(String pagePath) {
            return windows.get(cutHtmlSuffix(pagePath));
        }
    }

    /** A window's settings; each has* flag tells whether the key was given. */
    public static class Window {
        public boolean hasNavigationBarTextStyle;
        public String navigationBarTextStyle;
        public boolean hasNavigationBarTitleText;
        public String navigationBarTitleText;
        public boolean hasNavigationStyle;
        public String navigationStyle;
        public boolean hasTransparentTitle;
        public String transparentTitle;
        public boolean hasNavigationBarBackgroundColor;
        public String navigationBarBackgroundColor;
        public boolean hasEnableNavAnimationDelay;
        public boolean enableNavAnimationDelay;
        public boolean hideRecordMenuButton;
        public boolean hideAnchorButton;
        public String renderType;
        public String embedType;

        static Window parse(JSONObject json) {
            Window w = new Window();
            if (json == null) {
                return w;
            }
            // has() is read separately from the value so callers can tell an absent key from a
            // default. A missing navigationBarTitleText reads as "" with its flag false.
            w.hasNavigationBarTextStyle = json.has("navigationBarTextStyle");
            w.navigationBarTextStyle = json.optString("navigationBarTextStyle", null);
            w.hasNavigationBarTitleText = json.has("navigationBarTitleText");
            w.navigationBarTitleText = json.optString("navigationBarTitleText", "");
            w.hasNavigationStyle = json.has("navigationStyle");
            w.navigationStyle = json.optString("navigationStyle", null);
            w.hasTransparentTitle = json.has("transparentTitle");
            w.transparentTitle = json.optString("transparentTitle", null);
            w.hasNavigationBarBackgroundColor = json.has("navigationBarBackgroundColor");
            w.navigationBarBackgroundColor = json.optString("navigationBarBackgroundColor", null);
            w.hasEnableNavAnimationDelay = json.has("enableNavAnimationDelay");
            // The defaults differ: enableNavAnimationDelay is true when absent, while the hide
            // flags are false.
            w.enableNavAnimationDelay = json.optBoolean("enableNavAnimationDelay", true);
            w.hideRecordMenuButton = json.optBoolean("hideRecordMenuButton", false);
            w.hideAnchorButton = json.optBoolean("hideAnchorButton", false);
            w.renderType = json.optString("renderType", null);
            w.embedType = json.optString("embedType", null);
            return w;
        }
    }

    public static class TabBar {
        public String color;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
        public ArrayList<TabContent> tabs = new ArrayList<>();

        public static class TabContent {
            public String pagePath;
            public String text;
            public String iconPath;
            public String selectedIconPath;
        }

        static TabBar parse(JSONObject json) {
            TabBar bar = new TabBar();
            if (json == null) {
                return bar;
            }
            bar.color = json.optString("color", null);
            bar.selectedColor = json.optString("selectedColor", null);
            bar.backgroundColor = json.optString("backgroundColor", null);
            bar.borderStyle = json.optString("borderStyle", null);
            JSONArray list = json.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    TabContent tab = new TabContent();
                    // pagePath is normalised like the page list so tabs can be matched against it;
                    // the other strings default to "".
                    tab.pagePath = cutHtmlSuffix(item.optString("pagePath"));
                    tab.text = item.optString("text");
                    tab.iconPath = item.optString("iconPath");
                    tab.selectedIconPath = item.optString("selectedIconPath");
                    bar.tabs.add(tab);
                }
            }
            return bar;
        }
    }

    /** Timeouts in milliseconds; 0 when not given. */
    public static class NetworkTimeout {
        public int request;
        public int uploadFile;
        public int downloadFile;
        public int connectSocket;

        static NetworkTimeout parse(JSONObject json) {
            NetworkTimeout t = new NetworkTimeout();
            if (json != null) {
                // optInt also accepts numeric strings such as "60000"; anything else reads as 0.
                t.request = json.optInt("request");
                t.uploadFile = json.optInt("uploadFile");
                t.downloadFile = json.optInt("downloadFile");
                t.connectSocket = json.optInt("connectSocket");
            }
            return t;
        }
    }

    public static class SubPackage {
        public String name;
        /** Always ends with "/". */
        public String root;
        public boolean independent;
        public List<String> pages = new ArrayList<>();

        static SubPackage parse(JSONObject json) {
            SubPackage sub = new SubPackage();
            // Example: root "packageA" becomes "packageA/", and a missing root becomes "/".
            sub.root = json.optString("root");
            if (!sub.root.endsWith("/")) {
                sub.root += "/";
            }
            sub.name = json.optString("name", null);
            sub.independent = json.optBoolean("independent", false);
            JSONArray pages = json.optJSONArray("pages");
            if (pages != null) {
                for (int i = 0; i < pages.length(); i++) {
                    // Sub-package pages keep their text as given; no .html is cut here.
                    sub.pages.add(pages.optString(i));
                }
            }
            return sub;
        }
    }

    public static class PreloadRule {
        /** Package names or roots; "__APP__" is the main package. */
        public List<String> packages;
        public boolean wifiOnly;

        static PreloadRule parse(JSONObject json) {
            PreloadRule rule = new PreloadRule();
            // Only network "wifi", or no network key at all, means Wi-Fi only; "all" or any other
            // value allows every network.
            rule.wifiOnly = "wifi".equals(json.optString("network", "wifi"));
            JSONArray packages = json.optJSONArray("packages");
            if (packages != null) {
                // packages stays null when the rule lists none.
                rule.packages = new ArrayList<>();
                for (int i = 0; i < packages.length(); i++) {
                    rule.packages.add(packages.optString(i));
                }
            }
            return rule;
        }
    }

    public static class CookieConfig {
        public boolean enableStore;
    }

    public static class LaunchAppConfig {
        public final String appName;
        public final String packageName;
        public final String downloadUrl;

        public LaunchAppConfig(String appName, String packageName, String downloadUrl) {
            this.appName = appName;
            this.packageName = packageName;
            this.downloadUrl = downloadUrl;
        }
    }

    public static class RedirectItem {
        public final String path;
        public final String minVersion;

        public RedirectItem(String path, String minVersion) {
            this.path = path;
            this.minVersion = minVersion;
        }

        /** True when the host's version ("1.2.3") is at least minVersion; no minVersion accepts any. */
        public boolean compareVersion(String hostVersion) {
            if (TextUtils.isEmpty(minVersion)) {
                return true;
            }
            if (TextUtils.isEmpty(hostVersion)) {
                return false;
            }
            // Parts are compared numerically from left to right, with missing parts read as 0.
            // "1.10" against minVersion "1.9" gives true; "1.2" against "1.2.0" is equal and true;
            // "1.2" against "1.2.1" gives false.
            String[] a = hostVersion.split("\\.");
            String[] b = minVersion.split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? parse(a[i]) : 0;
                int y = i < b.length ? parse(b[i]) : 0;
                if (x != y) {
                    return x > y;
                }
            }
            // Equal versions pass.
            return true;
        }

        private static int parse(String s) {
            try {
                return Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                // A non-numeric part such as "beta" counts as 0.
                return 0;
            }
        }
    }
}
