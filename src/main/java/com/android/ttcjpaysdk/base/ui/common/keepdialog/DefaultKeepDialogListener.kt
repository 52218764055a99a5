/*
 * Implements every KeepDialogListener callback with an empty body. KeepDialogConfig uses it as its
 * default actionListener, and subclasses can override only the callbacks they need.
 */
package com.android.ttcjpaysdk.base.ui.common.keepdialog

import org.json.JSONObject

/**
 * 默认事件监听器。
 *
 * 本实现不做任何处理，子类可按需覆写。
 */
open class DefaultKeepDialogListener : KeepDialogListener {
	override fun onEvent(actionCode: Int, keepDialogParams: JSONObject) {
	}

	override fun onCloseClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject) {
	}

	override fun onContinueClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject) {
	}

	override fun onCancelClick(topPaidShow: Boolean, actionCode: Int, keepDialogParams: JSONObject) {
	}
}
