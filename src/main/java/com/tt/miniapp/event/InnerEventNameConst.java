/*
 * Declares the string event names used across the mini-app runtime, grouped into regions for
 * lifecycle, monitoring, user operations, ads, downloads and interactive sessions. Every field is
 * an interface constant, so it is implicitly public, static and final, and because each is
 * initialised from a string literal it is a compile-time constant that Java copies into every
 * class that reads it. Changing a value therefore reaches only callers that are recompiled, and it
 * changes the emitted event name, while renaming a field changes source only. The compiler checks
 * neither the spelling nor the uniqueness of the values, so check both before adding an entry.
 */
package com.tt.miniapp.event;

/**
 * Read the constants as InnerEventNameConst.NAME rather than implementing the interface, because
 * an implementing class inherits every field below into its own namespace and any same-named field
 * of its own would hide one of them.
 */
public interface InnerEventNameConst {
    //#region mp 生命周期

    String EVENT_MP_LAUNCH = "mp_launch";
    /**
     * Most values follow the lowercase snake_case "mp_" pattern used here; the entries that depart
     * from it are marked where they appear below, so check the exact literal before searching logs
     * for a name.
     */
    String EVENT_MP_ENTER = "mp_enter";
    String EVENT_MP_ENTER_PAGE = "mp_enter_page";
    String EVENT_MP_EXIT = "mp_exit";
    String EVENT_MP_SHOW = "mp_show";
    String EVENT_MP_TIME_LOGGER = "mp_time_logger";
    //#endregion

    //#region mp 相关
    String EVENT_MP_APPEND_HOST_COOKIE = "mp_append_host_cookie";
    /**
     * The extra spaces before the equals signs only align columns; the stored value is just the
     * quoted literal.
     */
    String EVENT_MP_COOKIE_STORE       = "mp_cookie_store";
    /**
     * 敏感写入监控，写入cookies、data、localstorage
     */
    String EVENT_SENSITIVE_REPORT      = "mp_sensitive_report";
    /**
     * Technology 统计
     */
    String EVENT_MP_TECHNOLOGY_MSG = "mp_technology_msg";
    String EVENT_MP_LOAD_START  = "mp_load_start";
    /**
     * Start and result names come in pairs here and again for hot reload, file transfer, plugin
     * config, meta requests, preloading and downloads; keep the two halves of a pair consistent
     * when adding a new one.
     */
    String EVENT_MP_LOAD_RESULT = "mp_load_result";
    String EVENT_MP_VERSION_INFO = "mp_version_info";
    /**
     * totalBlock
     */
    String EVENT_MP_TOTAL_BLOCK_TIME = "mp_total_block_time";
    String EVENT_MP_TIME_TO_INTERACTIVE = "mp_time_to_interactive";
    /**
     * 首次输入延迟
     */
    String EVENT_MP_FIRST_INPUT_DELAY = "mp_first_input_delay";
    /**
     * 页面总高、可视区域高度、子view高度
     */
    String EVENT_MP_FRAME_INFO_MONITOR = "mp_frame_info_monitor";
    String EVENT_MP_STORAGE_OCCUPY = "mp_storage_occupy";
    String EVENT_MP_JS_LOAD_RESULT  = "mp_js_load_result";
    String EVENT_MP_CPJS_LOAD_RESULT  = "mp_cpjs_load_result";
    String EVENT_MP_ON_PAGE_START_NOT_EXECUTE  = "mp_on_page_start_not_execute";

    /**
     * These two values carry no "mp_" prefix, and their field names mention external search while
     * the values do not, so a search for "mp_" or for "external" in emitted data will not find
     * them.
     */
    String EVENT_EXTERNAL_SEARCH_LOAD_DETAIL   = "load_detail";
    String EVENT_EXTERNAL_SEARCH_STAY_PAGE     = "stay_page";

