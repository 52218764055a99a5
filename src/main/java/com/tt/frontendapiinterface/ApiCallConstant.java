/*
 * Gathers fixed English texts that describe why a front-end API call failed, all held as static
 * final strings in the nested ExtraInfo class. Plain entries are complete messages, while entries
 * holding %s are templates for String.format, for example NO_SUCH_FILE_FORMAT2 with "open" and
 * "a.txt" gives "no such file or directory, open a.txt".
 */
package com.tt.frontendapiinterface;

public class ApiCallConstant {

    /**
     * Entries declared without public are package-private, so only classes in
     * com.tt.frontendapiinterface can read them directly.
     */
    public static class ExtraInfo {
        public static final String SAVE_TEMP_FILE_FAIL = "save temp file fail";
        public static final String NULL_THROWABLE = "null throwable";
        /**
         * The three NO_SUCH_FILE templates take one, two and three arguments; only the first has
         * no comma after the fixed text, and the third puts its last argument after an arrow.
         */
        public static final String NO_SUCH_FILE_FORMAT1 = "no such file or directory %s";
        public static final String NO_SUCH_FILE_FORMAT2 = "no such file or directory, %s %s";
        public static final String NO_SUCH_FILE_FORMAT3 = "no such file or directory, %s %s -> %s";
        /**
         * Like the matching NO_SUCH_FILE templates, FORMAT1 takes two arguments and FORMAT2 takes
         * three, the last after an arrow.
         */
        public static final String PERMISSION_DENIED_FORMAT1 = "permission denied, %s %s";
        public static final String PERMISSION_DENIED_FORMAT2 = "permission denied, %s %s -> %s";
        public static final String CANCEL = "cancel";
        public static final String SERVER_RESPONSE_DATA_ERROR = "response data error";
        public static final String EMPTY_ARRAY = "empty array";
        public static final String INIT_PARAM_NULL = "host init param is null";
        public static final String UNBOUND_APP_CONTEXT = "unbound app context";
        public static final String HOST_LOGIN_FAIL = "host login failed";
        public static final String APP_INFO_IS_NULL = "app info is null";
        public static final String LOGIN_FAIL_BACKGROUND = "login fail background";
        public static final String USER_ID_NULL = "get uid params error";
        public static final String FAIL_USER_AUTH_DENY = "auth deny";
        public static final String FAIL_PLATFORM_AUTH_DENY = "platform auth deny";
        public static final String FAIL_SYSTEM_AUTH_DENY = "system auth deny";
        public static final String FILE_PATH_IS_EMPTY = "file path is empty";
        public static final String RUNTIME_INVALID = "js runtime invalid";
        public static final String RENDER_IS_NULL = "render is null";
        public static final String RUNTIME_IS_RELEASED = "js runtime is released";
        public static final String APPCONFIG_IS_NULL = "appconfig is null";
        public static final String CUSTOMER_SERVICE_URL_NULL = "service return empty url";
        public static final String MULTI_PICKER_NULL = "multi picker is null";
        public static final String LONG_TIME_NOT_RESPONSE = "long time not response";
        public static final String API_PARAM_IS_NULL = "api param is null";
        public static final String RENDER_TYPE_ERROR = "render type error";
        public static final String API_IS_NOT_EXIST = "api is not exist";
        public static final String UNSUPPORTED_MODE = "unsupported mode";
        /**
         * One argument names the missing value, so "activity" gives "activity is null".
         */
        static final String DATA_IS_NULL = "%s is null";
        public static final String ACTIVITY_IS_FINISHING = "activity is finishing";
        public static final String ACTIVITY_IS_NULL = "activity is null";
        public static final String CURRENT_RENDER_NULL = "current render is null";
        public static final String FOCUSED_INPUT_NULL = "focused input is null";
        public static final String INPUT_ID_ERROR = "input id error";
        public static final String NATIVE_VIEW_MANAGER_NULL = "native view manager is null";
        public static final String NO_PERMISSION_SHARE_RECORD_SCREEN = "no permission to share video from record screen";
        /**
         * One argument, written straight after the colon with no space, so "/a/b" gives "file not
         * exist path:/a/b".
         */
        static final String FILE_NOT_EXIST_FORMAT = "file not exist path:%s";
        public static final String NETWORK_UNAVAILABLE = "network unavailable";
        /**
         * Two arguments, code then message; %s takes any object, so an int code such as 404 prints
         * as "code:404".
         */
        static final String TMA_NET_REQUEST_FAIL_FORMAT = "net request fail code:%s message:%s";
        static final String INNER_NET_REQUEST_RESULT_ERROR_FORMAT = "net request result error errorNo:%s";
        public static final String LOGIN_FAIL = "login failed";
        public static final String GET_LOCATE_REQUEST_ERROR = "get locate request error";
        public static final String SENSOR_UNSUPPORT_OR_DISABLE = "sensor unsupport or disable";
        public static final String LOGIN_NOT_SUPPORT_IN_APP = "login is not supported in app";
        public static final String FEATURE_NOT_SUPPORT_IN_APP = "feature is not supported in app";
        public static final String INVOKE_PARAM_ERROR = "invoke params error";
        public static final String SET_USER_CLOUD_STORAGE_RESPONSE_NULL = "requestResult is null";
        /**
         * Two arguments, so "fail" and 3 give "fail errorCode = 3".
         */
        public static final String SET_USER_CLOUD_STORAGE_SERVER_ERROR = "%s errorCode = %s";
        /**
         * Three arguments, filled in order session, aId, appId.
         */
        public static final String SET_USER_CLOUD_STORAGE_PARAM_ERROR = "session = %s aId = %s appId = %s";
        /**
         * Both templates take the stack text as their last argument; ERROR_STACK_FORMAT takes the
         * exception first, UNKNOWN_ERROR_FORMAT the method name.
         */
        static final String ERROR_STACK_FORMAT = "native exception %s stack:%s";
        static final String UNKNOWN_ERROR_FORMAT = "unknown error on method %s stack:%s";
        /**
         * ILLEGAL_ARGS_FORMAT puts its argument after the colon, while ILLEGAL_PARAM_FORMAT puts
         * the parameter name before "illegal".
         */
        static final String ILLEGAL_ARGS_FORMAT = "illegal args:%s";
        static final String ILLEGAL_PARAM_FORMAT = "param:%s illegal";
        /**
         * The three remote-process texts tell apart an empty result, illegal data in a result and
         * empty data in a result.
         */
        public static final String FAIL_GET_EMPTY_REMOTE_PROCESS_RESULT = "get empty remote process result";
        public static final String FAIL_GET_ILLEGAL_DATA_FROM_REMOTE_PROCESS_RESULT = "get illegal data from remote process result";
        public static final String FAIL_GET_EMPTY_DATA_FROM_REMOTE_PROCESS_RESULT = "get empty data from remote process result";
    }
}
