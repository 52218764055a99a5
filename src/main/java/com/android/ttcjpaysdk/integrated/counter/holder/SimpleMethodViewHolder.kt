/*
 * Reuses CardMethodViewHolder's row binding but always draws the default drawable instead of
 * loading icon_url, and reports every tap as a selection.
 */
package com.android.ttcjpaysdk.integrated.counter.holder

import android.view.View
import android.widget.ImageView
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/**
 * Payment method ViewHolder that shows a fixed icon and reports every click as a selection.
 */
open class SimpleMethodViewHolder(
    itemView: View
) : CardMethodViewHolder(itemView) {

    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)
    }

    /**
     * Sets the default drawable and shows the unable mask only when the row is not enabled; does
     * nothing if either view is null.
     */
    private fun setIconState(type: Int, icon: ImageView?, iconUnableMask: ImageView?, enabled: Boolean) {
        if (icon == null || iconUnableMask == null) return

        if (type != 0) {
            icon.setImageResource(R.drawable.cj_pay_payment_method_default_icon)
        } else {
            icon.setImageResource(R.drawable.cj_pay_payment_method_default_icon)
        }

        if (enabled) {
            iconUnableMask.visibility = View.GONE
        } else {
            iconUnableMask.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the parent's isCardSelectable(), so the mask agrees with the disabled colours and
     * cleared listeners set by bindSelection().
     */
    override fun bindIcon(info: PaymentMethodInfo) {
        val isCardSelectable = isCardSelectable(info)
        setIconState(0, getIcon(), getIconUnableMask(), isCardSelectable)
    }

    /**
     * Unlike the parent, every payment type, quickpay and addnormalcard included, calls
     * onItemSelect.
     */
    override fun createClickListener(info: PaymentMethodInfo): View.OnClickListener {
        return View.OnClickListener {
            val itemClickListener = getCounterItemListener()
            itemClickListener?.onItemSelect(info)
        }
    }
}