    String EVENT_MP_MANAGE_LOCAL_CACHE = "mp_manage_local_cache";
    /**
     * 小程序检测分数
     */
    String EVENT_MP_SDK_VALIDATION       = "mp_sdk_validation";
    /**
     * These three field names start with MP_ instead of EVENT_MP_, as do the multi-request and
     * interactive entries further down, so a search by the EVENT_ prefix in source misses them.
     */
    String MP_REMOTE_DEBUG_START  = "mp_remote_debug_start";
    String MP_REMOTE_DEBUG_RETRY  = "mp_remote_debug_retry";
    String MP_REMOTE_DEBUG_RESULT = "mp_remote_debug_result";
    /**
     * 页面切换耗时
     */
    String EVENT_MP_RENDER_RESULT = "mp_render_result";
    /**
     * 预加载完成或从preload目标进入事件
     */
    String EVENT_MP_PRELOAD_RESULT = "mp_preload_result";
    String EVENT_MP_HOT_RELOAD_START                = "mp_hot_reload_start";
    String EVENT_MP_HOT_RELOAD_RESULT               = "mp_hot_reload_result";
    String EVENT_MP_FS_TRANSFER_START               = "mp_fs_transfer_start";
    String EVENT_MP_FS_TRANSFER_RESULT              = "mp_fs_transfer_result";
    String EVENT_MP_FS_OPEN_WITH_DIR                = "mp_fs_open_with_dir";
    String EVENT_MP_ES_DOWNLOAD_RESULT               = "mp_es_download_result";

    String EVENT_MP_SCHEMA_ENTRY_ERROR = "mp_schema_entry_error";
    /**
     * This value starts with "mpspu_" rather than "mp_", unlike its neighbour on the previous
     * line, so a filter on the plain "mp_" plus "schema" prefix will not match it.
     */
    String EVENT_MP_SCHEMA_REPLACEMENT_RESULT = "mpspu_schema_replacement_result";

    String EVENT_MP_AUTHORITY_SETTING    = "mp_authority_setting";
    /**
     * 内存告警上报
     */
    String EVENT_MP_MEMORYWARNING_REPORT = "mp_memorywarning_report";

    String EVENT_MP_DEBUG_OPEN_CLICK  = "mp_debug_open_click";
    String EVENT_MP_DEBUG_CLOSE_CLICK = "mp_debug_close_click";

    String EVENT_MP_SHARE_WINDOW  = "mp_share_window";
    String EVENT_MP_SHARE_UPLOAD  = "mp_share_upload";

    String EVENT_MP_LAUNCH_PAGE_ERROR         = "mp_launch_page_error";
    String EVENT_MP_RECORD_ISSUES_START_CLICK  = "mp_record_issues_start_click";
    String EVENT_MP_RECORD_ISSUES_FINISH_CLICK = "mp_record_issues_finish_click";

    String EVENT_MP_PERFORMANCE_DATA_SHOW_CLICK  = "mp_performance_data_show_click";
    String EVENT_MP_PERFORMANCE_DATA_CLOSE_CLICK = "mp_performance_data_close_click";
    String EVENT_MP_PERFORMANCE_REPORT = "mp_performance_report";

    /**
     * Unlike the others, this value repeats "event_" inside the string itself, so the emitted name
     * is "event_mp_basebundle_file_not_found", not "mp_basebundle_file_not_found".
     */
    String EVENT_MP_BASEBUNDLE_FILE_NOT_FOUND = "event_mp_basebundle_file_not_found";

