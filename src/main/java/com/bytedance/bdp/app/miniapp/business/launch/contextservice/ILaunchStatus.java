package com.bytedance.bdp.app.miniapp.business.launch.contextservice;

/**
 * The launch steps whose completion moves the loading progress on, in launch order.
 */
public interface ILaunchStatus {
    int STATUS_META_SUCCESS = 1;
    int STATUS_PKG_INSTALL_SUCCESS = 2;
    int STATUS_LOAD_TMA_CORE_SUCCESS = 3;
    int STATUS_LOAD_TMG_CORE_SUCCESS = 4;
    int STATUS_LOAD_MAIN_JS_SUCCESS = 5;
    int STATUS_LOAD_TMPLATE_HTML_SUCCESS = 6;
    int STATUS_LOAD_PAGE_FRAME_JS_SUCCESS = 7;
    int STATUS_LOAD_ENTRY_PAGE_SUCCESS = 8;
    int STATUS_FIRST_PAGE_RENDER_SUCCESS = 9;
    int STATUS_FIRST_SCREEN_PAINT = 10;
}
