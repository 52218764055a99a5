/*
 * Returns the settings-supplied cashier_title when it is non-empty, and otherwise the caller's
 * defaultTitle, which may itself be null.
 */
package com.android.ttcjpaysdk.base.ui.common

import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager

class CashierTitleHelper {
	/** 收银台 Title：优先使用服务端下发的 cashier_title，为空则回退到传入的默认值。 */
	companion object {
		/**
		 * @param defaultTitle 客户端兜底 Title
		 */
		fun getCashierTitle(defaultTitle: String?): String? {
			val serviceTitle = CJPaySettingsManager.getInstance().settingsModel.cashier_title
			return if (serviceTitle.isEmpty()) defaultTitle else serviceTitle
		}
	}
}
