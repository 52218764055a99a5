/*
 * Sends analytics events about the mini program's authorization dialog. Each report builds one
 * event tied to appContext, adds the auth type and flushes it at once. The success and failure
 * reports use the same result event name and are told apart by the result value.
 */
package com.tt.miniapp.permission

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventNameConst
import com.tt.miniapp.event.InnerEventParamKeyConst
import com.tt.miniapp.event.InnerEventParamValConst

/** Reports the mini program's authorization dialog: shown, and granted or refused (with the refusal's kind). */
object PermissionHelper {
    @JvmStatic
    fun reportAuthAlertShow(appContext: BdpAppContext, authType: String) {
        // Sent when the dialog appears and carries no result, only the auth type.
        Event.builder(InnerEventNameConst.EVENT_MP_AUTH_ALERT_SHOW, appContext, null, null)
            .kv(InnerEventParamKeyConst.PARAMS_AUTH_TYPE, authType)
            .flush()
    }

    @JvmStatic
    fun reportAuthSuccessResult(appContext: BdpAppContext, authType: String) {
        // Same event name as reportAuthFailResult, with PARAMS_RESULT set to success and no
        // fail-type key.
        Event.builder(InnerEventNameConst.EVENT_MP_AUTH_ALERT_RESULT, appContext, null, null)
            .kv(InnerEventParamKeyConst.PARAMS_AUTH_TYPE, authType)
            .kv(InnerEventParamKeyConst.PARAMS_RESULT, InnerEventParamValConst.SUCCESS)
            .flush()
    }

    /** failType: "mp_reject" when refused in the mini program's dialog, "system_reject" in the system's. */
    @JvmStatic
    fun reportAuthFailResult(appContext: BdpAppContext, authType: String, failType: String) {
        // Only failure events carry PARAMS_FAIL_TYPE, in addition to the result marked as failed.
        Event.builder(InnerEventNameConst.EVENT_MP_AUTH_ALERT_RESULT, appContext, null, null)
            .kv(InnerEventParamKeyConst.PARAMS_AUTH_TYPE, authType)
            .kv(InnerEventParamKeyConst.PARAMS_RESULT, InnerEventParamValConst.FAIL)
            .kv(InnerEventParamKeyConst.PARAMS_FAIL_TYPE, failType)
            .flush()
    }
}
