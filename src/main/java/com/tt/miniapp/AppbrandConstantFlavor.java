/*
 * Collects fixed values used by the mini-app runtime: a monitoring status code, a locale flag,
 * command and parameter name strings for map and region-picker features, package names, and
 * open-api host URLs. The nested classes only group constants. Two methods in OpenApi compute
 * values: one joins the current open-api domain with a fixed path, and one maps an auth type
 * number to a fixed icon URL. No mutable state is kept here apart from the changeQuickRedirect
 * field that getUserLocationURL consults.
 */
package com.tt.miniapp;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AppbrandConstantFlavor {
    //监控系统的code
    public static class MonitorStatus {
        public static final int STATUS_MP_USER_CLOUD_STORAGE_LOCATION_ERROR = 2009;
    }

    /**
     * As a compile-time constant this flag is inlined into the code that reads it, so changing it
     * only takes effect once that code is compiled again.
     */
    public static final boolean IS_I18N = false;

    /**
     * The string values, not the Java identifiers, are what other code receives, so changing a
     * value's text or casing changes the command name itself.
     */
    public static class Commond {
        //地图
        public static final String MOVE_TO_LOCATION = "moveToLocation";
        public static final String GET_CENTER_LOCATION = "getCenterLocation";
        public static final String ON_MAP_TAP = "onMapTap";
        public static final String INSERT_MAP_CONTEXT = "insertMapContext";
        public static final String UPDATE_MAP_CONTEXT = "updateMapContext";
        public static final String REMOVE_MAP_CONTEXT = "removeMapContext";
        public static final String ON_MAP_LABEL_TAP = "onMapLabelTap";
        public static final String ON_MAP_UPDATED = "onMapUpdated";
        public static final String ON_MAP_MARKER_TAP = "onMapMarkerTap";
        public static final String ON_MAP_CALL_OUT_TAP = "onMapCallOutTap";
        public static final String ON_MAP_ANCHOR_POINT_TAP = "onMapAnchorPointTap";
        public static final String GET_REGION = "getRegion";
        public static final String ON_MAP_REGION_CHANGE = "onMapRegionChange";
        public static final String INCLUDE_POINTS = "includePoints";
        public static final String MARKER_ANIMATION_END = "markerAnimationEnd";
        public static final String GET_ROTATE = "getRotate";
        public static final String GET_SKEW = "getSkew";
        public static final String GET_SCALE = "getScale";

        //注册picker
        public static final String SHOW_REGIONPICKERVIEW = "showRegionPickerView";
        public static final String GET_REGIONDATA = "getRegionData";
    }

    public static class PackageName {
        // 百度地图包名
        public static final String BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";
        // 高德地图包名
        public static final String GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap";
        // 腾讯地图包名
        public static final String TENGXUN_MAP_PACKAGE_NAME = "com.tencent.map";
    }

    public static class OpenApi {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static final String NEW_OPENAPI_HOST = "https://openapi.example";

        public static final String DEFAULT_OPENAPI_HOST = "https://platform.example";
        public static final String UNSUPPORTED_URL = "https://platform.example/unsupported";
        public static final String DEFAULT_LAUNCH_SCHEMA = "vendor.example";
        public static final String PAGE_FRAME_FAKE_URL_HOST = "https://pageframe.example";
        public static final String USER_INFO_BACK_HOST = "https://userinfo.example";
        public static final String DNS_DOMAIN_SERVER_BASE = "https://dns.example/q?host=";
        public static final String DEFAULT_SNSSDK_HOST = "https://api.example";
        public static final String SECURITY_SNSSDK_HOST = "https://secure.example";
        public static final String SCHEMA_ILLEGAL = "https://platform.example/schema-error";
        /**
         * Built from the page-frame host plus a trailing slash; since both parts are constants the
         * result is a compile-time constant too and follows any change to that host.
         */
        public static final String REQUEST_REFER = PAGE_FRAME_FAKE_URL_HOST + "/";

        /**
         * Holds only a path; getUserLocationURL prefixes it with the current domain, so the
         * leading slash must stay.
         */
        private static final String USER_LOCATION_URL = "/api/apps/location/user";

        public static String getUserLocationURL() {
            // A supported patch-proxy result replaces the computed URL entirely.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69230);
            if (result.isSupported) {
                return (String) result.result;
            }
            // The domain is read on every call rather than stored, so a later change in
            // getCurrentDomain shows up in later results; if it returned a host H, the result is H
            // followed by /api/apps/location/user.
            return AppbrandConstant.OpenApi.getInst().getCurrentDomain() + USER_LOCATION_URL;
        }


        /**
         * Returns the icon URL for the given auth type, or an empty string for unknown types.
         */
        public static String getFollowUserAuthTypeIconUrl(int type) {
            // Starts as the empty string, so any type not matched below, such as 3 or -1, returns
            // it unchanged; this method never returns null and, unlike the others, has no
            // patch-proxy check.
            String authenIconUrl = "";
            switch (type) {
                case 0:
                    authenIconUrl = "https://images.example/microapp/app/pic/3ea40000a242b0178dd2.png~tplv-1luufz2yep-jpg.jpeg";
                    break;
                case 1:
                    authenIconUrl = "https://images.example/microapp/app/pic/vlogo.webp~tplv-1luufz2yep-webp.webp";
                    break;
                case 2:
                    authenIconUrl = "https://images.example/microapp/app/pic/2f100002ba0f3f2a1a79.png~tplv-1luufz2yep-jpg.jpeg";
                    break;
                // The empty default branch leaves the initial value in place.
                default:
            }
            return authenIconUrl;
        }
    }

    public static class MapParams {
        public static final String PARAMS_NAME = "name";
        public static final String PARAMS_ADDRESS = "address";
        public static final String PARAMS_LATITUDE = "latitude";
        public static final String PARAMS_LONGITUDE = "longitude";
        public static final String PARAMS_SCALE = "scale";

        public static final String RESULT_KEY_POI = "poi";

    }

}
