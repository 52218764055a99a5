package com.tt.miniapp.event;

/**
 * Every field here is implicitly public static final and a compile-time constant, so using classes
 * copy the value in when they are compiled. A changed value only reaches a class after that class
 * is recompiled.
 */
public interface InnerEventParamValConst {
    /**
     * Event tracing phase(stage)
     */
    String STAGE_START = "start";
    String STAGE_END = "end";
    String STAGE_CLIENT_START = "client_start";
    String STAGE_CLIENT_END = "client_end";
    String STAGE_CALL_OUTER = "call_outer";
    String STAGE_BACK_OUTER = "back_outer";
    /**
     * Event tracing status(status)
     */
    String SUCCESS = "success";
    String FAIL = "fail";
    String CANCEL = "cancel";
    String TIMEOUT = "timeout";

    /**
     *  [Exception Status]
     *  Process Status If it exit abnormally/because the process is suspended by the system
     *  Status（Int）9000 -9003（9000：success，9001：Download Fail，9002：unzip fail，9003：other fail）
     */
    String ERR_PROCESS_KILLED = "process killed";

    /**
     * Only 9000 marks success. 9001 to 9003 each name a distinct failure kind.
     */
    int STATUS_OFFLINE_ZIP_UPDATE_SUCCESS = 9000;
    int STATUS_OFFLINE_ZIP_DOWNLOAD_FAILED = 9001;
    int STATUS_OFFLINE_ZIP_UNZIP_FAILED = 9002;
    int STATUS_OFFLINE_ZIP_OTHER_FAILED = 9003;
    /**
     * Pull up applet the way
     */
    String CLICK_MP_LAUNCH = "mp_launch";
    String CLICK_AWEME_LOGIN = "aweme_login";
    String CLICK_EXTEND = "extend";
    /**
     * Pull up log trigger type
     */
    String TRIGGER_API = "api";
    String TRIGGER_USER = "user";
    String IN_MP_JUMP = "in_mp_jump";
    /**
     * Page View trigger type
     */
    String TYPE_RESUME = "resume";
    String RESTART = "restart";

    String INNER = "inner";

    /**
     * Page off-line type
     */
    String TYPE_EXIT_BACK = "exit_back";
    String TYPE_EXIT_SWIPE = "exit_swipe";
    String TYPE_EXIT_CLOSE = "exit_close";
    /**
     * This has the same value as RESTART, so a logged "restart" does not tell a page off-line
     * restart from a page view restart.
     */
    String TYPE_RESTART = "restart";
    /**
     * Permission changes
     */
    String PHONE_NUM = "phone_num";
    String ADDRESS = "address";
    String REAL = "real";
    String DEFINE = "define";
    String YES = "yes";
    String NO = "no";
    String CLOSE = "close";
    /**
     * choose picture
     */
    String CAMERA = "camera";
    String SINGLE = "single";
    String MULTIPLE = "multiple";

    /**
     * These are capitalised, unlike String.valueOf(boolean), which gives "true" and "false".
     * Swapping one for the other changes the logged text.
     */
    String FALSE = "False";
    String TRUE = "True";
    String ANONYMOUS = "anonymous";
    /**
     * Pull up the error code to achieve
     */
    /**
     * Server user did not online
     */
    String NOT_ONLINE = "not_online";
    /**
     * The server returns an application that requires audits
     */
    String MP_REJECT = "mp_reject";
    /**
     * Applet removed from user listings by server operation
     */
    String MP_OFFLINE = "mp_offline";
    /**
     * The package has been loaded.
     */
    int PKG_IS_LOADED = 1;
    /**
     * The package has not been loaded yet.
     */
    int PKG_NOT_LOAD = 0;
    /**
     * A request will be made to the server to start boot error
     */
    String META_REQUEST_FAIL = "meta_request_fail";
    /**
     * Parsing applet configuration file error
     */
    String PARSE_APP_CONFIG_FAIL = "parse_app_config_fail";
    /**
     * The line host is different from the startup parameter host
     */
    String MIS_MATCH_HOST = "mismatch_host";
    /**
     * Start page not found
     */
    String START_PAGE_NOT_FOUND = "start_page not found";

    String SCHEMA_ILLEGAL = "schema_illegal";
    /**
     * No image
     */
    String NO_IMAGE = "no_image";
    /**
     * A request is asynchronous.
     */
    String REQUEST_TYPE_STR_ASYNC = "async";
    /**
     * Request a normal
     */
    String REQUEST_TYPE_STR_NORMAL = "normal";
    /**
     * This request is a preload.
     */
    String REQUEST_TYPE_STR_PRELOAD = "preload";

    /**
     * 使用缓存并请求新元信息
     */
    String PART_CACHE = "part_cache";

    /**
     * 元信息请求中
     */
    String LOAD_STATE_META_REQUESTING = "meta_requesting";
    // 元信息已经请求下来，代码包未下载完毕
    String LOAD_STATE_PKG_DOWNLOADING = "pkg_downloading";
    // 代码包下载完毕
    String LOAD_STATE_LIB_JS_LOADING = "lib_js_loading";
    // 开发者自定义js启动中
    String LOAD_STATE_CP_JS_LOADING = "cp_js_loading";
    // 视图或逻辑层渲染中
    String LOAD_STATE_RENDERING = "rendering";

    /**
     * 使用 本地meta
     */
    String LOCAL_META = "local_meta";
    String REMOTE = "remote";

    /**
     * 开发者需要立即重新下载
     */
    String RE_DOWNLOAD = "redownload";

    /***渲染类型*/
    String RENDER_TYPE_STANDARD = "standard";
    String RENDER_TYPE_SNAPSHOT = "snapshot";
    String RENDER_TYPE_LYNX = "lynx";

    String FOLLOW_TOUTIAOHAO = "follow_toutiaohao";

    /***启动错误*/
    // 架构层错误
    String OLD_JS_SDK = "old_js_sdk";

    /***授权行为*/
    String SUBSCRIBE = "subscribe_assistant";

    /***点击登录授权弹窗的按钮名称*/
    String OPTION_LEARN_MORE = "learn_more";
    String OPTION_BACK = "back";
    /**
     * The logged value is "go_configuration", which differs from the constant's name. Match on the
     * value, not the name.
     */
    String OPTION_GO_SETTING = "go_configuration";

    // 二维码过期，无效
    String QR_CODE_EXPIRED_FAIL = "qr_code_expired";

    String NO_PERMISSION="no_permission";
    String NO_UPDATE="no_update";
    String NEED_UPDATE="need_update";
    String NO_CACHE = "";
    String SYSTEM_REJECT = "system_reject";
    String USER_PROFILE = "user_profile";
    String USER_INFO="user_info";
    String TIME = "time";
    String PAYMENT = "payment";
    String DOWNLOAD = "download";
    String STOP = "stop";

    String LOCATION = "location";
    String LOCATION_HOVER_BUTTON = "hover_button";

    String DURATION = "duration";
    String RECORD = "record";
    String PHOTO = "photo";

    /**
     * This has the same value as TRIGGER_API, so either constant yields identical logged text.
     */
    String API = "api";

    String DOWNLOAD_FAIL = "download_fail";
}
