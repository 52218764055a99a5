/*
 * Base for the delegates behind CounterItemAdapter, which forwards count, view types, holder
 * creation and binding here; setItems copies the given entries into the delegate's own list,
 * replacing the old ones.
 */
package com.android.ttcjpaysdk.integrated.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class CounterDelegate(context: Context?) {

    val items: ArrayList<PaymentMethodInfo> = arrayListOf()

    val inflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun getItemViewType(position: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

   abstract fun getItemCount(): Int

    open fun setItems(items: ArrayList<PaymentMethodInfo>) {
        this.items.clear()
        this.items.addAll(items)
    }

}
