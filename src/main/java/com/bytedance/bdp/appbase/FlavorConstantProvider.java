/*
 * Holds static constants: a false IS_I18N flag, a fixed list of five host names, URL strings
 * grouped in OpenApiConstant, and one log tag in Constant.
 */
package com.bytedance.bdp.appbase;

import java.util.Arrays;
import java.util.List;

public class FlavorConstantProvider {
    public static final boolean IS_I18N = false;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove calls on it throw
     * UnsupportedOperationException, while set can still replace an element.
     */
    public static final List<String> NetRequestWhiteList = Arrays.asList(
            "sdk.example", "news.example", "qa.example", "media.example", "corp.example");

    public static class OpenApiConstant {
        public static final String DEFAULT_OPENAPI_HOST = "https://openapi.example";

        public static final String NEW_OPENAPI_HOST = "https://api-new.example";

        public static final String PAGE_FRAME_FAKE_URL_HOST = "https://pageframe.example";

        /**
         * Built from PAGE_FRAME_FAKE_URL_HOST, so it is that host with a trailing slash, and
         * changing the host changes this value too.
         */
        public static final String REQUEST_REFER = PAGE_FRAME_FAKE_URL_HOST + "/";

        public static final String DEFAULT_SNSSDK_HOST = "https://sdk-api.example";

        public static final String USER_INFO_BACK_HOST = "https://microapp.example";

        /**
         * Written out in full rather than built from USER_INFO_BACK_HOST, so changing that
         * constant does not update this URL.
         */
        public static final String DEFAULT_META_BACK_URL = "https://microapp.example/api/apps/v3/meta";

        public static final String BOE_META_HOST_URL = "http://boe-gateway.example/api/apps/v3/meta";

        public static final String BOE_BATCH_META_HOST_URL = "http://boe-gateway.example/api/apps/BatchMeta";

        public static final String DEBUG_FLAG_DOWNLOAD_URL = "https://storage.example/obj/debug/debug.flag.txt";

        public static final String SHORTCUT_GUIDE_URL_I18N = "https://portal.example/jssdk/h5/add_to_desktop_learn_more/";

        public static final String DEFAULT_SETTINGS_URL = "https://settings.example/service/settings/v3/";
    }

    public static class Constant {

        public static final String AD_LOG = "umeng";


    }
}
