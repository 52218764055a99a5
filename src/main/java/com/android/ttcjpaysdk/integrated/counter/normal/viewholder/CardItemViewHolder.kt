/*
 * Card row holder; inherits all behaviour from ExtendedMethodViewHolder unchanged.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.viewholder

import android.view.View

class CardItemViewHolder(itemView: View) : 
    com.android.ttcjpaysdk.integrated.counter.holder.ExtendedMethodViewHolder(itemView)
