/*
 * Gives the R ids of the one-step payment dialogs constant names. The ID_CJPAY_DIALOG_* and
 * ID_BUSINESS_* entries read cj_pay_one_step_* ids, and the ID_SIMPLIFY_* entries read
 * cj_pay_one_step_simplify_* ids.
 */
package com.android.ttcjpaysdk.base.ui

/**
 * The cashier dialogs' view ids.
 */
object ViewIds {
    /**
     * Reads the same cj_pay_one_step_* family as the ID_CJPAY_DIALOG_* entries below, not a
     * separate set.
     */
    val ID_BUSINESS_DIALOG_DISMISS_BUTTON = R.id.cj_pay_one_step_dismiss
    val ID_CJPAY_DIALOG_CONFIRM_BUTTON = R.id.cj_pay_one_step_confirm
    val ID_CJPAY_DIALOG_CONFIRM_BUTTON_PROGRESSBAR = R.id.cj_pay_one_step_confirm_progress
    val ID_CJPAY_DIALOG_CONFIRM_BUTTON_TEXT = R.id.cj_pay_one_step_confirm_text
    val ID_CJPAY_DIALOG_CIRCLE_CHECK_BOX = R.id.cj_pay_one_step_check_box
    val ID_CJPAY_DIALOG_CIRCLE_CHECK_BOX_LAYOUT = R.id.cj_pay_one_step_check_box_layout
    val ID_SIMPLIFY_DIALOG_DISMISS_BUTTON = R.id.cj_pay_one_step_simplify_dismiss
    val ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON = R.id.cj_pay_one_step_simplify_confirm
    val ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON_PROGRESSBAR = R.id.cj_pay_one_step_simplify_confirm_progress
    val ID_SIMPLIFY_DIALOG_CONFIRM_BUTTON_TEXT = R.id.cj_pay_one_step_simplify_confirm_text
}
