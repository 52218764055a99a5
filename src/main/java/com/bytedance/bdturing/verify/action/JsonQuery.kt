/*
 * A general query of type 5 whose path is set by the caller at run time. Its appendParams adds
 * only the dialog-size flag from ConfigHelper.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.config.ConfigHelper
import com.bytedance.bdturing.utils.CallArguments
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

/**
 *  内部使用的Query
 */
internal class JsonQuery : BaseQuery() {

    companion object {
        @JvmField
        var patchRedirect23: ChangeQuickRedirect? = null
    }

    /**
     * This must be assigned before buildQuery runs, because the base builder reads it and a
     * lateinit property throws when it is read before being set.
     */
    override lateinit var path: String

    var params: JSONObject? = null

    override fun appendParams(queryBuilder: StringBuilder) {
        if (PatchProxy.proxy(
                arrayOf(queryBuilder),
                this,
                patchRedirect23,
                false,
                18808
            ).isSupported
        ) {
            return
        }
        CallArguments.addParam(
                queryBuilder,
                "use_dialog_size_v2",
                ConfigHelper.useDialogSizeV2()
        )
    }

    @get:HttpRequestTypeDef
    override val requestType: Int
        get() = 5

    override val timeout: Int
        get() = 6000
}
