/*
 * Chooses between two row layouts for the payment list and binds each row from the inherited items
 * list. getItemViewType sends "quickpay" and "addcard" to type 0 and every other payment type to
 * type 1. createViewHolder turns 0 into a PaymentMethodViewHolder and anything else into a
 * CardItemViewHolder.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.adapter.BaseCounterDelegate
import com.android.ttcjpaysdk.integrated.counter.holder.BaseViewHolder
import com.android.ttcjpaysdk.integrated.counter.normal.R
import com.android.ttcjpaysdk.integrated.counter.normal.viewholder.CardItemViewHolder
import com.android.ttcjpaysdk.integrated.counter.normal.viewholder.PaymentMethodViewHolder

class PaymentMethodAdapter(context: Context?) : BaseCounterDelegate(context) {

    override fun getItemCount(): Int = items.size

    /**
     * Matching is exact and case-sensitive, so "QuickPay" falls through to type 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item.paymentType) {
            "quickpay" -> 0
            "addcard" -> 0
            else -> 1
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Holders that are not a BaseViewHolder are left unbound.
        if (holder is BaseViewHolder) {
            holder.bind(item)
        }
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> PaymentMethodViewHolder(inflater.inflate(R.layout.cj_pay_payment_method_type_layout, parent, false))
            1 -> CardItemViewHolder(inflater.inflate(R.layout.cj_pay_card_item_type_layout, parent, false))
            else -> CardItemViewHolder(inflater.inflate(R.layout.cj_pay_card_item_type_layout, parent, false))
        }
    }
}
