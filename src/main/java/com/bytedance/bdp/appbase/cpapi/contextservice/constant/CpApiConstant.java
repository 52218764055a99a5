/*
 * Groups API invocation constants: the default SDK version, the names of the two invoker kinds,
 * and a custom exception name.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.constant;

public class CpApiConstant {

    public static class SupportSDKVersion {
        /**
         * 默认sdk版本 为 2.0
         */
        public static final String DEFAULT_SDK_VERSION = "2.0";
    }

    public static class Invoker {
        /**
         *  App内H5
         */
        public static final String FRONT_END_ENV = "frontEndEnv";

        /**
         * 客户端
         */
        public static final String CLIENT = "client";
    }

    public static class CustomException {
        public static String API_INVOKE_EXCEPTION = "apiInvokeException";
    }
}
