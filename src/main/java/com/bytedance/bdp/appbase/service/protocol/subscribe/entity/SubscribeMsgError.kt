package com.bytedance.bdp.appbase.service.protocol.subscribe.entity

enum class SubscribeMsgError {
    TEMPLATE_INVALID,/*模板不合法*/
    TEMPLATE_TYPE_MIXED,/*模板ID不同类型混用*/
    NETWORK_ERROR,/*网络层出错*/
    SERVER_ERROR,/*服务端错误*/
    AUTH_DENY,/*小程序未获得授权*/
    LOGIN_DENY, /*小程序未登录*/
    COUNT_OUT_OF_LIMIT,/*超出单次设置模板的数量上限*/
    MAIN_SWITCH_OFF,/*主开关状态关闭*/
    TEMPLATES_SWITCHES_ALL_OFF,/*模板开关状态全部关闭*/
    UNSUPPORTED,/*不支持的接口*/
    /**
     * Adding a value forces every exhaustive when over this enum to handle it.
     */
    FORBIDDEN;
}
