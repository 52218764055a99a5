/*
 * Defines the string keys that event-reporting code uses for the parameters it attaches to each
 * event. They are declared as interface fields, so each is implicitly public, static and final.
 * Any class can read them, or implement the interface and use them unqualified. As compile-time
 * constant strings, their values are copied into every calling class, so a changed value reaches
 * only the callers that are recompiled. Several constants hold the same string and so name one and
 * the same parameter key. Headings group the keys by the event or feature they serve.
 */
package com.tt.miniapp.event;

/**
 * 事件上报的参数key 常量
 */
public interface InnerEventParamKeyConst {

    /**
     * Holds the same string as PARAMS_RESULT and PARAMS_LOGIN_RESULT, so all three constants
     * address a single key named result.
     */
    String PARAMS_MP_RESULT = "result";

    String PARAMS_APPID = "app_id";
    String PARAMS_MP_NAME = "mp_name";
    String PARAMS_MP_LATEST_VERSION = "mp_latest_version";
    String PARAMS_MP_CURRENT_VERSION = "mp_current_version";
    String PARAMS_MP_SCHEMA_STRING = "schema_string";

    /**
     * These four schema-check keys each hold a distinct string, so they can sit together in one
     * report without overwriting each other.
     */
    String PARAMS_MP_SCHEMA_BDPSUM_CHECK = "bdpsum_check";
    String PARAMS_MP_SCHEMA_LAUNCH_FROM_CHECK = "launch_from_check";
    String PARAMS_MP_SCHEMA_TTID_CHECK = "ttid_check";
    String PARAMS_MP_SCHEMA_SCENE_CHECK = "scene_check";
    /**
     * The reported key is current_version_code, which differs from PARAMS_CURRENT_VERSION further
     * down (current_version); the two are separate keys.
     */
    String PARAMS_CURRENT_VERSION_CODE = "current_version_code";


    String PARAMS_PLATFORM = "platform";
    String PARAMS_VERSION = "version";

    String PARAMS_START_TYPE = "start_type";
    String PARAMS_IS_FIRST_PAGE = "is_first_page";
    String PARAMS_IS_HOMEPAGE = "is_homepage";  //首页是 1, 非首页是 0

    String PARAMS_DURATION_OPEN_TO_LCP = "duration_open_to_lcp";
    String PARAMS_DURATION_OPEN_TO_FP = "duration_open_to_fp";

    String PARAMS_DEVICE_IDENTIFY = "device_identify";
    String PARAMS_IS_FP_PAGE = "is_fp_page";
    String PARAMS_OPEN_DURATION = "open_duration";
    String PARAMS_RESULT_TYPE = "result_type";

    String PARAMS_START_MODE = "start_mode";
    String PARAMS_MULTI_MODE = "multi_mode";
    /**
     * The constant is named IS_AUTO_MUSIC, but the string it reports under is auto_music, with no
     * is_ prefix.
     */
    String PARAMS_IS_AUTO_MUSIC = "auto_music";
    String PARAMS_PKG_COMPRESS_TYPE = "pkg_compress_type";

    /**
     * The string type is also the value of PARAMS_PLUG_TYPE, so plugin and generic code write the
     * same key.
     */
    String PARAMS_TYPE = "type";
    /**
     * request_type is also the value of PARAM_FOLLOW_CARD_REQUEST_TYPE just below, so follow-card
     * events and generic requests share this key.
     */
    String PARAMS_REQUEST_TYPE = "request_type";

    String PARAMS_RESULT = "result";

    String PARAM_PUBLISH_METHOD = "publish_method";
    String PARAM_MARK_CONFIG = "mark_config";
    /**
     * PARAMS_PAGE_PATH and PARAM_KEY_PAGE_PATH hold equal strings, so either constant names the
     * same page_path key.
     */
    String PARAMS_PAGE_PATH = "page_path";
    String PARAM_KEY_PAGE_PATH = "page_path";

    String PARAM_KEY_ASYNC_LAYOUT = "async_layout";

    /**
     * 关注卡片相关
     **/
    String PARAM_FOLLOW_CARD_REQUEST_TYPE = "request_type";
    String PARAM_FOLLOW_CARD_IS_SHOW = "is_show";
    String PARAM_FOLLOW_CARD_FOLLOW_COUNT = "follow_cnt";

