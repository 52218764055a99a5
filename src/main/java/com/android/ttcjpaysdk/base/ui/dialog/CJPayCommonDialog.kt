/*
 * Builds a message dialog entirely in code from a CJPayDialogFactory.Builder. The constructor
 * copies the builder's texts, listeners and colors onto its own views, stacks them in one vertical
 * LinearLayout and sets that layout as content. CommonDialogBuilder wraps a factory Builder: the
 * caller fixes the theme once, chains the left and right button options, then builds through the
 * factory.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The cashier's message dialog: a title, a subtitle and either one button or a left and a right
 * one (an empty text hides a button).
 */
class CJPayCommonDialog(activity: Activity, builder: CJPayDialogFactory.Builder) : Dialog(activity, builder.themeResId) {
    /**
     * These are public vals that stay reachable after construction. All five views are added to
     * the layout whatever the builder holds, and bind only changes whether each button is visible.
     */
    val titleView = TextView(activity)
    val subTitleView = TextView(activity)
    val leftButton = Button(activity)
    val rightButton = Button(activity)
    val singleButton = Button(activity)

    init {
        titleView.text = builder.title
        subTitleView.text = builder.subTitle
        bind(leftButton, builder.leftBtnStr, builder.leftBtnListener, builder.leftBtnColor)
        bind(rightButton, builder.rightBtnStr, builder.rightBtnListener, builder.rightBtnColor)
        bind(singleButton, builder.singleBtnStr, builder.singleBtnListener, builder.singleBtnColor)
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleView)
            addView(subTitleView)
            addView(leftButton)
            addView(rightButton)
            addView(singleButton)
        })
    }

    /**
     * A null or empty text sets the button to GONE, so a builder with only singleBtnStr shows a
     * single button. The listener is attached even to a hidden button. A color of 0, the builder's
     * default, leaves the theme's text color in place.
     */
    private fun bind(button: Button, text: String?, listener: View.OnClickListener?, color: Int) {
        button.text = text
        button.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.setOnClickListener(listener)
        if (color != 0) button.setTextColor(color)
    }

    /** Builds a two-button dialog in the given theme. */
    class CommonDialogBuilder(activity: Activity, theme: Int) {
        /**
         * The theme is fixed here at construction. It reaches Dialog's constructor through the
         * factory Builder's themeResId.
         */
        private val builder = CJPayDialogFactory.createBuilder(activity).setThemeResId(theme)

        fun setTitle(title: String?) = apply { builder.setTitle(title) }
        fun setLeftBtnText(text: String?) = apply { builder.setLeftBtnStr(text) }
        fun setRightBtnText(text: String?) = apply { builder.setRightBtnStr(text) }
        fun setLeftBtnColor(color: Int) = apply { builder.setLeftBtnColor(color) }
        fun setRightBtnColor(color: Int) = apply { builder.setRightBtnColor(color) }
        fun setLeftBtnBold(bold: Boolean) = apply { builder.setLeftBtnBold(bold) }
        fun setRightBtnBold(bold: Boolean) = apply { builder.setRightBtnBold(bold) }
        fun setLeftBtnListener(listener: View.OnClickListener?) = apply { builder.setLeftBtnListener(listener) }
        fun setRightBtnListener(listener: View.OnClickListener?) = apply { builder.setRightBtnListener(listener) }
        /**
         * Every call makes a new dialog from the same wrapped Builder, so dialogs built twice
         * share its texts and listeners.
         */
        fun build(): CJPayCommonDialog = CJPayDialogFactory.createDialog(builder)
    }
}
