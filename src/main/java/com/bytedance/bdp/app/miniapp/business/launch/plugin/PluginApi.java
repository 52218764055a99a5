/*
 * Constant API name strings for the reportTimeline, reportPageTimeline and loadPOIAppServiceSync
 * plugin calls.
 */
package com.bytedance.bdp.app.miniapp.business.launch.plugin;

public class PluginApi {
    public static final String API_REPORT_TIMELINE = "reportTimeline";
    public static final String API_REPORT_PAGE_TIMELINE = "reportPageTimeline";
    public static final String API_POI_LOAD_MAIN_SERVICE = "loadPOIAppServiceSync";
}
