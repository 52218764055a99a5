/*
 * Holds the string keys for app launch parameters, covering identity, start page and URL, scene,
 * token and version, launch mode and location, extras, referrer info, query, test and snapshot
 * flags, and orientation.
 */
package com.bytedance.bdp.appbase.core;

public class SchemeConst {

    public static final String APP_ID = "app_id";

    /**
     * The key is the bare word name, so match against this constant rather than assuming app_name.
     */
    public static final String APP_NAME = "name";

    /**
     * The value is icon despite the constant's spelling.
     */
    public static final String APP_IOCN = "icon";

    public static final String APP_START_PAGE = "start_page";

    public static final String APP_URL = "url";

    /**
     * Camel case, unlike the snake-case keys around it, so the spelling must match exactly.
     */
    public static final String APP_SHARETICKET = "shareTicket";

    public static final String APP_SCENE = "scene";

    public static final String APP_SUB_SCENE = "sub_scene";

    public static final String APP_TYPE = "app_type";

    public static final String APP_META = "meta";

    /**
     * One ad site version setting has two key spellings: plain when read from meta,
     * underscore-wrapped when read from the schema.
     */
    public static final String AD_SITE_VERSION_FROM_META = "ad_site_version";

    public static final String AD_SITE_VERSION_FROM_SCHEMA = "__ad_site_version__";

    public static final String TOKEN = "token";

    public static final String VERSION_CODE = "version_code";

    public static final String VERSION_TYPE = "version_type";

    public static final String LOCATION = "location";

    public static final String APP_INSPECT = "inspect";

    public static final String BDP_LAUNCH_TYPE = "bdp_launch_type";

    public static final String BDP_LAUNCH_QUERY = "bdp_launch_query";

    public static final String BDP_LOG = "bdp_log";

    public static final String LAUNCH_MODE = "launch_mode";

    public static final String BIZ_LOCATION = "biz_location";

    // 扩展字段
    public static final String APP_EXTRA = "extra";

    // 跳转源小程序信息
    public static final String REFERER_INFO = "referer_info";

    public static final String APP_QUERY = "query";

    // schema 携带的 app 是否跑自动化测试用例参数
    public static final String AUTO_TEST = "auto_test";

    public static final String SOURCE_MD5 = "source_md5";

    public static final String SNAP_SHOT_COMPILE_VERSION="snapshot_compile_version";

    // 宿主的launch from字段
    public static final String APP_LAUNCH_FROM = "launch_from";

    // 设置小程序应用方向参数
    public static final String APP_ORIENTATION = "orientation";
}
