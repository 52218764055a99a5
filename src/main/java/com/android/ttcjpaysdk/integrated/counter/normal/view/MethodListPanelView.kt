/*
 * Shows the page for choosing a payment method, with a close icon, a fixed title string and an
 * ExtendRecyclerView exposed to BaseListPageView. bindData ignores its argument and only sets the
 * icon and title.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.framework.stack.FragmentStack
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.normal.R
import com.android.ttcjpaysdk.integrated.counter.result.BaseListPageView

/**
 * 支付方式列表面板视图
 */
class MethodListPanelView(contentView: View) : BaseListPageView(contentView) {

    // 视图控件
    private var backView: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private var titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private var methodRecyclerView: ExtendRecyclerView = contentView.findViewById(R.id.cj_pay_payment_method_recycler_view)
    private var loadingView: CJPayTextLoadingView = contentView.findViewById(R.id.cj_pay_loading_view)

    override val layoutId: Int
        get() = R.layout.cj_pay_counter_choose_payment_method_new

    override val recyclerView: ExtendRecyclerView
        get() = methodRecyclerView

    override fun bindListeners() {
        // When isBackEnabled is true the page pops itself with FragmentStack.TYPE_NONE. The
        // activity back press then runs in every case as long as context is an Activity, so an
        // enabled back does both steps.
        backView.setOnClickListener {
            if (isBackEnabled()) {
                pop(FragmentStack.TYPE_NONE)
            }
            (context as? Activity)?.onBackPressed()
        }
    }

    override fun bindData(data: CashierResponse?) {
        setBackIcon()
        setTitleText()
    }

    private fun setBackIcon() {
        backView.setImageResource(R.drawable.cj_pay_close_icon_new)
    }

    private fun setTitleText() {
        // With no context the title falls back to empty text instead of failing.
        val titleText = context?.resources?.getString(R.string.cj_pay_choose_payment_method_ab) ?: ""
        titleView.text = titleText
    }
}
