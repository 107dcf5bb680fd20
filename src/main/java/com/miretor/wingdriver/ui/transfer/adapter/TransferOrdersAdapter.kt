package com.miretor.wingdriver.ui.transfer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.data.TransferGroupItem
import com.miretor.wingdriver.ui.transfer.TransferGroupItemListener
import com.shipox.driver.R

/**
 * Transfer requests of one tab. An incoming request names the driver who sent it, an outgoing one
 * the driver it goes to; each row also shows the number of orders and the date. A tap opens the
 * request through the listener.
 */
class TransferOrdersAdapter(
    private val listener: TransferGroupItemListener,
    private val list: List<TransferGroupItem>,
    private val isIncome: Boolean
) : RecyclerView.Adapter<TransferOrdersAdapter.TransferGroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferGroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.transfer_group_item_view, parent, false)
        return TransferGroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransferGroupViewHolder, position: Int) {
        val item = list[position]
        val driver = if (isIncome) item.driver else item.targetDriver
        holder.driverInfo.text = driver.name
        holder.count.text = holder.itemView.context.getString(R.string.order_count, item.count)
        holder.date.text = item.createdDate
        holder.itemView.setOnClickListener { listener.onTransferGroupItemClick(item) }
    }

    override fun getItemCount(): Int = list.size

    class TransferGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val driverInfo: TextView = view.findViewById(R.id.tvTransferOrderDriverInfo)
        val count: TextView = view.findViewById(R.id.tvTransferOrderCount)
        val date: TextView = view.findViewById(R.id.tvRegistrationDate)
    }
}
