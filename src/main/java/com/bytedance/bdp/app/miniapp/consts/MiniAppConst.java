/*
 * Shared constants: an app id, the business types "app" and "game", and page render types 0
 * (common) and 2 (Lynx).
 */
package com.bytedance.bdp.app.miniapp.consts;

public class MiniAppConst {
    public static final String GGL_MIX_APP_ID = "<GGL_MIX_APP_ID>";

    public static final String BUSINESS_TYPE_APP = "app";
    public static final String BUSINESS_TYPE_GAME = "game";

    public static final int PAGE_RENDER_TYPE_COMMON = 0;
    public static final int PAGE_RENDER_TYPE_LYNX = 2;
}
