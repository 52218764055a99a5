/*
 * Base for delegates that CounterAdapter forwards its item count, view types, holder creation and
 * binding to, keeping the item list and an inflater built from the given context.
 */
package com.android.ttcjpaysdk.integrated.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class BaseCounterDelegate(context: Context?) {

    val items: ArrayList<PaymentMethodInfo> = arrayListOf()
    val inflater: LayoutInflater = LayoutInflater.from(context)
    private var index: Int = 0

    fun setIndex(index: Int) {
        this.index = index
    }

    /**
     * Copies the entries into the delegate's own list, so later changes to the caller's list are
     * not seen.
     */
    open fun setItems(items: ArrayList<PaymentMethodInfo>) {
        this.items.clear()
        this.items.addAll(items)
    }

    abstract fun getItemViewType(position: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getItemCount(): Int
}
