package com.android.ttcjpaysdk.integrated.counter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterAdapter
import com.android.ttcjpaysdk.integrated.counter.adapter.CounterItemAdapter
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/** A row of the counter's lists: binds one way to pay and tells its adapter's listener of taps. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The ways-to-pay list's listener (CounterAdapter). */
    protected var itemListener: CounterAdapter.ItemListener? = null
        private set
    private var itemClickListener: CounterItemAdapter.ItemClickListener? = null

    open fun bind(info: PaymentMethodInfo) {
    }

    fun setItemListener(listener: CounterAdapter.ItemListener?) {
        itemListener = listener
    }

    fun getCounterListener() = itemListener

    /** The card list's listener (CounterItemAdapter). */
    fun setItemClickListener(listener: CounterItemAdapter.ItemClickListener?) {
        itemClickListener = listener
    }

    fun getCounterItemListener() = itemClickListener

    fun setViewHolderListener(listener: CounterAdapter.ViewHolderListener?) {
    }

    fun setHolderListener(listener: CounterAdapter.HolderListener?) {
    }
}
