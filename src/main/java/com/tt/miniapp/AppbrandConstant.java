/*
 * Holds the mini-app runtime's shared constants, grouped into nested classes by area, plus two
 * pieces of behaviour: locating the root storage directory and building open-platform URLs.
 * getMiniAppRootDir creates a directory under the app's private files directory on first use,
 * caches it in a static field, and recreates it on disk whenever it has gone missing. OpenApi is a
 * lazily built singleton whose constructor fixes a base domain once, optionally replaced by the
 * i18n service, and whose getters append fixed paths to that domain. A second group of getters
 * returns fixed absolute addresses that ignore the domain. Every method that consults PatchProxy
 * does so before its own body, so a supported proxy result replaces the whole computation.
 */
package com.tt.miniapp;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

/**
 * Top-level holder for keys and codes shared across the runtime; only getMiniAppRootDir and the
 * OpenApi class carry logic, and all other members are compile-time constants that callers inline.
 */
public class AppbrandConstant
{
    public static final String APPBRAND_TAG = "tma_";
    public static final String AUDIO_RECORD_STATE_MARK = "_mark";
    public static final long DEFAULT_TIMEOUT = 60000L;
    /**
     * Same text as the directory name that getMiniAppRootDir builds, but that method uses its own
     * literal, so changing this constant alone does not move the directory.
     */
    public static final String MINI_APP_ROOT_DIR_NAME = "appbrand";
    /**
     * A prefix string; callers add their own suffix to form a full name, so keep it stable or data
     * stored under the old combined names is no longer found.
     */
    public static final String SHARED_PREFERENCES_PREFIX = "com.tt.miniapp.shared_prefs_prefix_";
    public static final String TAG = "AppbrandConstant";
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this outer class; the
     * proxy decides from it whether to take over a call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache for getMiniAppRootDir; stays null until the first call and is then reused for the life
     * of the class, whatever Context later callers pass.
     */
    public static File sMiniAppRootDir;

    /**
     * Returns the runtime root directory, building it from the Context's files directory on the
     * first call; a null Context on that first call fails when getFilesDir is invoked.
     */
    public static File getMiniAppRootDir(Context context)
    {
        // PatchProxy gets the first chance to answer; when it reports isSupported its result is
        // cast to File and returned, and none of the caching or directory creation below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, 69229);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Only the first call reads the Context; the File is built once as "appbrand" under that
        // files directory and every later call returns the same object.
        if (sMiniAppRootDir == null) {
            sMiniAppRootDir = new File(context.getFilesDir(), "appbrand");
        }
        // Checked on every call, not just the first, so a directory deleted after caching is made
        // again before it is handed back; mkdir creates only the last path element and its boolean
        // result is not checked.
        if (!sMiniAppRootDir.exists()) {
            sMiniAppRootDir.mkdir();
        }
        // The returned File may still not exist on disk if mkdir could not create it, so callers
        // that write into it should be prepared for that.
        return sMiniAppRootDir;
    }

    /**
     * Key names used in the bundles and extras that launch a mini app; senders and readers must
     * use the same strings.
     */
    public static class Open_Appbrand_Params
    {
        public static final String LANGUAGE = "lang";
        public static final String PARAMS_ACTIVITY_LAUNCHED_FROM_HISTORY = "mp_open_activity_launch_from_history";
        public static final String PARAMS_ENTRANCE_CLICK_TIMESTAMP = "entrance_click_timestamp";
        public static final String PARAMS_FORCE_HOT_LAUNCH = "forceHotLaunch";
        public static final String PARAMS_LAUNCH_CONFIG = "launchConfig";
        public static final String PARAMS_MP_DOWNLOAD_TTWEBVIEW_COST = "mp_load_ttwebview_cost";
        public static final String PARAMS_MP_LAUNCH_EXTRA_BUNDLE = "mp_launch_extra";
        public static final String PARAMS_MP_OPEN_APP_SCHEMA_CPUTIME = "mp_open_app_schema_cputime";
        public static final String PARAMS_MP_OPEN_APP_SCHEMA_TIMESTAMP = "mp_open_app_schema_timestamp";
        public static final String PARAMS_MP_OPEN_LAUNCH_ID = "mp_open_launch_id";
        public static final String PARAMS_MP_START_ACTIVITY_CPUTIME = "mp_start_activity_cputime";
        public static final String PARAMS_MP_START_ACTIVITY_TIMESTAMP = "mp_start_activity_timestamp";
        public static final String PARAMS_MP_START_MODE = "mp_start_mode";
        public static final String PARAMS_SCHEMA_ENTITY = "schema_entity";
        public static final String PARAMS_USER_DIR_SWITCH = "mp_user_dir_switch";
    }

