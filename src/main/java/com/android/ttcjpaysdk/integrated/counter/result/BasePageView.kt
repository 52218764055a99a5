package com.android.ttcjpaysdk.integrated.counter.result

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse

/**
 * A panel of the counter's page: its layout (layoutId) is inflated into contentView as the panel
 * is made, so the panel's views can be looked up in its property initializers. The panel shows the
 * trade the server answered (bindData) and tells its listener when the user confirms.
 */
abstract class BasePageView(protected val contentView: View) {
    val context: Context = contentView.context

    /** The trade as last bound; null before the server answered. */
    var response: CashierResponse? = null
        private set

    /** How the payment methods are shown: 3 and 4 mean a bank card must be added first. */
    var methodShowType = 0

    var listener: OnPanelListener? = null

    /** Set when the user is leaving through the panel's back button. */
    private var closing = false

    interface OnPanelListener {
        fun onConfirmClick()
    }

    abstract val layoutId: Int

    abstract val recyclerView: RecyclerView

    init {
        LayoutInflater.from(contentView.context).inflate(layoutId, contentView as ViewGroup)
    }

    protected fun bindResponse(data: CashierResponse?) {
        response = data
    }

    protected fun setClosing(closing: Boolean) {
        this.closing = closing
    }

    abstract fun bindListeners()

    abstract fun bindData(data: CashierResponse?)

    abstract fun showContent()

    abstract fun updateTitleStyle()

    abstract fun showTime(time: String)

    abstract fun setConfirmEnabled(enabled: Boolean)

    abstract fun setLoadingVisible(visible: Boolean)

    abstract fun setConfirmLoadingVisible(visible: Boolean)

    abstract fun setBackVisible(visible: Boolean)

    abstract fun updateConfirmButton(loading: Boolean)

    abstract fun onConfigurationChanged(newConfig: Configuration?)
}