    //事件id
    String PARAMS_EXT_SRC_ID = "ext_src_id";

    String PARAMS_API_NAME = "api_name";
    String PARAMS_STAGE = "stage";
    String PARAMS_CODE = "code";
    String PARAMS_MSG = "msg";
    String PARAMS_LAUNCH_SCHEMA = "launch_schema";
    String PARAMS_INIT_TO_OPEN = "init_to_open";
    String PARAMS_START_TO_INIT = "start_to_init";
    String PARAMS_START_PAGE_PATH = "start_page_path";
    String PARAMS_PROCESS_START_REASON = "process_start_reason";
    String PARAMS_BOOT_TYPE = "boot_type";
    String PARAMS_FORCELOGIN_BEFORE_OPENMINIAPP = "forcelogin_before_openminiapp";
    String PARAMS_LOGIN_STATUS_BEFORE_ACTION = "login_status_before_action";
    String PARAMS_COMPONENT_STYLE = "component_style";
    String PARAMS_COMPONENT_NAME = "component_name";

    String PARAMS_AUTH_TYPE = "auth_type";

    String PARAMS_PERMISSION_NAME = "permission_name";

    String PARAMS_TRIGGER_FROM = "trigger_from";

    String PARAMS_RENDER_TYPE = "render_type";
    /**
     * url is the same string as PARAMS_URL further down, so network and generic reports use one
     * key.
     */
    String PARAMS_NET_URL = "url";
    String PARAMS_NET_IS_IPC = "is_ipc";
    String PARAMS_NET_NET_DURATION = "net_duration";
    String PARAMS_NET_STATUS_CODE = "status_code";
    String PARAMS_LAUNCH_TYPE = "launch_type";
    String PARAMS_TARGET_ID = "target_id";
    String PARAMS_TARGET_TYPE = "target_type";
    String PARAMS_SHARE_PLATFORM = "share_platform";
    String PARAMS_SHARE_METHOD = "share_method";
    String PARAMS_SHARE_TYPE = "share_type";
    String PARAMS_EMBED_TYPE = "embed_type";
    String PARAMS_NET_MESSAGE = "net_message";

    String PARAMS_HOT_RELOAD_RESULT = "hot_reload_result";
    String PARAMS_HOT_RELOAD_DURATION = "hot_reload_duration";
    /**
     * These error and duration strings are reused by the plugin keys below, so plugin events
     * report under the same generic names.
     */
    String PARAMS_ERROR_CODE = "error_code";
    String PARAMS_ERROR_MSG = "error_msg";
    String PARAMS_DURATION = "duration";

    String PARAMS_CLICK_TYPE = "click_type";

    String PARAMS_CERT_RESULT = "cert_result";

    String PARAMS_ENTRANCE = "entrance";

    String PARAMS_PROGRESS = "progress";
    String PARAMS_LOGIN_RESULT = "result";

    String PARAMS_PRELOAD_DURATION = "preload_duration";
    String PARAMS_TOTAL_PRELOAD_DURATION = "total_preload_duration";
    String PARAMS_ACTIVITY_RECREATE = "activity_recreate";
    /**
     * The reported key open_aweme_profile_account carries an _account suffix that the constant
     * name does not show.
     */
    String PARAMS_REENTER_OPEN_AWEME_PROFILE = "open_aweme_profile_account";
    String PARAMS_REENTER_DIALOG_TYPE = "dialog_type";
    String PARAMS_REENTER_DIALOG_RESULT = "dialog_result";
    String PARAMS_REENTER_DIALOG_OFFICIAL_ACCOUNT_CHECK = "official_account_check";
    String PARAMS_REENTER_DIALOG_GAME_ASSISTANT_CHECK = "game_assistant_check";
    /**
     * select_option is also the value of PARAMS_SELECT_OPTION, so both constants refer to one key.
     */
    String PARAMS_DIALOG_SELECT_RESULT = "select_option";
    String PARAMS_CHANNEL = "channel";
    String PARAMS_CONTENT_TYPE = "content_type";

    String PARAMS_CHECK_RESULT = "check_result";

    String PARAMS_FILTER_ID = "filter_id";
    String PARAMS_FILTER_RESULT = "filter_result";
    String PARAMS_HAS_VTREE = "has_vtree";

