package com.android.ttcjpaysdk.base.ui.common.keepdialog

import org.json.JSONObject

/**
 * What the user does with the retain dialog, with the report params of each action.
 */
interface KeepDialogListener {
    fun onEvent(actionCode: Int, keepDialogParams: JSONObject)

    fun onCloseClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject)

    fun onContinueClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject)

    fun onCancelClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject)
}
