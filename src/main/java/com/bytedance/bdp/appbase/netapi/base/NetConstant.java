/*
 * Holds string constants for network configuration, grouped into nested classes. The groups cover
 * communication config types, kv value types, common parameter keys, content types, HTTP method
 * names, host keys and lifecycle types.
 */
package com.bytedance.bdp.appbase.netapi.base;

public class NetConstant {

    /**
     * 通信配置类型
     */
    public static class ComType {
        public final static String BASE = "base";
        public final static String REQUESTER = "requester";
    }

    /**
     * kv值类别
     */
    public static class KvType {
        /**
         * Tags naming the type of a kv value: boolean, number or string.
         */
        public final static String BOOL = "bool";
        public final static String NUM = "num";
        public final static String STR = "str";
    }

    public static class ComParam {
        /**
         * The parameter keys are capitalized names such as "AppId", not the values themselves.
         */
        public final static String APP_ID = "AppId";
        //平台会话
        public final static String PLATFORM_SESSION = "PlatformSession";
        //宿主版本号
        public final static String HOST_VERSION_CODE = "HostVersionCode";
        //宿主会话
        public final static String HOST_SESSION = "HostSession";
        //运行平台
        public final static String OS_TYPE = "OSType";
        //设备号
        public final static String DEVICE_ID = "DeviceId";
        public final static String CHANNEL = "Channel";
        //aid
        public final static String AID = "Aid";
    }

    /**
     * content-type
     */
    public static class ContentType {
        /**
         * MIME type strings, in the form used in a Content-Type header.
         */
        public final static String JSON = "application/json";
        public final static String URLENCODED = "application/x-www-form-urlencoded";
    }

    public static class Method {
        /**
         * HTTP method names are case-sensitive, so these stay uppercase.
         */
        public static final String GET = "GET";
        public static final String POST = "POST";
        public static final String PUT = "PUT";
        public static final String HEAD = "HEAD";
        public static final String DELETE = "DELETE";
        public static final String OPTIONS = "OPTIONS";
    }

    public static class Host {
        /**
         * The values are short names such as "Host", not domain names.
         */
        public static final String BASE = "Host"; // 基础域名
        public static final String NEW_BASE = "NewHost"; // 新域名
        public static final String SNS_SDK = "SnsSdk"; // SNS SDK域名
    }

    public static class LifecycleType {
        /**
         * "NULL" is a string value here, distinct from Java null.
         */
        public static final String NULL = "NULL";
        public static final String ALL = "ALL";
        public static final String DESTROY = "DESTROY";
    }
}
