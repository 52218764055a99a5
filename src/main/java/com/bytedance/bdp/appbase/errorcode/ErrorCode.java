/*
 * Defines the launch error codes as five enums, one per stage, whose stage prefixes 10, 20, 30, 40
 * and 50 are the codes of Flow. Each constant stores only its number and description. getCode and
 * getMonitorStatus both pass the enum's fixed stage and that number to Codes, which turns them
 * into a four-character string and an int. So META.PARSE_ERROR gives code "2003" and status 2003.
 */
package com.bytedance.bdp.appbase.errorcode;

/**
 * Error codes of the mini-app launch, grouped by stage. A code is the stage's two-digit prefix
 * followed by the error's number; the monitor status is the same number as an int.
 */
public interface ErrorCode {
    /**
     * Four digits, stage then number, each zero-padded to two, e.g. "1005" for
     * MAIN.LAUNCH_INFO_ERROR.
     */
    String getCode();

    String getDesc();

    /**
     * Equal to getCode read as a number for every constant here, since all numbers are between 0
     * and 15.
     */
    int getMonitorStatus();

    /**
     * Stage 10 covers schema, start mode, launch info, app and plugin config, package file and
     * launch cache lock errors; its numbering starts at 1.
     */
    enum MAIN implements ErrorCode {
        SCHEME_NULL_ERROR(1, "schema is null"),
        SCHEME_APPID_NULL(2, "schema app_id is empty"),
        SCHEME_PARAMS_ERROR(3, "schema params error"),
        START_MODE_ERROR(4, "start mode error"),
        LAUNCH_INFO_ERROR(5, "launch info error"),
        START_MINI_APP_ERROR(6, "start mini app error"),
        PARSE_APPCONFIG_ERROR(7, "parse app config error"),
        CAN_NOT_FOUND_MINI_APP_CONFIG(8, "can not found mini app config"),
        CAN_NOT_FOUND_PLUGIN_APP_CONFIG(9, "can not found plugin app config"),
        CAN_NOT_FOUND_PKG_FILE(10, "can not found pkg file"),
        GET_LAUNCHCACHE_FILE_LOCK_FAIL(11, "get launch cache file lock fail");

        private final int number;
        private final String desc;

        MAIN(int number, String desc) {
            this.number = number;
            this.desc = desc;
        }

        /**
         * All five enums repeat this pattern, and only the stage literal differs; it equals the
         * enum's Flow code.
         */
        @Override
        public String getCode() {
            return Codes.code(10, number);
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getMonitorStatus() {
            return Codes.status(10, number);
        }
    }

    /**
     * Stage 20 holds the meta errors; UNKNOWN takes number 0, so its code is "2000" and its status
     * is 2000.
     */
    enum META implements ErrorCode {
        UNKNOWN(0, "unknown meta error"),
        NULL(1, "meta is null"),
        CODE_ERROR(2, "meta code error"),
        PARSE_ERROR(3, "parse meta error"),
        INVALID_APP_ID(4, "invalid app id"),
        INVALID_VERSION(5, "invalid version"),
        INVALID_JS_SDK(6, "invalid js sdk"),
        OFFLINE(7, "mini app offline"),
        PERMISSION_DENY(8, "permission deny"),
        HOST_MISMATCH(9, "host mismatch"),
        QRCODE_EXPIRED(10, "qrcode expired"),
        NOT_ONLINE(11, "mini app not online"),
        PARSE_DOWNLOAD_INFO_FAIL(12, "parse download info fail"),
        TECH_TYPE_NOT_SUPPORT(13, "tech type not support"),
        SAVE_META_FAILED(14, "save meta failed"),
        PLUGIN_ID_NULL(15, "plugin id is null");

        private final int number;
        private final String desc;

        META(int number, String desc) {
            this.number = number;
            this.desc = desc;
        }

        @Override
        public String getCode() {
            return Codes.code(20, number);
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getMonitorStatus() {
            return Codes.status(20, number);
        }
    }

    /**
     * Stage 30 holds the package download errors, with UNKNOWN again at 0, giving "3000".
     */
    enum DOWNLOAD implements ErrorCode {
        UNKNOWN(0, "unknown download error"),
        REQUEST_TWICE(1, "request twice"),
        REQUEST_STOP(2, "request stopped"),
        PKG_MD5_ERROR(3, "pkg md5 error"),
        MAGIC_STRING_ERROR(4, "pkg magic string error"),
        PKG_FILE_OFFSET_WRONG(5, "pkg file offset wrong"),
        MOVE_FILE_FAILED(6, "move file failed"),
        LOADTASK_ROOT_NOT_FOUND(7, "load task root not found"),
        TTWEBVIEW_INSTALL_ERROR(8, "webview install error");

        private final int number;
        private final String desc;

        DOWNLOAD(int number, String desc) {
            this.number = number;
            this.desc = desc;
        }

        @Override
        public String getCode() {
            return Codes.code(30, number);
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getMonitorStatus() {
            return Codes.status(30, number);
        }
    }

    /**
     * Stage 40 holds the JS engine errors: app config execution, game engine setup and script
     * loading.
     */
    enum JSCORE implements ErrorCode {
        TMA_CONFIG_EXECUTE_ERROR(1, "app config execute error"),
        TMG_SETUP_ENGINE_ERROR(2, "game engine setup error"),
        JS_LOAD_SCRIPT_ERROR(3, "js load script error");

        private final int number;
        private final String desc;

        JSCORE(int number, String desc) {
            this.number = number;
            this.desc = desc;
        }

        @Override
        public String getCode() {
            return Codes.code(40, number);
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getMonitorStatus() {
            return Codes.status(40, number);
        }
    }

    /**
     * Stage 50 holds the web view errors; ON_RENDER_PROCESS_GONE gives "5002".
     */
    enum WEBVIEW implements ErrorCode {
        RECEIVE_WEBVIEW_ERROR(1, "receive webview error"),
        ON_RENDER_PROCESS_GONE(2, "render process gone");

        private final int number;
        private final String desc;

        WEBVIEW(int number, String desc) {
            this.number = number;
            this.desc = desc;
        }

        @Override
        public String getCode() {
            return Codes.code(50, number);
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public int getMonitorStatus() {
            return Codes.status(50, number);
        }
    }

    final class Codes {
        private Codes() {
        }

        /**
         * Locale.ROOT keeps the digits ASCII whatever the device language. Two digits hold a
         * number only up to 99, so numbers must stay in 0 to 99 for the code to remain four
         * characters long and match status.
         */
        static String code(int stage, int number) {
            return String.format(java.util.Locale.ROOT, "%02d%02d", stage, number);
        }

        static int status(int stage, int number) {
            // This is the same value as the code read as a decimal: stage 30 with number 8 gives
            // 3008, matching "3008".
            return stage * 100 + number;
        }
    }
}