    String EVENT_MP_MEMORY_MONITOR = "mp_memory_monitor";
    String EVENT_MP_THREAD_MONITOR = "mp_thread_monitor";
    String EVENT_MP_CPU_MONITOR    = "mp_cpu_monitor";
    /**
     * The four resource monitors share the "mp_" plus resource plus "_monitor" form; a new monitor
     * following the same form keeps them grouped when sorted by value.
     */
    String EVENT_MP_FPS_MONITOR    = "mp_fps_monitor";

//    遥测性能指标
    String EVENT_MP_FIRST_CONTENTFUL_PAINT = "mp_first_contentful_paint";
    String EVENT_MP_FIRST_MEANINGFUL_PAINT = "mp_first_meaningful_paint";
    String EVENT_MP_LARGEST_CONTENTFUL_PAINT = "mp_largest_contentful_paint";
    String EVENT_MP_FIRST_SCREEN_PAINT = "mp_first_screen_paint";
    String EVENT_MP_SKELETON_SHOW = "mp_skeleton_show";
    String EVENT_MP_RETAIN_GUIDE_DONE = "mp_retain_guide_done";
    /**
     * The value says "blank_screen" where the field says only BLANK, and the next line follows the
     * same form, so look these up by value rather than by the field name.
     */
    String EVENT_MP_BLANK_DETECT = "mp_blank_screen_detect";
    String EVENT_MP_TTWEBVIEW_BLANK_DETECT = "mp_ttwebview_blank_screen_detect";
    String EVENT_MP_TTWEBVIEW_LOADING = "mp_ttwebview_loading";
    /**
     * The value adds "continuous" to what the field name says: it is
     * "mp_continuous_zero_drawcall".
     */
    String EVENT_MP_ZERO_DRAWCALL = "mp_continuous_zero_drawcall";
    /**
     * The value abbreviates to "mult" while the field spells MULTI, so a search for
     * "mp_multi_request" in emitted data returns nothing.
     */
    String MP_MULTI_REQUEST_WITH_UNSAFE_PARAM = "mp_mult_request_with_unsafe_param";

    /**
     * This value includes "btn" although the field name does not; the other button fields below
     * keep "btn" in both.
     */
    String EVENT_MP_MORE_CLICK     = "mp_more_btn_click";
    String EVENT_MP_CLOSE_BTN_CLICK = "mp_close_btn_click";
    String EVENT_MP_ABOUT_BTN_CLICK  = "mp_about_btn_click";
    String EVENT_MP_HOME_BTN_CLICK  = "mp_home_btn_click";
    String EVENT_MP_SETTINGS_BTN_CLICK  = "mp_settings_btn_click";
    String EVENT_MP_SETTINGS_VERSION = "mp_settings_version";
    String EVENT_MP_HOSTPROCESS_INIT = "mp_hostprocess_init";
    //#endregion

    //#region 操作相关

    /**
     * 交互发布开始
     */
    String EVENT_MP_PUBLISH_CLICK = "mp_publish_click";
    /**
     * The publish names form a sequence of click, process, done and audit, followed by the popup
     * show and click pair.
     */
    String EVENT_MP_PUBLISH_PROCESS = "mp_publish_process";
    String EVENT_MP_PUBLISH_DONE   = "mp_publish_done";
    String EVENT_MP_PUBLISH_AUDIT = "mp_publish_audit";

    String EVENT_MP_PUBLISH_POPUP_SHOW = "mp_publish_popup_show";
    String EVENT_MP_PUBLISH_POPUP_CLICK = "mp_publish_popup_click";

    String EVENT_MP_REENTER_DIALOG_DONE   = "mp_reenter_dialog_done";

    String EVENT_MP_PUSH_ROOM_SERVER_CONNECT = "mp_push_room_server_connect";
    /**
     * The four push-room-server values share one prefix and differ only in the last word: connect,
     * recv, send and schema.
     */
    String EVENT_MP_PUSH_ROOM_SERVER_RECV    = "mp_push_room_server_recv";
    String EVENT_MP_PUSH_ROOM_SERVER_SEND    = "mp_push_room_server_send";
    String EVENT_MP_PUSH_ROOM_SERVER_SCHEMA  = "mp_push_room_server_schema";
    String EVENT_MP_INVOKE_WEBVIEW_COMPONENT_UNSAFE_API  = "mp_invoke_webview_component_unsafe_api";
    String EVENT_MP_WEBVIEW_LONG_TASK  = "mp_webview_long_task_monitor";
    String EVENT_MP_WEBVIEW_INVALID_DOMAIN  = "mp_webview_invalid_domain";
    String EVENT_MP_WEB_RENDER_PERFORMANCE_TIMING = "mp_web_render_performance_timing";

    /**
     * These are generic click and show names, distinct from the feature-specific click names
     * elsewhere in this interface.
     */
    String EVENT_MP_BTN_CLICK   = "mp_btn_click";
    String EVENT_MP_COMPONENT_CLICK = "mp_component_click";
    String EVENT_MP_BTN_SHOW   = "mp_btn_show";

