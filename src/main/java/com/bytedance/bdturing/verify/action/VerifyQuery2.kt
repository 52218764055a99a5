package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.setting.SettingsManager
import com.bytedance.bdturing.utils.QueryUtils

class VerifyQuery2 : BaseQuery() {
    override fun getRequestType(): Int {
        return 12
    }

    override fun getPath(): String {
        return "verify"
    }

    /**
     * Only the dialog size flag is sent, read from SettingsManager when parameters are built.
     */
    override fun appendParams(queryBuilder: StringBuilder) {
        QueryUtils.appendQuery(queryBuilder, "use_dialog_size_v2", SettingsManager.useDialogSizeV2())
    }

    override fun getTimeout(): Int {
        return 6000
    }
}
