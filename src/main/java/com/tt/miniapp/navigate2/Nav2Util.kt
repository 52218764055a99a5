package com.tt.miniapp.navigate2

import com.bytedance.bdp.appbase.core.AppInfo
import org.json.JSONObject

/**
 * What navigateToMiniProgram hands the mini program it opened: the referer info its schema carries.
 */
object Nav2Util {
    @JvmStatic
    fun getReferer(appInfo: AppInfo?): JSONObject? = appInfo?.schemeInfo?.refererInfo
}