    /**
     * 拉起登录页相关
     */
    String EVENT_MP_LOGIN_PAGE_SHOW   = "mp_login_page_show";
    String EVENT_MP_LOGIN_PAGE_RESULT   = "mp_login_page_result";
    String EVENT_MP_COLLECT_GUIDE_SHOW = "mp_collect_guide_show";
    /**
     * These guide names are separate from the plain collect click and cancel names in the collect
     * region further down; the two sets share no value.
     */
    String EVENT_MP_COLLECT_GUIDE_CLICK = "mp_collect_guide_click";
    String EVENT_MP_COLLECT_GUIDE_POPUP_SHOW = "mp_collect_guide_popup_show";
    String EVENT_MP_COLLECT_GUIDE_POPUP_CLOSE = "mp_collect_guide_popup_close";
    String EVENT_MP_COLLECT_GUIDE_CLOSE = "mp_collect_guide_close";
    String EVENT_MP_COLLECT_GUIDE_CLICK_RESULT = "mp_collect_guide_click_result";
    String EVENT_MP_APPLY = "mp_apply";
    String EVENT_MP_LOGIN_RESULT = "mp_login_result";
    String EVENT_MP_COLLECT_RESULT = "mp_collect_result";


    /**
     * The phone-number result and the token result are two separate values, so each step is
     * reported under its own name.
     */
    String EVENT_MP_GET_LOCAL_PHONE_NUM_RESULT = "mp_get_local_phone_num_result";

    String EVENT_MP_GET_LOCAL_PHONE_NUM_TOKEN_RESULT = "mp_get_local_phone_num_token_result";

    String EVENT_MP_PHONE_BIND_PAGE_SHOW = "mp_phone_bind_page_show";

    String EVENT_MP_PHONE_BIND_PAGE_RESULT = "mp_phone_bind_page_result";

    String EVENT_MP_AWEME_LOGIN_RESULT = "mp_aweme_login_result";

    String EVENT_MP_AWEME_LOGIN = "mp_aweme_login";

    //#region 分享统计

    /**
     * 点击分享按钮
     */
    String EVENT_MP_SHARE_CLICK   = "mp_share_click";
    /**
     * 分享到平台(抖音/微信)
     */
    String EVENT_MP_SHARE_TO_PLATFORM   = "mp_share_to_platform";
    /**
     * The observer name sits in the share-statistics region but carries no doc comment of its own.
     */
    String EVENT_MP_SHARE_OBSERVER     = "mp_share_observer";
    //#endregion

    // 收藏相关
    String EVENT_MP_COLLECT_CLICK = "mp_collect_click";
    /**
     * Collect click and cancel each have their own result value, making two start and result
     * pairs.
     */
    String EVENT_MP_COLLECT_CLICK_RESULT = "mp_collect_click_result";
    String EVENT_MP_COLLECT_CANCEL = "mp_collect_cancel";
    String EVENT_MP_COLLECT_CANCEL_RESULT = "mp_collect_cancel_result";

    // 关注相关
    String EVENT_MP_FOLLOW_SHOW = "mp_follow_show";
    String EVENT_MP_FOLLOW_CLICK = "mp_follow_click";
    String EVENT_MP_FOLLOW_CANCEL = "mp_follow_cancel";

    // 关注卡片相关
    String EVENT_MP_FOLLOW_CARD_SHOW = "mp_follow_card_show";
    String EVENT_MP_FOLLOW_CARD_API = "mp_follow_card_api";
    /**
     * The field ends in CALLBACK while the value is "mp_follow_card_api_callback", so it sorts
     * next to the api entry when ordered by value.
     */
    String EVENT_MP_FOLLOW_CARD_CALLBACK = "mp_follow_card_api_callback";

    String EVENT_MP_ACCOUNT_FOLLOW_CLICK = "mp_account_follow_click";
    String EVENT_MP_ACCOUNT_FOLLOW_RESULT = "mp_account_follow_result";
    String EVENT_MP_ACCOUNT_FOLLOW_CHECK_RESULT = "mp_account_follow_check_result";
    String EVENT_MP_ACCOUNT_FOLLOW_POPUP_SHOW = "mp_account_follow_popup_show";
    String EVENT_MP_ACCOUNT_FOLLOW_POPUP_RESULT = "mp_account_follow_popup_result";