    String PARAMS_USER_DIR = "user_dir";
    String PARAMS_LOCAL_PKG = "local_pkg";

    String PARAMS_TOTAL_DURATION = "total_duration";
    String PARAMS_STAY_DURATION = "stay_duration";
    String PARAMS_EVER_STOPPED = "ever_stopped";

    String PARAMS_PAGE_PATH_QUERY = "page_path_query";
    /**
     * Each storage key reports one size. The string of PARAMS_STORAGE_SP_SIZE is storage_size, not
     * sp_size, so the key name differs from the constant suffix.
     */
    String PARAMS_STORAGE_TOTAL_SIZE = "total_size";
    String PARAMS_STORAGE_STATIC_SIZE = "static_size";
    String PARAMS_STORAGE_USER_SIZE = "user_size";
    String PARAMS_STORAGE_TEMP_SIZE = "temp_size";
    String PARAMS_STORAGE_SP_SIZE = "storage_size";
    String PARAMS_STORAGE_PKG_SIZE = "pkg_size";
    String PARAMS_STORAGE_POI_PLUGIN_SIZE = "poi_plugin_size";
    String PARAMS_STORAGE_CALCULATE_TIME = "calculate_time";


    String PARAMS_REQUEST_HOST = "request_host";
    String CONTENT_LENGTH = "content_length";
    String HTTP_STATUS = "http_status";
    String PARAMS_BIND_STATUS_BEFORE_ACTION = "bind_status_before_action";

    String PARAMS_CLICK_RESULT = "click_result";

    // 预占用信息

    // 推荐预占用ID
    String PARAMS_RELY_NP_ID = "rely_mp_id";

    // 是否阻塞优先级（true|false，是否阻塞其他预占用的优先级大于此预占用的推荐）
    String PARAMS_BLOCK_GID = "block_gid";


    //这个是小程序的参数
    String PARAMS_IS_GAME_CENTER = "is_game_center";
    /**
     * Same string as PARAMS_DIALOG_SELECT_RESULT above.
     */
    String PARAMS_SELECT_OPTION = "select_option";


    ////////////////以下全部为UE打点所需要的字段/////////////////////////////

    String PARAMS_PLUG_LOAD_TIME_TYPE = "plugin_load_time_type";
    /**
     * In the plugin group, type, duration, error_code and error_msg equal PARAMS_TYPE,
     * PARAMS_DURATION, PARAMS_ERROR_CODE and PARAMS_ERROR_MSG. plugin_id equals PARAMS_PLUGIN_ID.
     * Only plugin_load_time_type and the two schema strings are unique to plugins.
     */
    String PARAMS_PLUG_TYPE = "type";
    String PARAMS_PLUG_FROM_TYPE = "from_type";
    String PARAMS_PLUG_DURATION = "duration";
    String PARAMS_PLUG_ERR_CODE = "error_code";
    String PARAMS_PLUG_ERR_MSG = "error_msg";
    String PARAMS_PLUG_ID = "plugin_id";
    /**
     * Origin and result schema strings are kept under separate keys, so a report can carry a
     * schema both before and after it was changed.
     */
    String PARAMS_PLUG_ORIGIN_SCHEMA = "origin_schema_string";
    String PARAMS_PLUG_RESULT_SCHEMA = "result_schema_string";

