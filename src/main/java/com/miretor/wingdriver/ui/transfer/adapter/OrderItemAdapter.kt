/*
 * Fills order rows from a fixed list. Each bind writes the order number, a service label and a
 * formatted amount with its currency code, and wires the remove icon to the listener for that
 * row's order. The adapter itself never changes the list.
 */
package com.miretor.wingdriver.ui.transfer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.transfer.OrderItemListener
import com.miretor.wingdriver.utility.AppUtils
import com.shipox.driver.R

/**
 * Orders of one transfer request. Each row shows the order number, its service and amount; the
 * remove icon hands the order to the listener, which asks before taking it out of the request.
 */
class OrderItemAdapter(
    private val list: List<OrderItem>,
    private val listener: OrderItemListener,
    private val context: Context
) : RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_order_item_view, parent, false)
        return OrderItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
        val item = list[position]
        holder.orderNumber.text = item.orderNumber
        // Uses the courier type's text when the package and its courier type exist, otherwise the
        // package name; with no package the text is null and the view shows nothing.
        holder.service.text = item.packageItem?.courierType?.getText(context) ?: item.packageItem?.name
        val currency = item.currency?.code ?: ""
        // The text is the amount, a space, then the currency code; with no currency the code is
        // empty, so the text ends in a space.
        holder.price.text = String.format("%s %s", AppUtils.formatAmount(item.amount), currency)
        // Set again on every bind so a recycled row reports the order it now shows, not an earlier
        // one.
        holder.remove.setOnClickListener { listener.onOrderItemClick(item) }
    }

    override fun getItemCount(): Int = list.size

    class OrderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderNumber: TextView = view.findViewById(R.id.tvOrderNumber)
        val service: TextView = view.findViewById(R.id.tvService)
        val price: TextView = view.findViewById(R.id.tvPrice)
        val remove: ImageView = view.findViewById(R.id.ivDelete)
    }
}