    // 法务弹窗相关
    String EVENT_MP_AUTH_PAGE_SHOW = "mp_auth_page_show";
    String EVENT_MP_AUTH_PAGE_RESULT = "mp_auth_page_result";
    String EVENT_MP_AUTH_ALERT_SHOW = "mp_auth_alert_show";
    String EVENT_MP_AUTH_ALERT_RESULT = "mp_auth_alert_result";
    String EVENT_MP_AUTH_PROCESS_TRIGGER = "mp_auth_process_trigger";

    // 通知相关
    String EVENT_MP_NOTIFY_AUTH_SHOW = "mp_notify_auth_show";
    /**
     * Allow and reject are separate values rather than one result name with a flag.
     */
    String EVENT_MP_NOTIFY_AUTH_ALLOW = "mp_notify_auth_allow";
    String EVENT_MP_NOTIFY_AUTH_REJECT = "mp_notify_auth_reject";


    String EVENT_MP_FEEDBACK_ITEM_CLICK = "mp_feedback_item_click";
    String EVENT_MP_FEEDBACK_UPLOAD = "mp_feedback_upload";
    String EVENT_MP_FEEDBACK_CLICK = "mp_feedback_click";

    /**
     * The feedback result name follows the item click, upload and click names above, separated
     * only by a blank line.
     */
    String EVENT_MP_FEEDBACK_RESULT = "mp_feedback_result";
    String EVENT_MP_FLOAT_SHOW = "mp_float_show";
    String EVENT_MP_FLOAT_CLICK = "mp_float_click";
    String EVENT_MP_INVITE_PAGE_SHOW = "mp_invite_page_show";

    String EVENT_MP_INVITE_PAGE_EXIT = "mp_invite_page_exit";

    String EVENT_MP_INVITE_PAGE_CLICK = "mp_invite_page_click";

    /**
     * These values write "tasktab" as one word while the field names split it into TASK_TAB.
     */
    String EVENT_MP_TASK_TAB_SHOW      = "mp_tasktab_show";
    String EVENT_MP_TASK_TAB_CLICK     = "mp_tasktab_click";
    String EVENT_MP_TASK_TAB_TASK_CLICK  = "mp_tasktab_task_click";
    String EVENT_MP_TASK_TAB_TASK_SHOW = "mp_tasktab_task_show";
    String EVENT_MP_TASK_TAB_TASK_FINISH = "mp_tasktab_task_finish";

    //#endregion

    /**
     * 重启小程序（在同一个页面弹框提示）
     */
    String EVENT_MP_RESTART_POP   = "mp_restart_pop";

    /**
     * 重启小程序
     */
    String EVENT_MP_RESTART   = "mp_restart";

    /**
     * mp_restart_pop, mp_restart and mp_restart_miniapp are three distinct values; choose the one
     * matching the case being reported.
     */
    String EVENT_MP_RESTART_MINIAPP   = "mp_restart_miniapp";

    String EVENT_MP_SCHEMA_ASSESS = "mp_schema_assess";

    String EVENT_MP_NOTIFY = "mp_notify";

    String EVENT_MP_PLUGIN_CONFIG_LOAD_START = "mp_plugin_config_load_start";
    String EVENT_MP_PLUGIN_CONFIG_LOAD_RESULT = "mp_plugin_config_load_result";

    /**
     * The field names say PLUGIN_SUBPAGE while the values use "mp_sec_dp_"; keep the values
     * exactly as written when referring to these events.
     */
    String EVENT_MP_PLUGIN_SUBPAGE_LOAD_START  = "mp_sec_dp_load_start";
    String EVENT_MP_PLUGIN_SUBPAGE_LOAD_RESULT  = "mp_sec_dp_load_result";

    /**
     * 视频全屏错误
     */
    String EVENT_MP_VIDEO_SCREEN_ERROR  = "mp_video_fullscreen_error";
    /**
     * The general video error is separate from the fullscreen error above it, which has the value
     * "mp_video_fullscreen_error".
     */
    String EVENT_MP_VIDEO_ERROR  = "mp_video_error";


