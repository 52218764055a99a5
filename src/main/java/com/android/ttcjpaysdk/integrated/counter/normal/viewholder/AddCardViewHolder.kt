/*
 * Add-card row holder; inherits all behaviour from CardMethodViewHolder without changes.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.viewholder

import android.view.View

class AddCardViewHolder(itemView: View) : 
    com.android.ttcjpaysdk.integrated.counter.holder.CardMethodViewHolder(itemView)
