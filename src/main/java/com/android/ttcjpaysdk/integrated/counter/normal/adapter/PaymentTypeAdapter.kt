/*
 * Maps payment rows to view holders that share one inflated layout and differ only in holder
 * class. Each item's paymentType picks the view type. "addnormalcard" gives VIEW_TYPE_NORMAL_CARD,
 * rendered by SimpleMethodViewHolder. "quickpay", "addspecificcard" and every other value give
 * VIEW_TYPE_ADD_CARD, rendered by AddCardViewHolder. bindViewHolder then hands the item at that
 * position to the holder's bind.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterDelegate
import com.android.ttcjpaysdk.integrated.counter.holder.BaseViewHolder
import com.android.ttcjpaysdk.integrated.counter.holder.CardMethodViewHolder
import com.android.ttcjpaysdk.integrated.counter.holder.SimpleMethodViewHolder
import com.android.ttcjpaysdk.integrated.counter.normal.R
import com.android.ttcjpaysdk.integrated.counter.normal.viewholder.AddCardViewHolder

class PaymentTypeAdapter(context: Context?) : CounterDelegate(context) {

    companion object {
        private const val VIEW_TYPE_ADD_CARD = 0
        private const val VIEW_TYPE_NORMAL_CARD = 1
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any type not listed falls through to VIEW_TYPE_ADD_CARD, so only the exact string
        // "addnormalcard" yields VIEW_TYPE_NORMAL_CARD.
        return when (item.paymentType) {
            "quickpay", "addspecificcard" -> VIEW_TYPE_ADD_CARD
            "addnormalcard" -> VIEW_TYPE_NORMAL_CARD
            else -> VIEW_TYPE_ADD_CARD
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Only BaseViewHolder instances receive the item; other holders are skipped silently.
        if (holder is BaseViewHolder) {
            holder.bind(item)
        }
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD_CARD -> {
                val view = inflater.inflate(R.layout.cj_pay_payment_method_normal_layout, parent, false)
                AddCardViewHolder(view)
            }
            VIEW_TYPE_NORMAL_CARD -> {
                val view = inflater.inflate(R.layout.cj_pay_payment_method_normal_layout, parent, false)
                SimpleMethodViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.cj_pay_payment_method_normal_layout, parent, false)
                CardMethodViewHolder(view)
            }
        }
    }
}