    /**
     * Keys for passing another game's app id, path, extra data and related fields between
     * components.
     */
    public static class MGConstantUtil
    {
        public static final String APP_ID = "appId";
        public static final String DESC = "desc";
        public static final String EXTRA_DATA = "extraData";
        public static final String LOCATION = "location";
        public static final String MORE_GAME = "more_game";
        public static final String PATH = "path";
        public static final String TRANSFORM_MP_NAME = "transform_mp_name";
    }

    /**
     * Names the shared-preferences file that stores the open-app version type.
     */
    public static final class OpenMiniAppVersionConfig
    {
        /**
         * Renaming this makes the previously written preference file unreachable, because reads go
         * by file name.
         */
        public static final String OPEN_APP_VERSION_TYPE_SP_FILE = "MiniAppOpenAppVersionTypeFile";
    }

    /**
     * Keys read from a JSON object named by CONFIG_JSON_NAME that configures a partial-screen
     * container: drag behaviour, dimming, corner radius and keyboard offset.
     */
    public static class XScreenConfig
    {
        public static final String CAPSULE_BUTTON_TYPE = "capsule_button_type";
        public static final String CONFIG_JSON_NAME = "xscreen_config";
        public static final String DIMMING = "dimming";
        public static final String DRAG_DOWN = "drag_down";
        public static final String DRAG_UP = "drag_up";
        public static final String OFFSET_VIEW_WHEN_KEYBOARD_SHOW = "offset_view_when_keyboard_show";
        public static final String RATE = "rate";
        public static final String SECOND_FULL_SCREEN = "second_full_screen";
        public static final String TOP_RADIUS = "top_radius";
    }

    /**
     * Builds server URLs from one base domain fixed at construction; getters that concatenate
     * mCurrentBaseUrl follow the i18n replacement, while those returning literals always give the
     * same address.
     */
    public static class OpenApi
    {
        /**
         * The path constants below are private, and each getter writes its own literal rather than
         * reading them, so a path must be edited in the getter to take effect.
         */
        private static final String ACCOMPLISH_TASK = "/api/apps/activation/accomplish_task";
        private static final String APP_OFFLINE_URL = "/appoffline";
        private static final String BASE_OPENAPI_HOST = "https://developer.toutiao.com";
        private static final String BASE_SNSSDK_HOST = "https://i.snssdk.com";
        private static final String CHECK_AD_NEW_USER_PATH = "/api/apps/new_user/check";
        private static final String FEEDBACK_PAGE = "/feedback/feedback/list";
        private static final String GET_USER_BALANCE = "/api/apps/activation/get_user_balance";
        private static final String GET_USER_TASK = "/api/apps/activation/get_user_task";
        private static final String IS_AUTHENTICATED_URL = "/api/apps/health/query_health";
        /**
         * No getter in this class reads this value or USERINFO_URL.
         */
        private static final String LOGIN_URL = "/api/apps/v2/login?appid=";
        private static final String OFFLINE_URL = "/appdown";
        private static final String PRIVACY_PROTOCOL_PAGE = "/feedback/report/privacy?appid=";
        private static final String REPORT_COLLECT_PRIVACY_PAGE = "/feedback/report/feedback?type=331&backForbidden=1";
        private static final String REQUEST_REFERER = "https://tmaservice.developer.toutiao.com/";
        private static final String ROOM_GAME_LIST = "https://i.snssdk.com/tfe/route/ttg_wonderland/social/games";
        /**
         * Holds the single instance; volatile so that a thread seeing it non-null outside the lock
         * in getInst also sees the constructor's writes to mCurrentBaseUrl.
         */
        private static volatile OpenApi sInst;
        private static final String SCHEMA_ILLEGAL = "https://developer.toutiao.com/schema-error";
        private static final String SHARE_LAUNCH_PATH = "/ttgame/mgplatform/activity/";
        private static final String SYSTEMDOWN = "/systemdown";
        private static final String UNSUPPORTED_MODEL = "/unsupported?type=model_unsupported";
        private static final String UNSUPPORTED_OS = "/unsupported?type=os_unsupported";
        private static final String USERINFO_URL = "/api/apps/v2/user/info?appid=";
        /**
         * Redirect argument for the PatchProxy checks in OpenApi's static and instance methods,
         * separate from the outer class's field of the same name.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Base that every domain-relative getter prefixes to its path; set once in the constructor
         * and never changed afterwards, so a later domain change needs a new process or class
         * load.
         */
        private String mCurrentBaseUrl = "https://developer.toutiao.com";
        private String mNewBaseUrl = "https://ma.zijieapi.com";

        /**
         * Private so that getInst is the only way to obtain an instance; it runs once per class
         * load.
         */
        private OpenApi()
        {
            // Asks the i18n service for a replacement domain; this relies on BdpManager already
            // having that service available when the singleton is first requested.
            String replacedDomain = BdpManager.getInst().getService(BdpI18nService.class).replaceOpenApiDomain();
            // Resets to the default before the check, so an empty or null replacement leaves the
            // default in place.
            this.mCurrentBaseUrl = "https://developer.toutiao.com";
            // A non-empty replacement is used exactly as returned; since every path starts with
            // "/", a domain ending in "/" would yield a double slash, for example D + "/appdown"
            // becoming D + "//appdown".
            if (!TextUtils.isEmpty(replacedDomain)) {
                this.mCurrentBaseUrl = replacedDomain;
            }
        }

