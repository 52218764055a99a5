package com.android.ttcjpaysdk.base.ui.common.keepdialog

import com.android.ttcjpaysdk.base.ui.R
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo

/**
 * 挽留对话框配置。
 *
 * [getRetainType] 按 info 推导挽留类型；子类可通过覆写 [isValidAction] / [isNewStyleEnabled] /
 * [isBonusEnabled] / [isTextEnabled] / [isFeatureRetainEnabled] 等开关调整派发输入。
 */
open class KeepDialogConfig(
	/** 订单号 */
	val tradeNo: String = "",

	/** 挽留弹窗信息 */
	val info: KeepDialogInfo? = null,

	/**
	 * 是否展示优惠。
	 */
	private val showBonus: Boolean = false,

	/** 
	 * 本次是否禁用挽留。
	 */
	val disableRetain: Boolean = false,

	/** 
	 * 事件监听器。
	 */
	val actionListener: KeepDialogListener = DefaultKeepDialogListener(),
) {
	/** Whether the dialog offers to keep paying, and whether and how it offers another verify way. */
	open val isKeepBtnVisible: Boolean = true
	open val isChoiceEnabled: Boolean = false
	open val isChoiceSelected: Boolean = false
	/** The new style shows the voucher lists rather than the single texts. */
	open val isMsgListEnabled: Boolean = true

	/**
	 * 对话框主题。
	 */
	open fun getThemeRes(): Int {
		return R.style.cj_pay_keep_dialog_theme
	}

	/**
	 * 按 info 推导类型：决策树
	 * - 无 info -> 0
	 * - 新样式（isNewStyle && isNewStyleEnabled）：
	 *   1. isBonusEnabled && showBonus && retain_msg_bonus_list 非空 -> 2；
	 *   2. 非 isFeatureStyle && retain_msg_text_list 非空 -> 1；
	 *   3. isFeatureRetainEnabled && !showBonus && isFeatureStyle && feature_info 非空 -> 3；
	 *   4. 其余 -> 0
	 * - 旧样式：
	 *   1. isBonusEnabled && showBonus && retain_msg_bonus 非空 -> 2；
	 *   2. retain_msg_text 非空 -> 1；
	 *   3. 其余 -> 0
	 */
	open fun getRetainType(): Int {
		// Without info the type is always RETAIN_TYPE_NONE, whatever the switches return.
		val info = info ?: return 0
        if (info.isNewStyle() && isNewStyleEnabled()) {
			return when {
				// Branch order sets priority: bonus beats text, and text beats feature.
				isBonusEnabled() && showBonus && info.retain_msg_bonus_list.isNotEmpty() -> RETAIN_TYPE_BONUS
				(!info.isFeatureStyle() && info.retain_msg_text_list.isNotEmpty()) -> RETAIN_TYPE_TEXT
				// The feature type needs showBonus false and stays off unless a subclass enables
				// isFeatureRetainEnabled.
				isFeatureRetainEnabled() && !showBonus && info.isFeatureStyle() && info.feature_info != null -> RETAIN_TYPE_FEATURE
				else -> RETAIN_TYPE_NONE
			}
		}

		// New-style info also lands here when isNewStyleEnabled() is false, and is then judged
		// only by the single retain_msg_bonus and retain_msg_text fields.
		return if (isBonusEnabled() && showBonus && info.retain_msg_bonus.length > 0) {
			RETAIN_TYPE_BONUS
		} else if (info.retain_msg_text.length != 0) {
			RETAIN_TYPE_TEXT
		} else {
			RETAIN_TYPE_NONE
		}
	}

	/**
	 * 当前 action 是否允许展示挽留弹窗。
	 * 默认对任意 action 放行。
	 */
	open fun isValidAction(actionCode: Int): Boolean {
		return true
	}

	/**
	 * 默认返回 false，子类可覆写。
	 */
	open fun isCloseEnabled(): Boolean {
		return false
	}

	/**
	 * 是否启用新样式（true = 启用，false = 屏蔽）。
	 */
	open fun isNewStyleEnabled(): Boolean {
		return true
	}

	/**
	 * 是否展示优惠（true = 展示，false = 屏蔽）。
	 */
	open fun isBonusEnabled(): Boolean {
		return true
	}

	/**
	 * 是否展示文案（true = 展示，false = 屏蔽）。
	 */
	open fun isTextEnabled(): Boolean {
		return true
	}

	/**
	 * 新样式下是否允许返回 [RETAIN_TYPE_FEATURE]，默认关闭。
	 */
	open fun isFeatureRetainEnabled(): Boolean {
		return false
	}

	companion object {
		/** 无内容 */
		const val RETAIN_TYPE_NONE = 0

		/** 纯文案挽留 */
		const val RETAIN_TYPE_TEXT = 1

		/** 优惠挽留 */
		const val RETAIN_TYPE_BONUS = 2

		/** feature 样式挽留（仅新样式命中） */
		const val RETAIN_TYPE_FEATURE = 3
	}
}