    /**
     * 流式检索过程中，正在检索的file索引。比如加载a.js，但是通知到gdms的是a.js.br，那么上报的file就是a.js，ready是0
     */
    String EVENT_MP_STREAM_LOAD_FILES_INDEX = "mp_stream_load_files_index";

    //meta信息请求反馈数据
    String EVENT_MP_META_REQUEST_START = "mp_meta_request_start";
    String EVENT_MP_META_REQUEST_RESULT = "mp_meta_request_result";
    /**
     * The ttnet request result shares this block with the meta request pair and the two offline
     * zip names below it.
     */
    String EVENT_MP_REQUEST_TTNET_RESULT = "mp_request_ttnet_result";
    String EVENT_MP_OFFLINE_ZIP_USE = "mp_offline_zip_use";
    String EVENT_MP_OFFLINE_ZIP_UPDATE = "mp_offline_zip_update";


    //  预加载信息
    String EVENT_MP_PRELOAD_MINIAPP_START = "mp_preload_miniapp_start";
    /**
     * These preload-miniapp names are distinct from "mp_preload_result" declared in the monitoring
     * region, so the two sets can be told apart by value.
     */
    String EVENT_MP_PRELOAD_MINIAPP_RESULT = "mp_preload_miniapp_result";
    String EVENT_MP_PREFETCH_REQUEST = "mp_prefetch_request";
    String EVENT_MP_PREFETCH_REQUEST_HIT = "mp_prefetch_request_hit";
    /**
     * The value reads "mp_start_with_async" although the field says START_USE_ASYNC.
     */
    String EVENT_MP_START_USE_ASYNC = "mp_start_with_async";
    String EVENT_MP_PRELOAD_RECORD = "mp_preload_record";



    //#region 广告事件埋点
    /**
     * 激励视频广告创建结果
     */
    String EVENT_MP_VIDEO_AD_CREATE_RESULT = "mp_video_ad_create_result";
    /**
     * Each ad kind below (video, banner, interstitial, app, patch) follows the same pattern: a
     * bare create or request name plus a matching name ending in "_result".
     */
    String EVENT_MP_VIDEO_AD_CREATE = "mp_video_ad_create";
    /**
     * 激励视频广告拉取结果
     */
    String EVENT_MP_VIDEO_AD_REQUEST_RESULT = "mp_video_ad_request_result";
    String EVENT_MP_VIDEO_AD_REQUEST = "mp_video_ad_request";
    /**
     * 激励视频操作
     */
    String EVENT_MP_VIDEO_AD_OPERATE = "mp_video_ad_operate";
    String EVENT_MP_VIDEO_AD_EXIT = "mp_video_ad_exit";
    String EVENT_MP_VIDEO_AD_CLICKED = "mp_video_ad_clicked";

    /**
     * 横幅广告创建结果
     */
    String EVENT_MP_GAME_AD_CREATE_RESULT = "mp_game_ad_create_result";
    String EVENT_MP_GAME_AD_CREATE = "mp_game_ad_create";
    /**
     * 横幅广告拉取结果
     */
    String EVENT_MP_GAME_AD_REQUEST_RESULT = "mp_game_ad_request_result";
    String EVENT_MP_GAME_AD_REQUEST = "mp_game_ad_request";
    /**
     * 横幅广告操作
     */
    String EVENT_MP_GAME_AD_OPERATE = "mp_game_ad_operate";

    // ===== 插屏广告 ======

