package com.bytedance.bdp.appbase.cpapi.contextservice.entity;

/**
 * API回调的通用errorcode
 */
public interface ApiCommonErrorCode {
    /**
     * 当前版本小程序不支持
     */
    int CODE_FEATURE_NOT_SUPPORTED = 10300 + 1;
    /**
     * 缺少权限声明，使用前请在小程序配置中添加此权限
     */
    int CODE_PLATFORM_AUTH_DENIED = 10100 + 1;
    /**
     * 网络不可用
     */
    int CODE_NETWORK_UNAVAILABLE = 10100 + 3;

    /**
     * 授权失败
     */
    int CODE_AUTH_DENIED = 10200;

    /**
     * 小程序处于后台时调用接口
     */
    int CODE_BACKGROUND_BLOCKED = 10501;
    /**
     * 用户取消等取消事件
     */
    int CODE_CANCEL = 10502;
    /**
     * 由于代码问题导致的crash，非Native crash和Java crash
     */
    int CODE_INTERNAL_ERROR = 10401;
    /**
     * Java crash或者Native crash
     */
    int CODE_NATIVE_EXCEPTION = 10402;
    /**
     * 未知错误
     */
    int CODE_UNKNOWN_ERROR = 10403;
    /**
     * 调用方式错误或参数错误，请检查入参格式，参数类型等
     */
    int CODE_API_PARAM_ERROR = 20000;
    /**
     * 需要登录，请自行拉起登录
     */
    int CODE_HOST_NOT_LOGIN = 10601;
    /**
     * 用户放弃登录
     */
    int CODE_USER_CANCEL_LOGIN = 10602;
    /**
     * token失效
     */
    int CODE_INVALID_SESSION = 10603;

}