    //持续性能
    String PARAMS_TMA_PLUGIN_VERSION = "plugin_ver";
    String PARAMS_MAX_FPS = "max_fps";
    String PARAMS_MIN_FPS = "min_fps";
    String PARAMS_AVG_FPS = "avg_fps";
    String PARAMS_FPS_THRESHOLD = "fps_threshold";
    String PARAMS_CPU_THRESHOLD_TIMES = "cpu_threshold_times";
    String PARAMS_MAX_MEMORY_RATE = "max_memory_rate";
    String PARAMS_AVG_MEMORY_RATE = "avg_memory_rate";
    /**
     * The three CPU-rate strings contain an app_ segment (max_app_cpu_rate, min_app_cpu_rate,
     * avg_app_cpu_rate) that the constant names leave out.
     */
    String PARAMS_MAX_CPU_RATE = "max_app_cpu_rate";
    String PARAMS_MIN_CPU_RATE = "min_app_cpu_rate";
    String PARAMS_AVG_CPU_RATE = "avg_app_cpu_rate";
    /**
     * Memory keys come as max and avg pairs for total, dalvik and native PSS. Other PSS has only
     * an average key.
     */
    String PARAMS_MAX_TOTAL_PSS = "max_total_pss";
    String PARAMS_AVG_TOTAL_PSS = "avg_total_pss";
    String PARAMS_MAX_DALVIK_PSS = "max_dalvik_pss";
    String PARAMS_AVG_DALVIK_PSS = "avg_dalvik_pss";
    String PARAMS_MAX_NATIVE_PSS = "max_native_pss";
    String PARAMS_AVG_NATIVE_PSS = "avg_native_pss";
    String PARAMS_AVG_OTHER_PSS = "avg_other_pss";
    String PARAMS_MAX_MEMORY_ALLOCATION = "max_memory_allocation";

    //路由性能
    String PARAMS_TOTAL_COUNT = "total_count";
    String PARAMS_AVG_DURATION = "avg_duration";
    String PARAMS_STATE = "state";
    String PARAMS_AVG_ROUTER_TIME = "avg_router_time";

    //实时性能
    String PARAMS_AVG_CPU_RATIO = "avg_cpu_ratio"; //该字段为小程序在采样期间的平均CPU使用率占比
    String PARAMS_AVG_MEMORY_RATIO = "avg_memory_ratio"; //该字段为小程序在采样期间的平均内存使用率占比
    String PARAMS_AVG_DRAW_CALL = "avg_draw_call"; //该字段为小程序在采样期间的平均DrawCall值
    String PARAMS_AVG_TRI = "avg_tri"; //该字段为小程序在采样期间的平均图元值
    String PARAMS_AVG_VERT = "avg_vert"; //该字段为小程序在采样期间的平均顶点值

    //小程序状态监控
    String PARAMS_SCREEN_SPLIT_RATE = "screen_split_rate"; //该字段为游戏小程序进入全屏后分屏时长占采样期间总时长的百分比（分屏是指用户使用全屏浮窗功能，详情参考全屏浮窗介绍）
    String PARAMS_AVG_GAME_FPS = "avg_game_fps"; //该字段为在采样期间游戏引擎实时上报的FPS的平均值（该字段仅针对游戏引擎生效）
    String PARAMS_SECONDARY_CPU_RATE = "secondary_cpu_rate"; //该字段为二级页面CPU使用率。具体计算逻辑和CPU使用率(app_brand_cpu_rate)一致，区别是app_brand_cpu_rate针对的是全局，而该字段针对的是二级页面
    String PARAMS_AVG_CPU_FRONT = "avg_cpu_front"; //该字段为小程序在平均采样期间的CPU采样均值（仅统计前台部分）

    String PARAMS_OVER_COUNT = "over_count"; //该字段为在采样期间CPU占比超过70%的采样次数
    /**
     * Worked example of the rule stated here: three over-threshold samples averaging 80, 75 and 90
     * give over_count 3 and over_count_data 245, and 245 / 3 ≈ 81.7 is the mean of those samples.
     */
    String PARAMS_OVER_COUNT_DATA = "over_count_data"; //该字段为在采样期间CPU占比超过70%的采样周期内平均CPU使用率之和（该和除over_count可知每次超过70%的平均值是多少）
    String PARAMS_OVER_TIME_RATE = "over_time_rate"; //该字段为采样期间平均CPU使用率超过70%时的总采样时间占比
    String PARAMS_FRAME_LOSS_RATE = "frame_loss_rate"; //小程序JS端帧率（以30FPS为基准）低于 5帧(≈16.7%)的采样时间总计占比
    String PARAMS_SEARCH_PARAMS = "search_params"; //搜索事件统一字段 得意搜索其他使用的Key：query：搜索词；search_id：统一使用被搜索小程序appid的md5作为value；trigger_from：distance：附近页；marker：气泡弹窗页；poi_id：地点页；poi_search_bar：地点页搜索条；search：搜索tab页；channel：频道页；hot_spot：大家都在搜
    String PARAMS_PAGE_URL = "page_url"; //页面 url,比如分享，打点事件：pageUrl

