/*
 * RecyclerView adapter for payment items whose rows are built by a delegate that
 * CounterAdapterFactory picks from the type. All counting, view types and binding go through that
 * delegate, and a missing delegate gives an empty list.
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
import com.android.ttcjpaysdk.integrated.counter.holder.CardMethodViewHolder

class CounterItemAdapter(
    private val context: Context,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var delegate: CounterDelegate? = null

    private var itemListener: ItemClickListener? = null

    fun setItemListener(listener: ItemClickListener?) {
        this.itemListener = listener
    }

    interface ItemClickListener {
        fun onItemSelect(item: PaymentMethodInfo)
        fun onItemClick(item: PaymentMethodInfo)
    }

    init {
        delegate = CounterAdapterFactory.createItemDelegate(context, type)
    }

    override fun getItemCount(): Int = delegate?.getItemCount() ?: 0

    /**
     * Replaces the delegate's items and redraws every row; with no delegate the items are dropped.
     */
    fun updateItems(items: ArrayList<PaymentMethodInfo>) {
        delegate?.setItems(items)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return delegate?.getItemViewType(position) ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate?.bindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder = delegate?.createViewHolder(parent, viewType)

        // Only BaseViewHolder instances receive the click listener, and each keeps the one set
        // before it was created.
        if (holder is BaseViewHolder) {
            holder.setItemClickListener(itemListener)
        }

        // Reached only without a delegate; inflating against parent without attaching gives the
        // card view layout params from the parent.
        if (holder == null) {
            holder = CardMethodViewHolder(
                inflater.inflate(
                    CounterResources.layout.cj_pay_counter_card_layout,
                    parent,
                    false
                )
            )
        }
        return holder
    }

    /**
     * Ids equal positions, so an item's id changes whenever items before it are added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
