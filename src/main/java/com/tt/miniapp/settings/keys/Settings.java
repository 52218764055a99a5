/*
 * Callers pass a section constant and then nested keys to SettingsDAO, which reads the last key's
 * toString() from the section the earlier keys lead to. Nothing in the types ties a nested enum to
 * a section, so the constant passed first decides where a key is found. Every enum lower-cases its
 * name with Locale.ROOT.
 */
package com.tt.miniapp.settings.keys;

import java.util.Locale;

/**
 * Keys of the engine's settings JSON: each top-level constant names a section, each nested enum the
 * keys inside that section. A key's JSON name is its constant's name in lower case.
 */
public enum Settings {
    BDP_AGGRESSIVE_LOG_REPORT,
    BDP_ANTI_ADDICTION,
    BDP_BUSINESS,
    BDP_CLIENT_AI_CONFIG,
    BDP_COMPONENT_CONFIG,
    BDP_CPU_CONFIG,
    BDP_CUSTOM_NAVIGATIONBAR_CONFIG,
    BDP_ENV_CONFIG,
    BDP_FILE_SYSTEM_CONFIG,
    BDP_GAME_AD_CONFIG,
    BDP_GAME_LIVE_CONFIG,
    BDP_GAME_RECORD_MARK,
    BDP_HIGH_ACCURACY_LOCATION,
    BDP_INNER_DOMAIN_CONFIG,
    BDP_JSSDK_ROLLBACK,
    BDP_LIVE_PLAYER_AUDIT,
    BDP_MONITOR_CONFIG,
    BDP_PLUGIN_META_CONFIG,
    BDP_POI_STARTUP_CONFIG,
    BDP_PREFETCH_LIBRA,
    BDP_PRELOAD_CONFIG,
    BDP_PRE_LOCATION,
    BDP_REQUEST_COOKIE_CONFIG,
    BDP_REQUEST_TTNET_CONFIG,
    BDP_REQUEST_UNSAFE_PARAM,
    BDP_ROUTE_OPT_AB,
    BDP_SCHEMA_CONFIG,
    BDP_SKELETON_CONFIG,
    BDP_SKELETON_STRATEGY,
    BDP_STARTPAGE_PREFETCH,
    BDP_STORAGE_CONFIG,
    BDP_TAB_BAR_AB,
    BDP_THREAD_CONFIG,
    BDP_THREAD_MONITOR,
    BDP_TRACE_CONFIG,
    BDP_TTPKG_CONFIG,
    BDP_TTREQUEST_CONFIG,
    BDP_TTWEBVIEW_CONFIG,
    BDP_VIDEO_CONFIG,
    BDP_WEBVIEW_AUTH,
    /**
     * A lone constant is read at the top level: getString(ctx, def, PRE_CONNECT_INFO) returns the
     * whole pre_connect_info section as JSON text, while getJSONObject walks into it.
     */
    PRE_CONNECT_INFO,
    TMA_APPCONTEXT_CONFIG,
    TMA_SDK_CONFIG,
    TMA_STARTUP_CONFIG,
    TT_LOADER_MMAP_CONFIG,
    /**
     * Read by MpTimeLineReporterImpl.isJsEnableTrace together with TimeLineSwitch.SWITCH: it is
     * the boolean at tt_timeline_switch.switch, false when either level is missing.
     */
    TT_TIMELINE_SWITCH,
    TT_TMA_ABTEST,
    TT_TMA_DYNAMIC_CONFIG,
    TT_TMA_PROXY_LIST,
    TT_TMA_SWITCH;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Every nested enum repeats this toString() override, since an interface default method cannot
     * override an Object method. A new nested enum needs its own copy, or SettingsDAO reads its
     * keys in upper case.
     */
    public enum BdpAggressivLogReport {
        ENABLE_SCHEMA_ASSERT_REPORT;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpBusiness {
        SHARE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpClientAIConfig {
        ENABLE_PRELOAD_RECORD;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpComponentConfig {
        ENABLE_CAMERA_EMBED_MODE,
        ENABLE_CANVAS_EMBED_MODE,
        ENABLE_INPUT_EMBED_MODE,
        ENABLE_TEXTAREA_CONFIRM_BAR,
        ENABLE_TEXTAREA_EMBED_MODE,
        ENABLE_VIDEO_EMBED_MODE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpEnvConfig {
        ENV_AB;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpFileSystemConfig {
        /**
         * Each key reads as its lower-cased name, e.g. "clean_cache_interval"; its type depends
         * only on which SettingsDAO getter the caller picks.
         */
        CLEAN_CACHE_INTERVAL,
        ENABLE_STORAGE_TIME_RECOVERY,
        IDLE_CACHE_TIME_THRESHOLD,
        MAX_TRANSFER_RETRY_TIMES,
        TRANSFER_USER_DIR_SWITCH,
        USER_DIR_CONFIG;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpGameAdConfig {
        AD_PROTECTION_BLOCK_LIST,
        ENABLE_NEW_USER_PROTECT,
        NEW_USER_PROTECT_TIME;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpGameLiveConfig {
        DIALOG_QUEUE_SWITCH;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpInnerDomainConfig {
        DOMAIN_ALLOW_LIST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpJssdkRollback {
        ERROR_VERSION;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpPluginMetaConfig {
        URLS;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpPoiStartUpConfig {
        DELAY_APP_SERVICE_PLUGINS,
        DISABLE_SCHEMA_REPLACEMENT,
        DOMAINS,
        REPLACE_SCHEMA_CACHE_MAX_AGE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpPrefetchLibra {
        APPIDS,
        /**
         * ENABLE also appears in BdpRequestUnsafeParam and BdpStartpagePrefetchConfig. All three
         * read "enable" and are told apart only by the section walked before it.
         */
        ENABLE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpPreloadConfig {
        ALLOW_MULTI_PAGE_FRAME,
        ENABLE_CACHE_PKG,
        MAIN_PROCESS_ENABLE_CACHE_PKG,
        PRELOAD_APP_JSRUNTIME_COUNT,
        PRELOAD_APP_WEB_PAGE_COUNT,
        PRELOAD_FIRST_TASK_DELAY,
        PRELOAD_TASK_INTERVAL;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpRequestCookieConfig {
        BLOCK_LIST,
        ENABLE_APPEND_COOKIE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpRequestTtnetConfig {
        IPC_LIST,
        IS_IPC_REQUEST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpRequestUnsafeParam {
        ALLOW_URL_LIST,
        ENABLE,
        MAX_INTERVAL,
        UNSAFE_PARAMS;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpRouteOptAb {
        /**
         * Mixed-case names are lower-cased whole, with no underscores added: IOThreadOpt reads
         * "iothreadopt", RouteOpt reads "routeopt" and V8PipePre reads "v8pipepre", so the JSON
         * must use these spellings.
         */
        IOThreadOpt,
        RouteOpt,
        V8PipePre;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpSchemaConfig {
        /**
         * These keys carry the bdp_ prefix inside their section: BDP_ENABLE_NATIVE reads
         * "bdp_enable_native".
         */
        BDP_ENABLE_NATIVE,
        BDP_ENABLE_ONLINE,
        BDP_ENABLE_REQUEST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpStartpagePrefetchConfig {
        /**
         * The lower-case i changes nothing in the key: APP_PREFETCH_LiMIT reads
         * "app_prefetch_limit".
         */
        APP_PREFETCH_LiMIT,
        CACHE_DELAY_CLEAN_TIME,
        ENABLE,
        ENABLE_DYNAMIC_PLUGIN_PREFETCH;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpStorageConfig {
        STORAGE_TYPE;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpTabBarAb {
        OPEN;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpThreadConfig {
        ENABLE_URGENT_INSERT;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpTraceConfig {
        /**
         * Reads "isopen", not "is_open" or "isOpen".
         */
        isOpen;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpTtPkgConfig {
        FORCE_PRELOAD_LAUNCH_FROMS,
        FORCE_PRELOAD_LOCATIONS,
        META_EXPIRE_TIME_HOUR,
        SUBPKG_CACHE_COUNT,
        SUBPKG_PRELOAD_ALL;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpTtwebviewConfig {
        PRELOAD_DEPENDS_ON_TTWEBVIEW,
        PUBLISH_LAUNCH_MSG_BY_V8PIPE,
        V8SHARE_PROCESS_RULE,
        V8SHARE_SWITCH;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpVideoConfig {
        BG_PLAY_CONFIG;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum BdpWebViewAuth {
        ENABLE_ALL,
        ENABLE_BRIDGE_CLIPBOARD,
        ENABLE_BRIDGE_LOCATION,
        ENABLE_CLIPBOARD,
        ENABLE_GEO_LOCATION_PERMISSIONS,
        ENABLE_LOCATION,
        ENABLE_RECORDER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum LoaderMmapConfig {
        ENCRYPT_PKG,
        UNENCRYPT_PKG;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum PreConnectInfo {
        /**
         * COUNT reads "count"; getInt would turn a stored "3" or 3 into 3.
         */
        COUNT;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Share {
        /**
         * Already lower case, so toString() returns "cut_video_max_duration" unchanged.
         */
        cut_video_max_duration;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum TimeLineSwitch {
        SWITCH;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum TmaABTest {
        /**
         * AUTHORIZE_LIST names a section one level further down, whose keys are AuthorizeList.
         * With a section constant first, keys such as (TT_TMA_ABTEST, AUTHORIZE_LIST, ON) walk
         * tt_tma_abtest, then authorize_list, and read "on".
         */
        AUTHORIZE_LIST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }

        public enum AuthorizeList {
            /**
             * Read as "mp_id" and "on" inside the authorize_list level.
             */
            MP_ID,
            ON;

            @Override
            public String toString() {
                return name().toLowerCase(Locale.ROOT);
            }
        }
    }

    public enum TmaProxyList {
        APP_LIST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Keys are read one at a time: a JSON key no constant spells is never read, and a constant
     * absent from the JSON yields the getter's default.
     */
    public enum TmaSwitch {
        BDP_BLANK_SCREEN_DETECT_ENABLE,
        DISABLE_SCHEMA_REMOTE_VALIDATION_FOR_TEST_CHANNEL,
        ENABLE_WEBVIEW_IFRAME_CHECK,
        FAVORITES,
        TTWEBVIEW_BLANK_SCREEN_DETECT_ENABLE,
        TT_RENDER_IN_BROWSER,
        USE_NATIVE_LIVE_PLAYER,
        USE_TEXTURE_VIEW_CANVAS,
        WEBVIEW_URL_IGNORE_LIST;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
