/*
 * Shows a modal dialog through the basic UI service and reports which button the user pressed. A
 * request whose title and content are both empty is rejected before any dialog is built. Otherwise
 * the parsed texts, the colors and the show-cancel flag go into a modal config together with the
 * raw JSON params. Both button callbacks report ok, with confirm and cancel set as opposites, so
 * the caller tells them apart by these flags. A non-null failed result from showModal is reported
 * as a common error.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.cpapi.handler.ShowModalHandler
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig

class ShowModalApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShowModalHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: ModalParams, info: ApiInvokeInfo) {
        val title = paramParser.title
        val content = paramParser.content

        // Only one of the two needs text: a title "Hi" with empty content passes.
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) {
            callbackNoValidContent()
            return
        }
        val config = BdpModalConfig.Builder()
                .setParams(info.getJsonParams().toString())
                .setTitle(title)
                .setContent(content)
                .showCancel(paramParser.showCancel)
                .setCancelable(true)
                .setCancelText(paramParser.cancelText)
                .setCancelColor(paramParser.cancelColor)
                .setConfirmText(paramParser.confirmText)
                .setConfirmColor(paramParser.confirmColor)
                .build()

        val result = getContext().getService(BasicUiService::class.java)
                .showModal(config, object : BdpShowModalCallback {
                    // Cancelling is an ok result and not an error: confirm is false and cancel is
                    // true.
                    override fun onCancelClick() {
                        callbackOk(ModalResultBuilder.create().setConfirm(false).setCancel(true).params)
                    }

                    override fun onConfirmClick() {
                        callbackOk(ModalResultBuilder.create().setConfirm(true).setCancel(false).params)
                    }
                })

        if (result != null && !result.isSuccess) {
            callbackData(buildCommonError(result))
        }
    }
}