    ////////////////以上全部为UE打点所需要的字段/////////////////////////////


    /**
     * networkAPISignalTime
     */
    String PARAMS_IS_LOGIN = "is_login";
    String PARAMS_IS_ASKED = "is_asked";
    String PARAMS_IS_FORWARD = "is_forward";

    /**
     * requestMPSnapshot
     */
    String PARAMS_HAS_WEBVIEW = "has_webview";
    /**
     * has_webview and last_has_webview are separate keys, so a snapshot can report both states
     * side by side.
     */
    String PARAMS_LAST_HAS_WEBVIEW = "last_has_webview";
    String PARAMS_LOAD_SUCCESS = "load_success";
    String PARAMS_VC_STACK = "vc_stack";

    /**
     * mp log
     */
    String PARAMS_LOAD_TIME = "load_time";
    /**
     * Keys for a mp log about blank pages. is_blank and is_domready are separate flags, and
     * blank_js_error is a separate key from PARAMS_DETECT_ERROR (blank_detect_error).
     */
    String PARAMS_BLANK_SCENE = "blank_scene";
    String PARAMS_BLANK_JS_ERROR = "blank_js_error";
    String PARAMS_IS_DOMREADY = "is_domready";
    String PARAMS_IS_BLANK = "is_blank";

    /**
     * lifecycle
     */
    String PARAMS_IS_BACKGROUND = "is_background";

    /**
     * debug pkg 下载
     */
    String PARAMS_IS_SILENT = "is_silent";

    /**
     * loadpage 前端首屏性能
     */
    String PARAMS_DURATION_TYPE = "duration_type";
    String PARAMS_PAGE_SKELETON_SHOWING = "page_skeleton_showing";

    /**
     * 分享
     */
    String PARAMS_TITLE = "params_title";

    /**
     * load pkg event
     */
    String PARAMS_LOAD_PKG_TYPE = "load_pkg_type";
    String PARAMS_FILE_PATH = "file_path";


    /**
     * mp_plugin_preload
     */
    String PARAMS_DEVICE_MODEL = "device_model";
    String PARAMS_LAUNCH_ID = "launch_id";
    /**
     * The plugin-config durations use the plain strings load_duration and merge_duration, without
     * a plugin prefix.
     */
    String PARAMS_PLUGIN_CONFIG_LOAD_DURATION = "load_duration";
    String PARAMS_PLUGIN_CONFIG_MERGE_DURATION = "merge_duration";

    String PARAMS_PLUGIN_VERSION = "plugin_version";
    /**
     * plugin_id is the same string as PARAMS_PLUG_ID above.
     */
    String PARAMS_PLUGIN_ID = "plugin_id";
    String PARAMS_PLUGIN_NAME = "plugin_name";
    String PARAMS_PLUGIN_SOURCE = "plugin_source";

    /**
     * 分包
     */
    String PARAMS_SUBPACKAGE = "subpackage";
    /**
     * group_from is reported alongside subpackage.
     */
    String PARAMS_GROUP_FROM = "group_from";

    /**
     * 游戏态
     */
    String PARAMS_INTERACTIVE_RESULT_TYPE = "interactive_result_type";

    /**
     * mp.auth_list_init
     */
    String PARAMS_ENSURE_WAY = "ensure_way";
    String PARAMS_IS_READY = "is_ready";

    /**
     * mp.load_webview_duration
     */
    String PARAMS_IS_TT_WEBVIEW = "is_tt_webview";
    /**
     * Each preload flag is its own key, so a report can show separately which of process, webview,
     * frame and JSC was preloaded or predefined.
     */
    String PARAMS_USE_PRELOAD_PROCESS = "use_preload_process";
    String PARAMS_USE_PRELOAD_WEBVIEW = "use_preload_webview";
    String PARAMS_USE_PRELOAD_FRAME = "use_preload_frame";
    String PARAMS_USE_PRELOAD_JSC = "use_preload_jsc";
    String PARAMS_USE_PREDEFINE_JSC = "use_predefine_jsc";


    /**
     * 压测性能
     */

    String PARAMS_STUCK_REASON = "stuck_reason";
    /**
     * The open duration key under stress performance is st_open_duration, distinct from
     * PARAMS_OPEN_DURATION (open_duration).
     */
    String PARAMS_ST_OPEN_DURATION = "st_open_duration";


