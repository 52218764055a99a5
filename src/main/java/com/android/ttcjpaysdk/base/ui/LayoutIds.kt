/*
 * Exposes the one-step payment dialog's two layouts, full and simplified, as plain R.layout ids.
 */
package com.android.ttcjpaysdk.base.ui

/**
 * The cashier dialogs' layouts.
 */
object LayoutIds {
    val LAYOUT_CJPAY_DIALOG_ONE_STEP_PAYMENT = R.layout.cj_pay_dialog_one_step_payment
    val LAYOUT_CJPAY_DIALOG_ONE_STEP_PAYMENT_SIMPLIFY = R.layout.cj_pay_dialog_one_step_payment_simplify
}
