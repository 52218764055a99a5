/*
 * Describes the qa request of type 3. appendParams writes an isPop flag, then the uid given at
 * construction, then the dialog-size flag, in that order.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.config.ConfigHelper
import com.bytedance.bdturing.utils.CallArguments
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 问答弹窗的query
 * 接口 qa
 */
internal class QaQuery(private var uid: String? = null) : BaseQuery() {

    companion object {
        @JvmField
        var patchRedirect22: ChangeQuickRedirect? = null
    }

    override fun appendParams(queryBuilder: StringBuilder) {
        if (PatchProxy.proxy(
                arrayOf(queryBuilder),
                this,
                patchRedirect22,
                false,
                18801
            ).isSupported
        ) {
            return
        }
        // isPop is the inverse of the inherited isReady. A query not yet marked ready sends 1 for
        // isPop, and once isReady is true it sends 0, so the URL for the same query changes with
        // that state.
        val isPop: Boolean = !isReady
        CallArguments.addParam(queryBuilder, "isPop", if (isPop) 1 else 0)
        CallArguments.addParam(queryBuilder, "uid", uid)
        CallArguments.addParam(
                queryBuilder,
                "use_dialog_size_v2",
                ConfigHelper.useDialogSizeV2()
        )
    }

    @get:HttpRequestTypeDef
    override val requestType: Int
        get() = 3

    override val path: String
        get() = "qa"

    override val timeout: Int
        get() = 6000
}
