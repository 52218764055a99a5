package com.android.ttcjpaysdk.base.framework

import android.content.Context
import android.view.View

/**
 * A part of a cashier page that wraps a view already on screen; mContext is that view's context
 * (the page's activity).
 */
open class BaseWrapper(@JvmField protected val contentView: View) {
    @JvmField
    protected val mContext: Context = contentView.context

    fun getContext(): Context = mContext
}
