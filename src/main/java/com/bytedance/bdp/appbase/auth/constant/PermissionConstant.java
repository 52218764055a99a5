/*
 * Groups the constants used by the authorization cards into nested holder classes: event values,
 * one event key, card type codes, result messages, and keys and values for extra result data. None
 * of these classes has behavior; callers read the fields directly.
 */
package com.bytedance.bdp.appbase.auth.constant;

public class PermissionConstant {
    /**
     * These are string values sent with authorization events from a card. They are compared as
     * plain text, so the string, not the field name, is what has to match.
     */
    public static class EventValueConstant {
        //卡片中的授权事件参数
        public static final String CAMERA = "camera";
        public static final String RECORD = "record";
        public static final String USER_INFO = "user_info";
        public static final String PHOTO = "photo";
        public static final String ADDRESS = "address";
        public static final String PHONE_NUM = "phone_num";
        public static final String USER_PROFILE = "user_profile";
        public static final String MULTIPLE = "multiple";
        public static final String SUBSCRIBE = "subscribe_assistant";
        public static final String SCREEN_RECORD = "screen_record";

        //组合授权卡片中的授权事件参数
        public static final String SYSTEM_REJECT = "system_reject";
        public static final String MP_REJECT = "mp_reject";

    }

    public static class EventKeyConstant {
        //卡片中的授权事件参数
        public static final int KEY_MULTIPLE_PERMISSION_TYPE = -1;
    }

    /**
     * Card type codes run from 1 to 5 and then 7; no 6 is defined. AuthViewProperty.Builder.build
     * takes one of these as authViewType and stores it without checking it.
     */
    public static class AuthViewType {
        public static final int TYPE_NORMAL = 1; // 基础授权卡片
        public static final int TYPE_PHONE_NUM = 2; // 手机号授权卡片
        public static final int TYPE_USER_INFO = 3; // 用户信息授权卡片
        public static final int TYPE_SUBSCRIBE_MSG = 4; // 订阅消息授权卡片
        public static final int TYPE_MULTI = 5; // 组合授权卡片
        public static final int TYPE_GENERAL_INFO = 7; // 通用信息授权卡片
    }

    /**
     * These message strings describe an authorization outcome: success, a system-level denial, a
     * user denial, or a missing Activity.
     */
    public static class ExtraInfo {
        public static final String AUTH_OK = "ok";
        public static final String SYSTEM_AUTH_DENY = "system auth deny";
        public static final String USER_AUTH_DENY = "auth deny";
        public static final String MSG_ACTIVITY_NULL = "Activity is null";
    }

    public static class ExtraDataKey {
        public static class UserInfo {
            public static final String KEY_USER_NICK_NAME  = "nickName";
            public static final String KEY_USER_AVATAR_URL = "avatarUrl";
            public static final String KEY_USER_INFO_TYPE  = "infoType";
            public static final String KEY_ACCOUNT_ORIGIN  = "accountOrigin";
        }

        public static class PhoneNumber {
            public static final String KEY_PHONE_NUMBER  = "phoneNumber";
        }

        /**
         * These are keys and values for subscribe-message result data. VALUE_TEMPLATE_PERSISTENT
         * holds the string "permanent", so any comparison must use that text.
         */
        public static class SubscribeMessage {
            public static final String KEY_SUBSCRIBE_ENTITY  = "subscribe_entity";
            public static final String KEY_SUBSCRIBE_RESULT  = "subscribe_result";
            public static final String VALUE_TEMPLATE_ONCE  = "once";
            public static final String VALUE_TEMPLATE_PERSISTENT  = "permanent";
        }
    }

    /**
     * Defines the two user info values, ANONYMOUS and REAL.
     */
    public static class ExtraDataValue {
        public static class UserInfo {
            public static final String ANONYMOUS  = "anonymous";
            public static final String REAL       = "real";
        }
    }

}
