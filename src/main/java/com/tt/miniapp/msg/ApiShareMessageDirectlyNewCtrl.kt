package com.tt.miniapp.msg

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareCallback
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareService
import com.tt.share.ShareInfoModel

/**
 * shareAppMessage with a channel: hands the share info straight to the host's share service (no share panel) and
 * answers with what the host reports. A channel the host blocks fails with SHARE_CHANNEL_BLOCK.
 */
class ApiShareMessageDirectlyNewCtrl(
    private val appContext: BdpAppContext,
    private val originParam: String?,
    private val shareInfoModel: ShareInfoModel,
    private val listener: ExtendDataFetchListener<SandboxJsonObject, ShareAppMsgError>?
) {
    companion object {
        /** Where the last share started ("top": the title menu's share item). */
        @JvmStatic
        var sharePosition: String? = null
    }

    fun run() {
        val activity = appContext.currentActivity
        val service = BdpManager.getInst().getService(BdpShareService::class.java)
        if (activity == null || service == null) {
            listener?.onCompleted(ExtendDataFetchResult.createInternalError(if (activity == null) "activity is null" else "share service is null"))
            return
        }
        if (service.isBlockChannelDefault(shareInfoModel.innerChannel, false)) {
            listener?.onCompleted(ExtendDataFetchResult.createCustomizeFail(ShareAppMsgError.SHARE_CHANNEL_BLOCK, "channel is blocked"))
            return
        }
        // The host's share shows its panel, a dialog of the activity: on the UI thread, not the API's.
        activity.runOnUiThread { share(activity, service) }
    }

    private fun share(activity: android.app.Activity, service: BdpShareService) {
        val started = service.share(activity, shareInfoModel, object : BdpShareCallback {
            override fun onSuccess(extra: String?) {
                val data = if (extra.isNullOrEmpty()) SandboxJsonObject() else runCatching { SandboxJsonObject(extra) }.getOrDefault(SandboxJsonObject())
                listener?.onCompleted(ExtendDataFetchResult.createOK(data))
            }

            override fun onFail(error: String?) {
                listener?.onCompleted(ExtendDataFetchResult.createInternalError(error ?: "share failed"))
            }
        })
        if (!started) listener?.onCompleted(ExtendDataFetchResult.createInternalError("host can't share"))
    }
}
