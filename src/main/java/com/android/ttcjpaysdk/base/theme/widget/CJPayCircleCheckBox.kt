package com.android.ttcjpaysdk.base.theme.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.FrameLayout

/**
 * The cashier's round check box: a CheckBox (checkBox) in the cashier's style.
 */
class CJPayCircleCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val checkBox: CheckBox = CheckBox(context)
    private var circleWhenUnchecked = false
    private var iesNewStyle = false

    init {
        addView(checkBox)
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    /** Whether an unchecked box still draws its circle. */
    fun setWithCircleWhenUnchecked(withCircle: Boolean) {
        circleWhenUnchecked = withCircle
    }

    fun setIESNewStyle(newStyle: Boolean) {
        iesNewStyle = newStyle
    }
}