    // bdp.api.init
    String PARAMS_IDE_VERSION = "ide_version";
    String PARAMS_IDE_OS = "ide_os";
    String PARAMS_IDE_DEVICE_ID = "ide_device_id";
    String PARAMS_IDE_USER_ID = "ide_user_id";

    /////////////////////生命周期事件////////////////////////////

    String PARAMS_MINIAPP_PROCESS = "miniapp_process";

    /**
     * data is a generic key string, and nothing here ties it to one event.
     */
    String PARAMS_DATA = "data";

    String PARAMS_LAST_PAGE_PATH = "last_page_path";
    String PARAMS_ROOM_ID = "room_id";
    String PARAMS_AID = "aid";
    String PARAMS_ANCHOR_TYPE = "anchor_type";
    String PARAMS_AUTHOR_ID = "author_id";
    String PARAMS_MUSIC_ID = "music_id";
    String PARAMS_ALIAS_ID = "alias_id";


    /**
     * infra app_update_show
     */

    String PARAMS_INSPECT_VERSION = "inspect_version";


    /**
     * 启动拉起
     */

    String PARAMS_TTWEBVIEW_LOAD_RESULT = "ttwebview_load_result";
    /**
     * download_ttwebview_cost and tt_webview_version_code are spelled differently around
     * ttwebview, so the exact constant must be used rather than a typed string.
     */
    String PARAMS_DOWNLOAD_TTWEBVIEW_COST = "download_ttwebview_cost";
    String PARAMS_TT_WEBVIEW_VERSION_CODE = "tt_webview_version_code";


    /**
     * mp.api_render_error
     */

    String PARAMS_FAIL_TYPE = "fail_type";
    String PARAMS_LAST_ERROR = "last_error";
    String PARAMS_WEBVIEW_URL = "webview_url";
    /**
     * The two cookie keys are distinct: host_login_cookie and host_domain_cookie.
     */
    String PARAMS_HOST_LOGIN_COOKIE = "host_login_cookie";
    String PARAMS_HOST_DOMAIN_COOKIE = "host_domain_cookie";

    /**
     * 卡顿捕获
     **/
    String PARAMS_PRELOAD_LAUNCH_FROM = "preload_launch_from";
    String PARAMS_PREFETCH_DETAIL = "prefetch_detail";
    String PARAMS_PREFETCH_HIT = "prefetch_hit";
    String PARAMS_PREFETCH_TYPE = "prefetch_type";
    String PARAMS_PREFETCH_STATUS_CODE = "prefetch_status_code";
    String PARAMS_PREFETCH_STATUS_ERROR = "prefetch_error";
    String PARAMS_PREFETCH_FIRST_HIT = "prefetch_first_hit";
    String PARAMS_PROCESS_START_TO_OPEN = "process_start_to_open";
    String PARAMS_PRELOAD_TO_OPEN = "preload_to_open";
    String PARAMS_IS_SHOWED_LOADING = "is_showed_loading";
    String PARAMS_IS_LOADED_SKELETON = "is_loaded_skeleton";
    /**
     * The string reported is load_first_launch, not first_launch.
     */
    String PARAMS_FIRST_LAUNCH = "load_first_launch";
    String PARAMS_PRELOAD_IS_OPEN = "preload_is_open";
    String PARAMS_PRELOAD_SCENE = "preload_scene";
    String PARAMS_PRELOAD_SCHEME = "preload_scheme";
    String PARAMS_PRELOAD_LOCATION = "preload_location";
    String PARAMS_PRELOAD_START_PAGE_PATH = "preload_start_page_path";
    String PARAMS_START_PAGE_URL = "start_page_url";
    String PARAMS_FROM_PROCESS = "from_process";
    String PARAMS_NAVIGATION_TYPE = "navigation_type";

    String PARAMS_LOAD_IMAGE = "load_image";

    String PARAMS_LOGIN_REASON = "login_reason";
    String PARAMS_BTN_NAME = "btn_name";
    String PARAMS_MODULE_NAME = "module_name";
    String PARAMS_USER_ACTION = "user_action";

