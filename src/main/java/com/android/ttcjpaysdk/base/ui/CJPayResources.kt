/*
 * Groups resource ids into nested objects by kind, so callers write CJPayResources.layout.x or
 * CJPayResources.id.y. Each entry just reads the matching R constant when its nested object is
 * first used.
 */
package com.android.ttcjpaysdk.base.ui

/**
 * The cashier UI's resource ids, by use.
 */
object CJPayResources {
    /**
     * Entries keep their R names, so a layout renamed in resources must be renamed here too, or
     * the R reference stops compiling.
     */
    object layout {
        val keep_dialog_layout = R.layout.keep_dialog_layout
        val keep_dialog_item_layout = R.layout.keep_dialog_item_layout
        val cj_pay_tips_dialog = R.layout.cj_pay_tips_dialog
        val cj_pay_tips_item = R.layout.cj_pay_tips_item
        val cj_pay_combine_pay_limited_dialog = R.layout.cj_pay_combine_pay_limited_dialog
    }

    /**
     * The ids keep the same names as in R. Callers that read CJPayResources.id depend on these
     * names, not on the resource names.
     */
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
        val cj_pay_tips_dialog_title = R.id.cj_pay_tips_dialog_title
        val cj_pay_tips_dialog_content = R.id.cj_pay_tips_dialog_content
        val cj_pay_tips_dialog_single_btn_view = R.id.cj_pay_tips_dialog_single_btn_view
        val cj_pay_tips_item_title = R.id.cj_pay_tips_item_title
        val cj_pay_tips_item_content = R.id.cj_pay_tips_item_content
        val cj_pay_dialog_close = R.id.cj_pay_dialog_close
        val cj_pay_dialog_title = R.id.cj_pay_dialog_title
        val cj_pay_dialog_content = R.id.cj_pay_dialog_content
        val cj_pay_dialog_confirm_btn = R.id.cj_pay_dialog_confirm_btn
    }

    /**
     * keep_dialog_highlight_color and cj_pay_highlight_color both read
     * R.color.cj_pay_keep_dialog_highlight_color, so changing that one color resource changes
     * both.
     */
    object ColorIds {
        val keep_dialog_highlight_color = R.color.cj_pay_keep_dialog_highlight_color
        val colorPrimary = R.color.cj_pay_color_primary
        val colorSecondary = R.color.cj_pay_color_secondary
        val cj_pay_highlight_color = R.color.cj_pay_keep_dialog_highlight_color
    }

    /**
     * Holds a style resource, R.style.CJPayCommonDialogTheme, which can be passed wherever a
     * dialog theme id is taken.
     */
    object ConstantRes {
        val cj_pay_dialog_theme = R.style.CJPayCommonDialogTheme
    }

    /**
     * The strings come in pairs, a keep and a leave variant for both the button text and the
     * window title.
     */
    object StringIds {
        val keepButtonText = R.string.cj_pay_keep_button_text
        val leaveButtonText = R.string.cj_pay_leave_button_text
        val keepWindowTitle = R.string.cj_pay_keep_window_title
        val leaveWindowTitle = R.string.cj_pay_leave_window_title
    }
}