    /**
     * 插屏广告创建结果，广告创建失败
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_CREATE_RESULT = "mp_game_interstitial_ad_create_result";
    /**
     * The interstitial names insert "interstitial" after "mp_game_", so they sort apart from the
     * banner names that share the "mp_game_ad_" prefix.
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_CREATE = "mp_game_interstitial_ad_create";

    /**
     * 插屏广告拉取结果，广告拉取失败
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_REQUEST_RESULT = "mp_game_interstitial_ad_request_result";
    String EVENT_MP_GAME_INTERSTITIAL_AD_REQUEST = "mp_game_interstitial_ad_request";

    /**
     * 插屏广告拉取结果，广告显示异常、打开失败
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_SHOW_RESULT = "mp_game_interstitial_ad_show_result";

    /**
     * 插屏显示跟退出应该是一对，但是ttss里是两个
     * mp_game_interstitial_ad_show------mp_game_interstitial_ad_show_over
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_SHOW = "mp_game_interstitial_ad_show";
    String EVENT_MP_GAME_INTERSTITIAL_AD_SHOW_OVER = "mp_game_interstitial_ad_show_over";
    /**
     * The interstitial operate name completes the set for this ad kind, matching the banner
     * operate name above.
     */
    String EVENT_MP_GAME_INTERSTITIAL_AD_OPERATE = "mp_game_interstitial_ad_operate";
    //#endregion

    // app 广告埋点
    String EVENT_MP_APP_AD_CREATE_RESULT = "mp_app_ad_create_result";
    /**
     * App ad names mirror the video and banner ads, but add show and show_over in place of an
     * operate name.
     */
    String EVENT_MP_APP_AD_CREATE = "mp_app_ad_create";
    /**
     * app广告拉取结果
     */
    String EVENT_MP_APP_AD_REQUEST_RESULT = "mp_app_ad_request_result";
    String EVENT_MP_APP_AD_REQUEST = "mp_app_ad_request";
    String EVENT_MP_APP_AD_SHOW = "mp_app_ad_show";
    String EVENT_MP_APP_AD_SHOW_OVER = "mp_app_ad_show_over";

    // app 贴片广告埋点
    String EVENT_MP_APP_PATCH_AD_REQUEST = "mp_app_patch_ad_request";
    String EVENT_MP_APP_PATCH_AD_REQUEST_RESULT = "mp_app_patch_ad_request_result";
    String EVENT_MP_APP_PATCH_AD_SHOW = "mp_app_patch_ad_show";
    String EVENT_MP_APP_PATCH_AD_SHOW_OVER = "mp_app_patch_ad_show_over";
    /**
     * Only the patch ads have an empty-order name and a click name among the ad regions.
     */
    String EVENT_MP_APP_PATCH_AD_EMPTY_ORDER = "mp_app_patch_ad_empty_order";
    String EVENT_MP_APP_PATCH_AD_CLICK = "mp_app_patch_ad_click";
    // 首页小程序功能
    String EVENT_MP_JUMP_ICON_CLICK = "mp_jump_icon_click";
    /**
     * The icon click and show names sit outside any region marker even though they follow the ad
     * regions.
     */
    String EVENT_MP_JUMP_ICON_SHOW = "mp_jump_icon_show";

    // mp指标埋点上报
    String EVENT_MP_STAY_PAGE = "mp_stay_page";
    String EVENT_MP_LOAD_DOMREADY = "mp_load_domready";
    String EVENT_MP_CLICK = "mp_click";
    /**
     * The load-time names append the resource measured (ttpkg2, app service, page frame, path
     * frame) to one shared prefix.
     */
    String EVENT_MP_LOAD_TIME_TTPKG2 = "mp_load_time_ttpkg2";
    String EVENT_MP_LOAD_TIME_APP_SERVICE = "mp_load_time_app_service";
    String EVENT_MP_LOAD_TIME_PAGE_FRAME = "mp_load_time_page_frame";
    String EVENT_MP_LOAD_TIME_PATH_FRAME = "mp_load_time_path_frame";
    String EVENT_MP_PAGE_LOAD_START = "mp_page_load_start";
    String EVENT_MP_PAGE_LOAD_RESULT = "mp_page_load_result";


    // 自定义事件埋点
    String EVENT_MP_CP_EVENT_LOG = "mp_cp_event_log";

    // 游戏错误事件
    String EVENT_MP_GAME_RUN_ERROR = "mp_game_run_error";

    /**
     * "mp_login" is distinct from "mp_login_result" and "mp_aweme_login", which are declared in
     * the operations region.
     */
    String EVENT_MP_LOGIN             = "mp_login";

