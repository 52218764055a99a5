/*
 * Describes an SMS verification request for the inherited query machinery: request type 1, path
 * "sms", timeout 6000, and query parameters built from the constructor values plus the shared
 * dialog-size setting.
 */
package com.bytedance.bdturing.verify.action

import com.bytedance.bdturing.setting.SettingsManager
import com.bytedance.bdturing.utils.QueryUtils

internal class SmsVerifyQuery(
    private var scene: String? = null,
    private var showSuccessToast: Boolean = false,
    private var uid: String? = null
) : BaseQuery() {

    init {
        // This query sets the inherited isReady flag at construction; VerifyQuery2 never sets it.
        isReady = true
    }

    override val requestType: Int
        get() = 1

    override val path: String
        get() = "sms"

    override fun appendParams(queryBuilder: StringBuilder) {
        QueryUtils.appendQuery(queryBuilder, "scene", scene)
        // The flag is sent as 1 or 0 rather than true or false.
        QueryUtils.appendQuery(queryBuilder, "show_success_toast", if (showSuccessToast) 1 else 0)
        QueryUtils.appendQuery(queryBuilder, "uid", uid)

        QueryUtils.appendQuery(queryBuilder, "use_dialog_size_v2", SettingsManager.useDialogSizeV2())
    }

    override val timeout: Int
        get() = 6000
}
