/*
 * Reports analytics events for the app-launch flow: the user's choice in the download and launch
 * pop-ups, then the download, install and launch results. Each method first writes a debug log of
 * its arguments. It then builds a named event bound to the given app context, attaches string
 * values and flushes it at once. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.tt.miniapp.business.extra.launchapp.util

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.event.Event

object LaunchAppEventUtil {
    private const val TAG = "LaunchAppEventUtil"

    /**
     * The pop-up events carry only the select_option value, such as the button the user chose.
     */
    fun reportDownloadPopUp(context: BdpAppContext, selectOption: String) {
        BdpLogger.d(TAG, "reportDownloadPopUp", "selectOption:$selectOption")
        Event.builder("micro_app_call_app_download_pop_up", context, null, null)
            .kv("select_option", selectOption)
            .flush()
    }

    fun reportLaunchPopUp(context: BdpAppContext, selectOption: String) {
        BdpLogger.d(TAG, "reportLaunchPopUp", "selectOption:$selectOption")
        Event.builder("micro_app_call_app_pop_up", context, null, null)
            .kv("select_option", selectOption)
            .flush()
    }

    /**
     * errMsg may be null and is forwarded as error_msg. The log pieces are joined with no
     * separator, giving for example "resultType:failerrMsg:null".
     */
    fun reportDownloadResult(context: BdpAppContext, resultType: String, errMsg: String?) {
        BdpLogger.d(TAG, "reportDownloadResult", "resultType:$resultType" + "errMsg:$errMsg")
        Event.builder("micro_app_call_app_download_result", context, null, null)
            .kv("result_type", resultType)
            .kv("error_msg", errMsg)
            .flush()
    }

    fun reportInstallResult(context: BdpAppContext, resultType: String, errMsg: String?) {
        BdpLogger.d(TAG, "reportInstallResult", "resultType:$resultType" + "errMsg:$errMsg")
        Event.builder("micro_app_call_app_install_result", context, null, null)
            .kv("result_type", resultType)
            .kv("error_msg", errMsg)
            .flush()
    }

    /**
     * Unlike the download and install reports, errMsg here is non-null, so callers must pass a
     * string even on success.
     */
    fun reportLaunchResult(context: BdpAppContext, resultType: String, errMsg: String) {
        BdpLogger.d(TAG, "reportLaunchResult", "resultType:$resultType" + "errMsg:$errMsg")
        Event.builder("micro_app_call_app_result", context, null, null)
            .kv("result_type", resultType)
            .kv("error_msg", errMsg)
            .flush()
    }
}