    /**
     * The field names here say SHORTCUT while every value uses "mp_add_desktop_icon_", so look
     * these events up by that prefix.
     */
    String MP_EVENT_SHORTCUT_RESULT = "mp_add_desktop_icon_click_result";
    String EVENT_MP_ADD_SHORTCUT = "mp_add_desktop_icon_click";
    String EVENT_MP_SHORTCUT_DIALOG_SHOW = "mp_add_desktop_icon_pop_up";
    String EVENT_MP_SHORTCUT_DIALOG_OPTION = "mp_add_desktop_icon_select_option";
    String EVEMT_MP_SHORTCUT_LEARN_MORE_SHOW = "mp_add_desktop_icon_learn_more_show";

    String EVENT_MP_OPEN = "mp_open";
    String EVENT_MP_JUMP_ENSURE = "mp_jump_ensure";
    String EVENT_MP_ENGINEERING_MODE_CLICK = "mp_engineering_mode_click";
    // #region  小程序呼端内开端外下载
    String EVENT_MP_CALL_INSTALL_RESULT = "micro_app_call_app_install_result";
    /**
     * These values use the "micro_app_call_app_" prefix instead of "mp_", so they fall outside any
     * filter on "mp_".
     */
    String EVENT_MP_CALL_APP_RESULT = "micro_app_call_app_result";
    String EVENT_MP_CALL_APP_POP_UP = "micro_app_call_app_pop_up";
    String EVENT_MP_CALL_DOWNLOAD_POP_UP = "micro_app_call_app_download_pop_up";
    String EVENT_MP_CALL_DOWNLOAD_RESULT = "micro_app_call_app_download_result";
    // #endregion

    // #region 小程序下载
    String EVENT_MP_DOWNLOAD_START = "mp_download_start";
    /**
     * The download start and result pair sit next to a file download result; the three are
     * separate values.
     */
    String EVENT_MP_DOWNLOAD_RESULT = "mp_download_result";
    String EVENT_MP_FILE_DOWNLOAD_RESULT = "mp_file_download_result";
    // #endregion
    // #region 小程序记录一些指标数据
    String EVENT_MP_ALERT_MONITOR = "mp_alert_monitor";
    // #endregion

    String EVENT_MP_HOST_MEMORY_TRACE = "mp_host_memory_trace";

    /**
     * 多人互动，直播信息栏不绑定直播间，未发起互动，app处于前台，向zt发送Fullscreen消息
     */
    String MP_INTERACTIVE_RESUME = "mp_interactive_resume";

    /**
     * 多人互动，直播信息栏不绑定直播间，未发起互动，app处于后台或未注册，向zt发送Home消息
     */
    String MP_INTERACTIVE_PAUSE = "mp_interactive_pause";

    /**
     * 发起了互动流程，在创建小程序唤起小程序（触发调用zt进入直播间）
     */
    String MP_INTERACTIVE_ENTER_START = "mp_interactive_enter_start";
    /**
     * 同为互动流程，收到zt进入直播间（或发生异常）的回调，result字段标识是否成功，errMsg中标记错误原因，给zt埋点上报
     */
    String MP_INTERACTIVE_ENTER_RESULT = "mp_interactive_enter_result";

    /**
     * The host custom click is a single name with no matching show or result entry.
     */
    String EVENT_MP_HOST_CUSTOM_CLICK             = "mp_host_custom_click";

    String EVENT_MP_GET_USER_INFO       = "mp_get_user_info";
    /**
     * User info and user profile each come as a request name plus a "_result" name.
     */
    String EVENT_MP_GET_USER_INFO_RESULT = "mp_get_user_info_result";
    String EVENT_MP_GET_USER_PROFILE       = "mp_get_user_profile";
    String EVENT_MP_GET_USER_PROFILE_RESULT = "mp_get_user_profile_result";

    //#region 授权组件
    String EVENT_MP_BRAND_LOGO_SHOW    = "mp_brand_logo_show";
    /**
     * The brand logo show and click pair form the whole of the final region.
     */
    String EVENT_MP_BRAND_LOGO_CLICK   = "mp_brand_logo_click";
    //#endregion
}
