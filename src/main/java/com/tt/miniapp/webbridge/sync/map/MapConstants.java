/*
 * Holds default values for map components and circle overlays, and the MapParam enum that names
 * request parameters. Each MapParam carries the key string that is placed into invalid-parameter
 * messages.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MapConstants {

    public static final String DEFAULT_ID = "0";

    // 北京天安门
    public static final double DEFAULT_LATITUDE = 39.907957;
    public static final double DEFAULT_LONGITUDE = 116.397493;

    public static final float DEFAULT_SCALE = 16;

    public static final boolean DEFAULT_SHOW_LOCATION = false;

    // 地图覆盖物参数常量配置
    public static final String CIRCLE_DEFAULT_FILL_COLOR = "#3352AFFF";
    /**
     * Both colours have eight hex digits after '#', which Android colour parsing reads as alpha
     * followed by RGB.
     */
    public static final String CIRCLE_DEFAULT_STROKE_COLOR = "#9952AFFF";
    public static final int CIRCLE_DEFAULT_STROKE_WIDTH = 1;
    public static final int CIRCLE_DEFAULT_RADIUS = 100;

    // 地图参数
    public enum MapParam {
        /**
         * The keys are lowercase, so MAPID yields messages such as "mapid is invalid" even though
         * requests send the field "mapId".
         */
        MAPID("mapid"), LATITUDE("latitude"), LONGITUDE("longitude"), SCALE("scale"), PADDING("padding");
        public static ChangeQuickRedirect changeQuickRedirect;
        private final String key;

        public String getKey() {
            return key;
        }

        MapParam(String key) {
            this.key = key;
        }
    }
}
