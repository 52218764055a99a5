/*
 * Describes a verify request with type 12, path "verify" and timeout 6000, whose only query
 * parameter is the shared dialog-size setting.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.setting.SettingsManager
import com.bytedance.bdturing.utils.QueryUtils

internal class VerifyQuery2 : BaseQuery() {
    override val requestType: Int
        get() = 12

    override val path: String
        get() = "verify"

    override fun appendParams(queryBuilder: StringBuilder) {
        QueryUtils.appendQuery(queryBuilder, "use_dialog_size_v2", SettingsManager.useDialogSizeV2())
    }

    override val timeout: Int
        get() = 6000
}
