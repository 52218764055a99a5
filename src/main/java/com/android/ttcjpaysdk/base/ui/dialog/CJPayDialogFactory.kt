/*
 * Creates dialog Builders and turns them into CJPayCommonDialog instances. The Builder is a
 * mutable set of public vars whose setters return the Builder itself for chaining. createDialog
 * hands the Builder to the dialog constructor, which reads its fields once, so changes made after
 * that do not reach the dialog.
 */
package com.android.ttcjpaysdk.base.ui.dialog

import android.app.Activity
import android.view.View

/**
 * Builds the cashier's message dialogs.
 */
object CJPayDialogFactory {
    @JvmStatic
    fun createBuilder(activity: Activity): Builder = Builder(activity)

    /**
     * Uses the builder's own activity, so the dialog always attaches to the activity the builder
     * was created with.
     */
    @JvmStatic
    fun createDialog(builder: Builder): CJPayCommonDialog = CJPayCommonDialog(builder.activity, builder)

    class Builder(val activity: Activity) {
        var title: String? = null
        var subTitle: String? = null
        var leftBtnStr: String? = null
        var rightBtnStr: String? = null
        var singleBtnStr: String? = null
        var leftBtnListener: View.OnClickListener? = null
        var rightBtnListener: View.OnClickListener? = null
        var singleBtnListener: View.OnClickListener? = null
        // Colors default to 0, which CJPayCommonDialog treats as no text color override.
        var leftBtnColor = 0
        var rightBtnColor = 0
        var singleBtnColor = 0
        // Stays 0 until setThemeResId is called. The value goes straight to Dialog(activity,
        // themeResId), where 0 selects the default dialog theme.
        var themeResId = 0

        fun setTitle(title: String?) = apply { this.title = title }
        fun setSubTitle(subTitle: String?) = apply { this.subTitle = subTitle }
        fun setLeftBtnStr(text: String?) = apply { leftBtnStr = text }
        fun setRightBtnStr(text: String?) = apply { rightBtnStr = text }
        fun setSingleBtnStr(text: String?) = apply { singleBtnStr = text }
        fun setLeftBtnListener(listener: View.OnClickListener?) = apply { leftBtnListener = listener }
        fun setRightBtnListener(listener: View.OnClickListener?) = apply { rightBtnListener = listener }
        fun setSingleBtnListener(listener: View.OnClickListener?) = apply { singleBtnListener = listener }
        fun setLeftBtnColor(color: Int) = apply { leftBtnColor = color }
        fun setRightBtnColor(color: Int) = apply { rightBtnColor = color }
        fun setSingleBtnColor(color: Int) = apply { singleBtnColor = color }
        /** The dialog sizes itself to its content; 0 keeps that. */
        fun setWidth(width: Int) = this
        fun setHeight(height: Int) = this
        /** Buttons keep the theme's weight. */
        fun setLeftBtnBold(bold: Boolean) = this
        // The bold setters likewise store nothing and only return the builder for chaining.
        fun setRightBtnBold(bold: Boolean) = this
        fun setSingleBtnBold(bold: Boolean) = this
        fun setThemeResId(themeResId: Int) = apply { this.themeResId = themeResId }
    }
}
