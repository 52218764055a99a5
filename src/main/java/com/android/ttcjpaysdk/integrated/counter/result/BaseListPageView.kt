package com.android.ttcjpaysdk.integrated.counter.result

import android.app.Activity
import android.view.View
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse

/**
 * A panel of the counter that lists ways to pay over the desk (layoutId is inflated into
 * contentView as the panel is made). It shows with show and leaves with pop.
 */
abstract class BaseListPageView(protected val contentView: View) {
    val context = contentView.context

    abstract val layoutId: Int

    abstract val recyclerView: ExtendRecyclerView

    init {
        android.view.LayoutInflater.from(context).inflate(layoutId, contentView as android.view.ViewGroup)
    }

    abstract fun bindListeners()

    abstract fun bindData(data: CashierResponse?)

    fun isShowing() = contentView.visibility == View.VISIBLE

    /** The panel pops itself on back only when no activity hosts it to take the back press. */
    fun isBackEnabled() = isShowing() && context !is Activity

    fun show() {
        contentView.visibility = View.VISIBLE
    }

    /** Leaves the panel; animType is one of FragmentStack's TYPE_ animations (none here). */
    fun pop(animType: Int) {
        contentView.visibility = View.GONE
    }
}