        /**
         * Returns the shared instance, creating it on the first call; PatchProxy is asked first
         * and can return a different object instead.
         */
        public static OpenApi getInst()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69228);
            if (result.isSupported) {
                return (OpenApi) result.result;
            }
            // Double-checked locking: the unsynchronized test avoids taking the lock once the
            // instance exists, and the second test inside the lock stops two racing threads from
            // both constructing one.
            if (sInst == null) {
                synchronized (OpenApi.class)
                {
                    if (sInst == null) {
                        sInst = new OpenApi();
                    }
                }
            }
            return sInst;
        }

        /**
         * Like the other domain-relative getters below, it first lets PatchProxy supply the String
         * and otherwise returns base domain plus a fixed path; with a replacement domain D the
         * result is D followed by "/api/apps/activation/accomplish_task".
         */
        public String getAccomplishTask()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69216);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/api/apps/activation/accomplish_task";
        }

        public String getAppOfflineUrl()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69219);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/appoffline";
        }

        public String getCheckAdNewUserUrl()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69225);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/api/apps/new_user/check";
        }

        /**
         * Returns the base domain directly, with no PatchProxy check, so it always reflects the
         * value fixed in the constructor.
         */
        public String getCurrentDomain()
        {
            return this.mCurrentBaseUrl;
        }

        public String getFeedbackPage()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69217);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/feedback/feedback/list";
        }

        public String getGetUserBalance()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69221);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/api/apps/activation/get_user_balance";
        }

        public String getGetUserTask()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69220);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/api/apps/activation/get_user_task";
        }

        public String getIsAuthenticatedURL()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69226);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/api/apps/health/query_health";
        }

        /**
         * Uses "/appdown", a different path from getAppOfflineUrl's "/appoffline"; the two are not
         * interchangeable.
         */
        public String getOFFLINE_URL()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69215);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/appdown";
        }

        /**
         * The result ends with "appid=" and no value, so callers must append the app id themselves
         * to get a complete query.
         */
        public String getPrivacyProtocolPage()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69224);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/feedback/report/privacy?appid=";
        }

        /**
         * Returns a URL whose query is already complete, with both type and backForbidden
         * parameters fixed; extra parameters must start with "&", not "?".
         */
        public String getReportCollectPrivacyPage()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69227);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/feedback/report/feedback?type=331&backForbidden=1";
        }

        public String getSYSTEMDOWN()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69222);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/systemdown";
        }

        /**
         * Both unsupported getters share the "/unsupported" path and differ only in the type query
         * value; getNOT_SUPPORT_URL returns that path on a fixed host with no type parameter.
         */
        public String getUNSUPPORTED_MODEL()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69218);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/unsupported?type=model_unsupported";
        }

        public String getUNSUPPORTED_OS()
        {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69223);
            if (result.isSupported) {
                return (String) result.result;
            }
            return this.mCurrentBaseUrl + "/unsupported?type=os_unsupported";
        }

        /**
         * This and the getters below return fixed absolute strings with no PatchProxy check and no
         * use of mCurrentBaseUrl, so the i18n domain replacement never changes them.
         */
        public String getAccountAuthUrl()
        {
            return "https://security.snssdk.com/safe_info/user/get/authorization/";
        }

        public String getNOT_SUPPORT_URL()
        {
            return "https://developer.toutiao.com/unsupported";
        }

        public String getRequestRefere()
        {
            return "https://tmaservice.developer.toutiao.com/";
        }

        public String getRoomGameList()
        {
            return "https://i.snssdk.com/tfe/route/ttg_wonderland/social/games";
        }

        public String getSchemaIllegalUrl()
        {
            return "https://developer.toutiao.com/schema-error";
        }

        /**
         * Ends with "/", so callers append a relative path segment directly rather than starting
         * it with a slash.
         */
        public String getShareLaunchBaseUrl()
        {
            return "https://i.snssdk.com/ttgame/mgplatform/activity/";
        }

        public String operateAccountAuthUrl()
        {
            return "https://security.snssdk.com/safe_info/user/manage/authorization/";
        }
    }

    /**
     * Integer states for comparing the running SDK against a cached version stored under
     * KEY_SDK_STATUS_CACHED_VERSION; -1 marks a state not yet determined.
     */
    public static class SDKUpdateStatus
    {
        public static final String KEY_SDK_STATUS_CACHED_VERSION = "sdk_status_cached_version";
        public static final int SDK_STATUS_FIRST_LAUNCH = 1;
        public static final int SDK_STATUS_NO_UPDATE = 2;
        public static final int SDK_STATUS_UNKNOWN = -1;
        public static final int SDK_STATUS_UPDATED = 3;
    }

    /**
     * Integer status codes attached to monitoring events; values are unique only within their own
     * group, not across the whole class.
     */
    public static class MonitorStatus
    {
        public static final int LANDSCAPE_CAUSED_PRELOAD_BLOCK = 6000;
        public static final int LANDSCAPE_FORCE_LOAD = 6001;
        public static final int OPEN_MINI_APP_ERROR = 5000;
        public static final int RUN_MINI_GAME_ERROR = 5001;
        public static final int SERVICE_MP_USERINFO_STATUS_MINIAPP_PROCESS_EMTPY = 20001;
        public static final int STATUS_API_INVOKE_ERROR = 7000;
        public static final int STATUS_MODAL_WEBVIEW_LOAD_FAILED = 9300;
        public static final int STATUS_MP_EMPTY_ADDRESS = 2001;
        public static final int STATUS_MP_ERROR_PARSE_APPCONFIG = 1006;
        public static final int STATUS_MP_GAME_ERROR = 4004;
        public static final int STATUS_MP_GET_USER_STORAGE_ERROR = 2006;
        public static final int STATUS_MP_OPEN_PROFILE_ERROR = 2004;
        public static final int STATUS_MP_SESSION_ID_EMPTY = 1000;
        public static final int STATUS_MP_START_ERROR_CHECK_DOMAINS = 1011;
        public static final int STATUS_MP_START_ERROR_LAUNCH_EXTRA_BUNDLE_NULL = 1005;
        /**
         * Three constants here share the value 0, so a code of 0 alone cannot tell which kind of
         * event produced it; the service name sent alongside the code is what separates them.
         */
        public static final int STATUS_MP_SUCCESS = 0;
        public static final int STATUS_MP_UPLOAD_ERROR = 4005;
        /**
         * Video background-play and editing failures use negative codes, kept apart from the
         * positive error ranges used by launch, webview and game codes.
         */
        public static final int STATUS_MP_VIDEO_BG_PLAY_NO_FLOAT_PERMISSION = -1001;
        public static final int STATUS_MP_VIDEO_BG_PLAY_START = 0;
        public static final int STATUS_MP_VIDEO_BG_PLAY_USER_DINED = -1000;
        public static final int STATUS_MP_WEBVIEW_ERROR = 3000;
        public static final int STATUS_PRELOAD_LIST_INVALID = 8000;
        public static final int STATUS_PROCESS_DOWN = 9200;
        public static final int STATUS_SPECIAL_ERROR = 9400;
        public static final int STATUS_SPECIAL_ERROR_ISTTWEBVIEW_CHANGED = 9401;
        public static final int STATUS_VESDK_EDIT_COMPILE_ERROR = -2001;
        public static final int STATUS_VESDK_EDIT_INVALID_PARAMS = -2000;
        public static final int STATUS_VESDK_EDIT_NO_SUPPORT = -2003;
        public static final int STATUS_VESDK_EDIT_SUCCESS = 0;
        public static final int STATUS_VESDK_EDIT_TIMEOUT = -2002;
        public static final int STATUS_VESDK_NATIVE_CRASH = -2004;
        public static final int TEMPLATE_NOT_FOUND = 6002;
    }

    /**
     * Service names under which monitoring events are reported; each pairs with codes from
     * MonitorStatus, and changing a string splits reports across old and new names.
     */
    public static class MonitorServiceName
    {
        public static final String SERVICE_JS_ENGINE_FAILED_NAME = "mp_js_engine_create_error";
        public static final String SERVICE_KV_STORAGE_NAME = "mp_kv_storage_name";
        public static final String SERVICE_MP_BASEBUNDLE_CHANGE = "mp_jssdk_change";
        public static final String SERVICE_MP_BLOCK_PAGE = "mp_block_page";
        public static final String SERVICE_MP_CALCULATE_FPS_ERROR = "mp_calculate_fps_error";
        public static final String SERVICE_MP_CLOSE_CALLBACK_TIMEOUT = "mp_close_callback_timeout";
        public static final String SERVICE_MP_FEEDBACK_REPORT = "mp_feedback_report";
        public static final String SERVICE_MP_FIRST_LOCATION_REPORT = "mp_first_location_report";
        public static final String SERVICE_MP_FORBID_AUTO_SHARE = "mp_forbid_auto_share";
        public static final String SERVICE_MP_FS_TRANSFER_ERROR = "mp_fs_transfer_error";
        public static final String SERVICE_MP_IMAGE_LOAD_ERROR = "mp_image_load_error";
        public static final String SERVICE_MP_INVOKE_API_FAILED = "mp_invoke_api_failed";
        public static final String SERVICE_MP_JS_RUNTIME_ERROR = "mp_js_runtime_error";
        public static final String SERVICE_MP_LAUNCH_START = "mp_launch_start";
        public static final String SERVICE_MP_LAUNCH_TIME_LOGGER = "mp_launch_loggers";
        public static final String SERVICE_MP_LIVE_PLAYER_ERROR = "mp_live_player_error";
        public static final String SERVICE_MP_LOAD_TIMELINE_EVENT_NAME = "mp_load_timeline";
        public static final String SERVICE_MP_MODAL_WEBVIEW_LOAD = "mp_modal_webview_load";
        public static final String SERVICE_MP_PARSE_APPCONFIG_ERROR = "mp_parse_appconfig_error";
        public static final String SERVICE_MP_PATH_SERVICE_ERROR = "mp_path_service_error";
        public static final String SERVICE_MP_PRELOAD_CASE = "mp_preload_case";
        public static final String SERVICE_MP_PRELOAD_DOWNLOAD_CASE = "mp_preload_download_case";
        public static final String SERVICE_MP_PROCESS_STATUS = "mp_process_status";
        public static final String SERVICE_MP_RENTER_IO_TIME_OUT = "mp_renter_io_time_out";
        public static final String SERVICE_MP_SPECICAL_ERROR = "mp_special_error";
        public static final String SERVICE_MP_START_ERROR = "mp_start_error";
        public static final String SERVICE_MP_TTWEBVIEW_REPORT = "mp_ttwebview_report";
        public static final String SERVICE_MP_USERINFO_STATUS = "mp_userinfo_lost";
        public static final String SERVICE_MP_USER_SESSION_ID_ERROR = "mp_user_session_id_error";
        public static final String SERVICE_MP_VESDK_EDIT = "mp_vesdk_edit";
        public static final String SERVICE_MP_VIDEO_BG_PLAY = "mp_video_bg_play";
        public static final String SERVICE_STORAGE_GET_A_NULL_KEY = "mp_storage_get_a_null_key";
        public static final String SERVICE_STORAGE_PUT_A_NULL_KEY = "mp_storage_put_a_null_key";
        public static final String SERVICE_SUFFIX_META = "mp_suffix_meta";
    }

    /**
     * Fixed message texts attached to start-error reports; matching on them relies on the exact
     * wording.
     */
    public static class MpStartErrorMsg
    {
        public static final String ADDRESS_IS_EMPTY = "address is empty";
        public static final String KEYBOARDHEIGHTPROVIDER_INFLATOR_FAIL = "KeyboardHeightProvider inflator fail";
        public static final String OPENMINIAPPACTIVITY_ABNORMAL = "openMiniAppActivity Abnormal";
        public static final String WEBVIEW_POSTERROR = "WebView postError";
    }

    /**
     * Keys inside shared preferences; the file they live in is chosen by the caller.
     */
    public static class SharePreferences
    {
        public static final String ALOG_UPLOAD_TIME = "alog_upload_time";
        public static final String SUBSCRIBE_MESSAGE = "Subscribe_Message";
        public static final String TMA_OPNEID = "tmaOpenid";
        public static final String TMA_USER = "tmaUser";
    }

    /**
     * Name of a common shared-preferences file used across the runtime.
     */
    public static class SpFile
    {
        public static final String FILE_COMMON = "appbrand_sp_common";
    }

    /**
     * Technology types kept as strings, so they must be compared with equals against values such
     * as "1", not as integers.
     */
    public static class TechType
    {
        public static final String MICRO_APP = "1";
        public static final String MICRO_GAME = "2";
        public static final String UNITY_CONTAINER = "7";
    }

    /**
     * Defaults for the tab bar: colours as hex strings with a leading "#", and the two allowed
     * text styles.
     */
    public static class TabConfig
    {
        public static final String DEFAULT_BACKGROUND_COLOR = "#ffffff";
        public static final String DEFAULT_SELECT_TEXT_COLOR = "#F85959";
        public static final String DEFAULT_TEXT_COLOR = "#222222";
        public static final String TEXT_STYLE_BLACK = "black";
        public static final String TEXT_STYLE_WHITE = "white";
    }

    /**
     * Title and navigation bar values read from page configuration; several constants share text,
     * such as "auto", "none" and "#000000".
     */
    public static class TitleBarConfig
    {
        public static final String BACKGROUND_TEXT_STYLE_DARK = "dark";
        public static final String BACKGROUND_TEXT_STYLE_LIGHT = "light";
        /**
         * Equal to NAVIGATIONBAR_COLOR_BLACK, so the default background is the same as the black
         * option.
         */
        public static final String DEFAULT_NAVIGATIONBAR_BACKGROUNDCOLOR = "#000000";
        public static final String NAVIGATIONBAR_COLOR_BLACK = "#000000";
        public static final String NAVIGATIONBAR_COLOR_WHITE = "#ffffff";
        public static final String NAVIGATIONBAR_STYLE_CUSTOM = "custom";
        public static final String NAVIGATIONBAR_STYLE_DEFAULT = "default";
        public static final String NAVIGATIONBAR_TEXT_STYLE_BLACK = "black";
        public static final String NAVIGATIONBAR_TEXT_STYLE_WHITE = "white";
        public static final String TRANSPARENT_TITLE_ALWAYS = "always";
        /**
         * TRANSPARENT_TITLE_AUTO and USE_APP_NAME_AS_TITLE_AUTO are both "auto", so code must know
         * which setting it is reading before it compares.
         */
        public static final String TRANSPARENT_TITLE_AUTO = "auto";
        public static final String TRANSPARENT_TITLE_NONE = "none";
        public static final String USE_APP_NAME_AS_TITLE_AUTO = "auto";
        public static final String USE_APP_NAME_AS_TITLE_NONE = "none";
    }

    /**
     * File names expected inside a mini-app package; loaders look them up by exact name, so
     * renaming breaks package loading.
     */
    public static class AppPackage
    {
        public static final String APP_SERVICE_NAME = "app-service.js";
        public static final String CONFIG_NAME = "app-config.json";
        public static final String PAGE_FRAME_JS_NAME = "page-frame.js";
        public static final String PRELOAD_MODULES = "preload-modules.json";
    }

    /**
     * Values describing where a launch started from, inside the current mini app, back navigation,
     * or a desktop shortcut.
     */
    public static class InnerLaunchFrom
    {
        public static final String BACK_MP = "back_mp";
        public static final String IN_MP = "in_mp";
        public static final String SHORTCUT_LAUNCH = "desktop";
    }

    /**
     * Keys for fields of a mini app's description; several spellings are kept exactly as they
     * appear because readers match the literal strings.
     */
    public static class AppInfo
    {
        public static final String APP_EXTRA = "extra";
        public static final String APP_ID = "app_id";
        public static final String APP_INSPECT = "inspect";
        public static final String APP_IOCN = "icon";
        public static final String APP_LAUNCH_FROM = "launch_from";
        public static final String APP_META = "meta";
        public static final String APP_NAME = "name";
        public static final String APP_ORIENTATION = "orientation";
        public static final String APP_QUERY = "query";
        public static final String APP_SCENE = "scene";
        public static final String APP_SHARETICKET = "shareTicket";
        public static final String APP_START_PAGE = "start_page";
        public static final String APP_SUB_SCENE = "sub_scene";
        public static final String APP_TT_ID = "ttid";
        public static final String APP_TYPE = "app_type";
        public static final String APP_URL = "url";
        public static final String BDP_LAUNCH_QUERY = "bdp_launch_query";
        public static final String BDP_LAUNCH_TYPE = "bdp_launch_type";
        public static final String BDP_LOG = "bdp_log";
        public static final String BIZ_LOCATION = "biz_location";
        public static final String HOT_RESTART_VERSION = "hot_restart_version";
        public static final String LAUNCH_MODE = "launch_mode";
        public static final String LOCATION = "location";
        public static final String REFERER_INFO = "referer_info";
        public static final String SNAP_SHOT_COMPILE_VERSION = "snapshot_compile_version";
        public static final String SOURCE_MD5 = "source_md5";
        public static final String TECH_TYPE = "tech_type";
        public static final String TOKEN = "token";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_TYPE = "version_type";
    }

    /**
     * Route API names handled by the page router, plus a page limit.
     */
    public static class AppRouter
    {
        public static final String API_LAUNCH = "appLaunch";
        public static final String API_NAVIGATEBACK = "navigateBack";
        public static final String API_NAVIGATETO = "navigateTo";
        public static final String API_REDIRECTTO = "redirectTo";
        public static final String API_RELAUNCH = "reLaunch";
        public static final String API_SWITCHTAB = "switchTab";
        /**
         * An integer limit stored as a plain int; only its value is fixed here, and how it is
         * enforced is up to the code that reads it.
         */
        public static final int AppPageLimit = 10;
    }

    /**
     * Command and event names exchanged with the page and service layers; each string must match
     * the name used on the other side exactly.
     */
    public static class Commond
    {
        public static final String API_OPEN_CUSTOMER_SERVICE = "openCustomerService";
        public static final String API_OPERATE_LIVEPLAYER_CONTEXT = "operateLivePlayerContext";
        public static final String API_REPORT_PAGE_TIMELINE = "reportPageTimeline";
        public static final String API_REPORT_TIMELINE = "reportTimeline";
        public static final String API_SYSTEMLOG = "systemLog";
        public static final String COLLECT_LYNX_POINTS = "collect_lynx_points";
        public static final String COLLECT_TIMELINE_POINTS = "collect_timeline_points";
        public static final String DISABLE_SCROLL_BOUNCE = "disableScrollBounce";
        public static final String GET_PROTOCOL_PATH_TO_ABS_PATH = "protocolPathToAbsPath";
        public static final String HIDE_KEYBOARD = "hideKeyboard";
        public static final String INSERTTEXTAREA = "insertTextArea";
        public static final String INSERT_AD_CONTAINER = "insertAdContainer";
        public static final String INSERT_CAMERA = "insertCamera";
        public static final String INSERT_CANVAS = "insertCanvas";
        public static final String INSERT_INPUT = "insertInput";
        public static final String INSERT_LIVE_PLAYER = "insertLivePlayer";
        public static final String LAUNCH_APP = "launchApp";
        public static final String ONPULLDOWNREFRESH = "onPullDownRefresh";
        public static final String ON_CAMERA_ERROR = "onCameraError";
        public static final String ON_CAMERA_FRAME = "onCameraFrame";
        public static final String ON_CAMERA_INIT_DONE = "onCameraInitDone";
        public static final String ON_CAMERA_RECORD_TIME_OUT = "onCameraRecordTimeout";
        public static final String ON_CAMERA_SCAN_CODE_RESULT = "onCameraScanCodeResult";
        public static final String ON_CAMERA_STOP = "onCameraStop";
        public static final String ON_INPUT_BLUR = "onInputBlur";
        public static final String ON_INPUT_CONFIRM = "onInputConfirm";
        public static final String ON_INPUT_FOCUS = "onInputFocus";
        public static final String ON_KEYBOARD_COMPLETE = "onKeyboardComplete";
        public static final String ON_KEYBOARD_CONFIRM = "onKeyboardConfirm";
        public static final String ON_KEYBOARD_INPUT = "onKeyboardInput";
        public static final String ON_KEYBOARD_VALUE_CHANGED = "onKeyboardValueChange";
        public static final String ON_LIVEPLAYER_ERROR = "onLivePlayerError";
        public static final String ON_LIVEPLAYER_EXIT_FULLSCREEN = "onLivePlayerExitFullScreen";
        public static final String ON_LIVEPLAYER_FULLSCREEN_CHANGE = "onLivePlayerFullscreenChange";
        public static final String ON_LIVEPLAYER_STATE_CHANGE = "onLivePlayerStateChange";
        /**
         * Same string as ON_LIVEPLAYER_FULLSCREEN_CHANGE, so either name sends and matches the
         * same event.
         */
        public static final String ON_LIVE_PLAYER_FULLSCREEN_CHANGE = "onLivePlayerFullscreenChange";
        public static final String ON_LOAD_APP = "onLoadApp";
        /**
         * Its name says "ON" but its value starts with "operate", so the string, not the name, is
         * what the other side sees.
         */
        public static final String ON_OPERATE_LIVEPLAYER_FULLSCREEN_DIV_CHANGE = "operateLivePlayerFullscreenDivChange";
        public static final String ON_RENDER_SNAPSHOT = "onRenderSnapshot";
        public static final String ON_TEXTAREA_BLUR = "onTextAreaBlur";
        public static final String ON_TEXTAREA_CONFIRM = "onTextAreaConfirm";
        public static final String ON_TEXTAREA_FOCUS = "onTextAreaFocus";
        public static final String ON_TEXTAREA_LINE_CHANGED = "onTextAreaLineChange";
        public static final String ON_VIDEO_CLOSE_BACKGROUND = "onVideoCloseBackground";
        public static final String ON_VIDEO_CONTROL_TAP = "onVideoControlTap";
        public static final String ON_VIDEO_ENDED = "onVideoEnded";
        public static final String ON_VIDEO_ENTER_BACKGROUND = "onVideoEnterBackground";
        public static final String ON_VIDEO_ERROR = "onVideoError";
        public static final String ON_VIDEO_EXIT_FULL_SCREEN = "onVideoExitFullScreen";
        public static final String ON_VIDEO_FULLSCREEN_CHANGE = "onVideoFullScreenChange";
        public static final String ON_VIDEO_LEAVE_BACKGROUND = "onVideoLeaveBackground";
        public static final String ON_VIDEO_LOADED_META_DATA = "onVideoLoadedMetaData";
        public static final String ON_VIDEO_MUTE = "onVideoMute";
        public static final String ON_VIDEO_PAUSE = "onVideoPause";
        public static final String ON_VIDEO_PLAY = "onVideoPlay";
        public static final String ON_VIDEO_PLAYBACK_RATE = "onVideoPlaybackRate";
        public static final String ON_VIDEO_PROGRESS = "onVideoProgress";
        public static final String ON_VIDEO_REQUEST_FULL_SCREEN = "onVideoRequestFullScreen";
        public static final String ON_VIDEO_SEEK = "onVideoSeek";
        public static final String ON_VIDEO_TIMEUPDATE = "onVideoTimeUpdate";
        public static final String ON_VIDEO_WAITING = "onVideoWaiting";
        public static final String OPERATE_VIDEO_FULLSCREEN_DIV_CHANGE = "operateVideoFullscreenDivChange";
        public static final String POST_ERRORS = "postErrors";
        public static final String REMOVETEXTAREA = "removeTextArea";
        public static final String REMOVE_AD_CONTAINER = "removeAdContainer";
        public static final String REMOVE_CAMERA = "removeCamera";
        public static final String REMOVE_CANVAS = "removeCanvas";
        public static final String REMOVE_INPUT = "removeInput";
        public static final String REMOVE_LIVE_PLAYER = "removeLivePlayer";
        public static final String REQUEST_FULL_SCREEN_H5_LIVE_PLAYER = "livePlayerRequestFullScreen";
        public static final String REQUEST_FULL_SCREEN_H5_VIDEO = "videoRequestFullScreen";
        public static final String SET_CAMERA_ZOOM = "setCameraZoom";
        public static final String SHOW_DATE_PICKERVIEW = "showDatePickerView";
        public static final String SHOW_KEYBOARD = "showKeyboard";
        public static final String SHOW_MULTIPICKERVIEW = "showMultiPickerView";
        public static final String SHOW_PICKERVIEW = "showPickerView";
        public static final String SHOW_TEXTAREA_KEYBOARD = "showTextAreaKeyboard";
        public static final String SHOW_TOAST = "showToast";
        public static final String SNAPSHOT_READY = "snapshotReady";
        public static final String START_CAMERA_FRAME = "startCameraFrame";
        public static final String STOP_CAMERA_FRAME = "stopCameraFrame";
        public static final String TAKE_PHOTO = "takePhoto";
        public static final String UPDATE_AD_CONTAINER = "updateAdContainer";
        public static final String UPDATE_CAMERA = "updateCamera";
        public static final String UPDATE_CANVAS = "updateCanvas";
        public static final String UPDATE_INPUT = "updateInput";
        public static final String UPDATE_LIVE_PLAYER = "updateLivePlayer";
        public static final String UPDATE_MULTIPICKERVIEW = "updateMultiPickerView";
        public static final String UPDATE_TEXTAREA = "updateTextArea";
    }

    /**
     * Allowed values for a video's fit mode and for the play button's position.
     */
    public static class VideoAttribute
    {
        public static final String OBJECT_FIT_CONTAIN = "contain";
        public static final String OBJECT_FIT_COVER = "cover";
        public static final String OBJECT_FIT_FILL = "fill";
        public static final String PLAY_BTN_POSITION_BOTTOM = "bottom";
        public static final String PLAY_BTN_POSITION_CENTER = "center";
    }

    /**
     * Labels for where a mini app runs: in the host process, in a child process of its own, or in
     * a shared child process.
     */
    public static class StartMode
    {
        public static final String MODE_CHILD_PROCESS_SINGLE = "child_single";
        public static final String MODE_HOST_PROCESS = "host";
        public static final String MODE_SHARED_CHILD_PROCESS = "child_shared";
    }

    /**
     * Error code used for native exceptions; it is not one of the MonitorStatus codes.
     */
    public static class ErrCode
    {
        public static final int NATIVE_EXCEPTION = 2101;
    }

    /**
     * Names for warnings about slow looper execution and about thread pools passing a threshold.
     */
    public static class ThreadWarning
    {
        public static final String THREAD_EXECUTE_WARNING = "thread_looper_execute_warning";
        public static final String THREAD_THRESHOLD_WARNING = "thread_pool_threshold_warning";
    }

    /**
     * Values for the LAUNCH_FLAG extra below, choosing whether the launched page joins the current
     * task or a new one.
     */
    public static class OpenSchemaLaunchFlag
    {
        public static final String CURRENT_TASK = "currentTask";
        public static final String NEW_TASK = "newTask";
    }

    /**
     * Extra keys read from an open-schema request to force cold or hot boot, pick the launch flag,
     * the toolbar style or RTL animation, and whether to kill the current process.
     */
    public static class OpenSchemaExtra
    {
        public static final String FORCE_COLD_BOOT = "forceColdBoot";
        public static final String FORCE_HOT_BOOT = "forceHotBoot";
        public static final String IS_NEED_RTL_ANIMATION = "isNeedRTLAnim";
        public static final String KILL_CURRENT_PROCESS = "killCurrentProcess";
        public static final String LAUNCH_FLAG = "launchflag";
        public static final String TOOLBAR_STYLE = "toolbarStyle";
    }

    /**
     * Extra text added to an API failure when the app is in the background.
     */
    public static class ApiErrorExtraMsg
    {
        public static final String FAIL_APP_IN_BACKGROUND = "app in background";
    }

    /**
     * Permission scope name for screen recording; it follows the "scope." prefix pattern.
     */
    public static class Scope
    {
        public static final String SCOPE_SCREEN_RECORD = "scope.screenRecord";
    }

    /**
     * The two subscription lifetime values, one-time or permanent.
     */
    public static class SubscribeMessage
    {
        public static final String TIMES_TYPE_ONCE = "once";
        public static final String TIMES_TYPE_PERMANENT = "permanent";
    }

    /**
     * Command that asks a native web view to reload its error page.
     */
    public static class NativeWebCommand
    {
        public static final String RELOAD_ERROR_PAGE = "reload";
    }

}
