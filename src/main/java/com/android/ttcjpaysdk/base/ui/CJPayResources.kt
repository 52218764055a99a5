package com.android.ttcjpaysdk.base.ui

/**
 * The cashier UI's resource ids, by use.
 */
object CJPayResources {
    object layout {
        val keep_dialog_layout = R.layout.keep_dialog_layout
        val keep_dialog_item_layout = R.layout.keep_dialog_item_layout
    }

    object id {
        val keep_dialog_close_image = R.id.keep_dialog_close_image
        val keep_dialog_title = R.id.keep_dialog_title
        val keep_dialog_text = R.id.keep_dialog_text
        val content_list_layout = R.id.content_list_layout
        val keep_dialog_btn = R.id.keep_dialog_btn
        val keep_dialog_another_verify_type = R.id.keep_dialog_another_verify_type
        val left_top_text = R.id.left_top_text
        val left_unit = R.id.left_unit
        val left_amount = R.id.left_amount
        val left_text = R.id.left_text
        val right_text = R.id.right_text
    }

    object ColorIds {
        val keep_dialog_highlight_color = R.color.cj_pay_keep_dialog_highlight_color
        val colorPrimary = R.color.cj_pay_color_primary
        val colorSecondary = R.color.cj_pay_color_secondary
    }

    object StringIds {
        val keepButtonText = R.string.cj_pay_keep_button_text
        val leaveButtonText = R.string.cj_pay_leave_button_text
        val keepWindowTitle = R.string.cj_pay_keep_window_title
        val leaveWindowTitle = R.string.cj_pay_leave_window_title
    }
}
