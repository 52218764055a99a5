/*
 * Lists the outcome kinds an operation result can carry, each with a short English desc. OK is the
 * single success value. ExtendOperateResult.getFailureDescription puts desc before the fail type
 * name for custom failures.
 */
package com.bytedance.bdp.appbase.context.service.operate.sync

enum class ResultType(val desc: String) {

    OK("operate success"),

    ERROR_NATIVE_EXCEPTION("occur native exception"),
    ERROR_INTERNAL_ERROR("occur internal error"),

    ERROR_APP_BACKGROUND("app in background"),// 当前宿主处于后台状态，
    ERROR_FEATURE_NOT_SUPPORTED("feature not supported"),// 当前key 对应的功能点 被关闭
    ERROR_USER_AUTH_DENY("auth deny"),// User设置过某功能的拒绝
    ERROR_SYSTEM_AUTH_DENY("system auth deny"),// Os 权限未获取
    ERROR_USER_CANCEL("cancel"),

    /**
     * The customize-fail factories use this type, and it pairs with a caller-defined enum fail
     * type.
     */
    ERROR_CUSTOM("customer error"),

    ERROR_NETWORK_DISABLED("network disabled"),
    ERROR_REQUEST_FAIL("request fail"),
    ERROR_PLATFORM_SERVER("platform server"),
    ERROR_HOST_NOT_LOGIN("not login"),
    ERROR_PLATFORM_NOT_LOGIN("platform not login"),
    ERROR_LOGIN_CANCEL("login canceled by user"),

    /**
     * The unknown-error factory stores a method name as the message.
     */
    ERROR_UNKNOWN("unknown error");

}
