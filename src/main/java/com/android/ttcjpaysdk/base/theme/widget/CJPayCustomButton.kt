package com.android.ttcjpaysdk.base.theme.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The cashier's themed button.
 */
class CJPayCustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs)
