/*
 * RecyclerView adapter whose content comes from a delegate that CounterAdapterFactory chooses from
 * the type passed in. Counting, view types, holder creation and binding are all forwarded to that
 * delegate; with no delegate the list is empty. Listeners are handed to each new holder, and
 * updateItems replaces the delegate's items and redraws the whole list.
 */
package com.android.ttcjpaysdk.integrated.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ttcjpaysdk.integrated.counter.CounterAdapterFactory
import com.android.ttcjpaysdk.integrated.counter.CounterResources
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.holder.BaseViewHolder
import com.android.ttcjpaysdk.integrated.counter.holder.ExtendedMethodViewHolder

class CounterAdapter(
    private val context: Context?,
    private val type: Int,
    private var index: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var delegate: BaseCounterDelegate? = null

    private var itemListener: ItemListener? = null
    private var viewHolderListener: ViewHolderListener? = null
    private var holderListener: HolderListener? = null

    interface ItemListener {
        fun onItemSelect(item: PaymentMethodInfo)
        fun onItemClick(item: PaymentMethodInfo)
        fun onItemUpdate(item: PaymentMethodInfo)
    }

    interface ViewHolderListener {}
    interface HolderListener {}

    /**
     * These flags live in the companion, so every CounterAdapter instance reads and writes the
     * same header and footer state.
     */
    companion object {
        @Volatile
        private var isHeaderVisible = false
        private var isFooterVisible = false
        private var isLoadingInset = false
        private var isEmptyInset = false

        fun isHeaderVisible(): Boolean = isHeaderVisible
        fun isFooterVisible(): Boolean = isFooterVisible
    }

    init {
        delegate = CounterAdapterFactory.createDelegate(context, type)?.apply {
            setIndex(index)
        }
        // Creating any adapter resets the shared loading and empty flags for all instances.
        isLoadingInset = false
        isEmptyInset = false
    }

    /**
     * notifyDataSetChanged rebinds every row, since the show and hide calls do not say which
     * positions changed.
     */
    fun showHeader() {
        isHeaderVisible = true
        notifyDataSetChanged()
    }

    fun hideHeader() {
        isHeaderVisible = false
        notifyDataSetChanged()
    }

    fun showFooter() {
        isFooterVisible = true
        notifyDataSetChanged()
    }

    fun hideFooter() {
        isFooterVisible = false
        notifyDataSetChanged()
    }

    fun resetLoading() {
        isLoadingInset = false
        notifyDataSetChanged()
    }

    fun resetEmpty() {
        isEmptyInset = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = delegate?.getItemCount() ?: 0

    fun setItemListener(listener: ItemListener?) {
        this.itemListener = listener
    }

    fun setHolderListener(listener: HolderListener?) {
        this.holderListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return delegate?.getItemViewType(position) ?: 0
    }

    fun setViewHolderListener(listener: ViewHolderListener?) {
        this.viewHolderListener = listener
    }


    fun updateItems(items: ArrayList<PaymentMethodInfo>) {
        delegate?.setItems(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate?.bindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder = delegate?.createViewHolder(parent, viewType)

        // Listeners are attached only to holders that extend BaseViewHolder, using the values
        // current at creation, so setting a listener later does not reach holders already created.
        if (holder is BaseViewHolder) {
            holder.setItemListener(itemListener)
            holder.setViewHolderListener(viewHolderListener)
            holder.setHolderListener(holderListener)
        }

        // A null holder only happens when there is no delegate; the fallback inflates the method
        // layout against parent without attaching and gets no listeners.
        if (holder == null) {
            holder = ExtendedMethodViewHolder(
                inflater.inflate(
                    CounterResources.layout.cj_pay_counter_method_layout,
                    parent,
                    false
                )
            )
        }
        return holder
    }

}