    /**
     * The invalid-schema reason uses the bare key reason, while the schema itself goes under
     * schema.
     */
    String PARAMS_SCHEMA_INVALID_REASON = "reason";
    String PARAMS_SCHEMA = "schema";

    String PARAMS_START_PAGE_RENDER_TYPE = "start_page_render_type";
    String PARAMS_START_PAGE_IS_TAB = "start_page_is_tab";

    String PARAMS_PREDICTED_FPS = "predicted_fps";

    /**
     * The strings differ from the constant names: PARAMS_TRIGGER reports trigger_by, and
     * PARAMS_SHORTCUT_RESULT reports add_icon_success.
     */
    String PARAMS_TRIGGER = "trigger_by";
    String PARAMS_SHORTCUT_RESULT = "add_icon_success";

    /**
     * Total, success, fail and abort counts are independent keys. No constraint here makes the
     * last three add up to the total.
     */
    String PARAMS_TRANSFER_TOTAL_COUNT = "transfer_total_count";
    String PARAMS_TRANSFER_SUCCESS_COUNT = "transfer_success_count";
    String PARAMS_TRANSFER_FAIL_COUNT = "transfer_fail_count";
    String PARAMS_TRANSFER_ABORT_COUNT = "transfer_abort_count";
    String PARAMS_TRANSFER_DURATION = "transfer_duration";
    String PARAMS_TRANSFER_RETRY_TIMES = "transfer_retry_times";
    String PARAMS_TRANSFER_DIR_SIZE = "transfer_dir_size";

    String PARAMS_BONUS_AD_PLAY_CNT = "bonus_ad_play_cnt";
    String PARAMS_BONUS_AD_PLAY_FINISH_CNT = "bonus_ad_play_finish_cnt";
    String PARAMS_REWARD_AGAIN_TIMES = "reward_again_times";

    String PARAMS_FAIL_REASON = "fail_reason";
    /**
     * Subpackage and package sources use load_subpkg_source and load_pkg_source, each prefixed
     * with load_.
     */
    String PARAMS_SUBPKG_SOURCE = "load_subpkg_source";
    String PARAMS_PKG_SOURCE = "load_pkg_source";

    String PARAMS_PLUGIN_LOAD_TYPE = "plugin_load_type";

    String PARAMS_CURRENT_VERSION = "current_version";
    String PARAMS_VERSION_TYPE = "version_type";
    String PARAMS_IS_LATEST_VERSION = "is_latest_version";

    String PARAMS_TECH_TYPE = "tech_type";
    String PARAMS_UNIQUEID = "unique_id";

    /**
     * Equal to PARAMS_NET_URL above.
     */
    String PARAMS_URL = "url";
    String PARAMS_HOST = "host";
    String PARAMS_METHOD = "method";
    String PARAMS_STAY_TIME = "stay_time";
    String PARAMS_DETECT_DURATION = "detect_duration";
    String PARAMS_STOP_REASON = "stop_reason";
    String PARAMS_QUERY = "query";
    String PARAMS_USER_INFO_TYPE = "user_info_type";
    /**
     * The string is blank_detect_error, not detect_error.
     */
    String PARAMS_DETECT_ERROR = "blank_detect_error";
    /**
     * auth_type is also the value of PARAMS_AUTH_TYPE.
     */
    String PARAMS_NOTIFY_AUTH_TYPE = "auth_type";
    String PARAMS_COLLECT_COUNT = "collect_count";
    String PARAMS_COLD_LAUNCH = "cold_launch";
    String PARAMS_OPEN_APP_TIME = "open_app_time";

    String PARAMS_IS_COLD_START = "is_cold_start";

    String PARAMS_READ_TIME = "read_time";

    String PARAMS_DEST_MP_ID = "dest_mp_id";

    String PARAMS_COUNT_PER_UNIT = "count_per_unit";
    String PARAMS_EXIT_TYPE = "exit_type";
    /**
     * _param_for_special is the only key string in this interface that starts with an underscore.
     */
    String PARAMS_FOR_SPECIAL = "_param_for_special";
    String PARAMS_MD5 = "md5";
    String PARAMS_TIMELINE = "timeline";
    /**
     * The key string is report_timestamp, so lookups by the plain word timestamp will not match
     * it.
     */
    String PARAMS_TIMESTAMP = "report_timestamp";

}
