/*
 * Holds a row view for OrderReturnAdapter without binding any data.
 */
package com.miretor.wingdriver.ui.order.returnorder.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OrderReturnViewHolder(private val v: View): RecyclerView.ViewHolder(v)
