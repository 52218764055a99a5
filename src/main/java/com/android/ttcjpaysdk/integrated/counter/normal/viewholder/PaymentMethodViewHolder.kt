/*
 * Same-named local subclass of the shared PaymentMethodViewHolder, adding no members.
 */
package com.android.ttcjpaysdk.integrated.counter.normal.viewholder

import android.view.View

class PaymentMethodViewHolder(itemView: View) : 
    com.android.ttcjpaysdk.integrated.counter.holder.PaymentMethodViewHolder(itemView)
