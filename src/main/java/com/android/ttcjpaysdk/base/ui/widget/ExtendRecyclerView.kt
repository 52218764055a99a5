package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The cashier's list view: a RecyclerView that lays its rows out top to bottom. */
class ExtendRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
    }
}
