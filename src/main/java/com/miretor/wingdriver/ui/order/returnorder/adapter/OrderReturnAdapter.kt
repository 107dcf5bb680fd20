/*
 * Fills the return list with a fixed five rows from item_order_return_batch and runs the callback
 * when any row is tapped. Rows carry no data, so the position is unused.
 */
package com.miretor.wingdriver.ui.order.returnorder.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.shipox.driver.R

class OrderReturnAdapter(val callback: () -> Unit): RecyclerView.Adapter<OrderReturnViewHolder>() {
    override fun onBindViewHolder(holder: OrderReturnViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            callback()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderReturnViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_order_return_batch, parent, false)
        return OrderReturnViewHolder(v)
    }

    override fun getItemCount(): Int = 5

}
