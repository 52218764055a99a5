/*
 * Groups the reasons a bound-phone-number request can fail; IPhoneNumberManager.getBindPhoneNumber
 * reports one of them to its listener.
 */
package com.bytedance.bdp.appbase.service.protocol.account.constant

class PhoneNumberConstant {

    enum class GetBindPhoneNumberFailType {
        // 非特殊业务逻辑,如登录失败,拒绝授权.
        AUTH_DENY,

        // App不支持
        UN_SUPPORT,

        // 授权失败:user deny
        PLATFORM_AUTH_DENY,

        // 其他内部错误
        INTERNAL_ERROR,

        //用户未登录
        NOT_LOGIN,

        FAIL_TYPE_DEFAULT
    }

}
