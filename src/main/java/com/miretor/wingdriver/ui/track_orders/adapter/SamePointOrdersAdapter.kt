/*
 * Shows a list of orders as cards and lets the driver pick one of them. Tapping either action
 * button puts the order, which button was tapped and the driver location into a bundle under
 * "extra". It then sets that bundle as the hosting activity's RESULT_OK result and finishes the
 * activity, while tapping the card opens the order details instead. onBindViewHolder sets the
 * button labels and backgrounds from the order status and the arrived-status setting, then fills
 * in the address, deadline, index and type. The colors and "today" are lazy values read once per
 * adapter and shared by every row.
 */
package com.miretor.wingdriver.ui.track_orders.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.miretor.wingdriver.data.AddressType
import com.miretor.wingdriver.data.MarketplaceSettings
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity
import com.miretor.wingdriver.utility.CircularTextView
import com.miretor.wingdriver.utility.DateUtils
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.card.MaterialCardView
import com.shipox.driver.R

import java.util.Date

/**
 * Lists orders at the same point; the action buttons return the chosen order
 * to the calling activity as its result.
 */
class SamePointOrdersAdapter(
    val context: Activity,
    private val orders: ArrayList<OrderItem>,
    val driverLocation: LatLng
) : RecyclerView.Adapter<SamePointOrdersAdapter.OrderViewHolder>() {

    /**
     * Read once when the adapter is built; binding later asserts arrivedStatusEnabled is non-null,
     * so a null there throws on the first in-progress order.
     */
    private val settings: MarketplaceSettings = PreferenceUtils.getMarketplaceSettings()
    private val businessAddressTypeColor by lazy {
        ContextCompat.getColor(context, R.color.material_amber_800)
    }
    private val residentialAddressTypeColor by lazy {
        ContextCompat.getColor(context, R.color.material_green_600)
    }
    private val indexActiveColor by lazy {
        ContextCompat.getColor(context, R.color.index_active)
    }
    private val indexUrgentColor by lazy {
        ContextCompat.getColor(context, R.color.material_red_500)
    }
    private val indexDefaultColor by lazy {
        ContextCompat.getColor(context, R.color.index_default)
    }
    /**
     * Captured on first use and never refreshed, so every deadline check in this adapter compares
     * against the moment the first row needing it was bound.
     */
    private val today by lazy {
        Date()
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orders[position]

        // Holders are recycled, so visibility is reset on every bind rather than relying on the
        // values the last order left behind.
        holder.layoutNumber2.hide()
        holder.layoutNumber.show()
        holder.llButtons.show()

        if (OrderStatus.inProgressStatuses.contains(order.status)) {
            holder.llBtnNavigate.show()
            // If an in-progress status is in neither list below, this block sets no label or
            // background.
            if (settings.arrivedStatusEnabled!!) {
                when {
                    OrderStatus.inProgressStatusesForSettigs.contains(order.status) -> {
                        holder.leftActionBtn.setText(R.string.fail_button)
                        holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                        holder.llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
                        holder.rightActionBtn.setText(R.string.arrived)
                    }
                    order.status == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS -> {
                        holder.leftActionBtn.setText(R.string.fail_button)
                        holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                        holder.llRightBtnNavigate.setBackgroundResource(R.color.price_color)
                        holder.rightActionBtn.setText(R.string.complete)
                    }
                }
            } else {
                // Without the arrived step the right button completes directly, and its background
                // is not set in this branch.
                holder.leftActionBtn.setText(R.string.fail_button)
                holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                holder.rightActionBtn.setText(R.string.complete)
            }

        } else {
            // Orders not in progress hide the left button and offer only start on the right.
            holder.llBtnNavigate.hide()
            holder.llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
            holder.rightActionBtn.setText(R.string.start)
        }

        //Set Order Number
        holder.tvOrderNumber.text = order.orderNumber
        holder.tvOrderNumber2.text = order.orderNumber

        //Set Address and Address Type
        // Pickups show the location passed as true and other orders the one passed as false; a
        // missing location throws.
        order.getLocation(OrderStatus.isPickup(order.status)).let { location ->
            holder.tvAddressName.text = location!!.address
            if(location.addressType != null) {
                holder.tvAddressType.text = context.getString(location.addressType!!.stringRes)
                if (location.addressType == AddressType.BUSINESS)
                    holder.tvAddressType.setTextColor(businessAddressTypeColor)
                else
                    holder.tvAddressType.setTextColor(residentialAddressTypeColor)
            } else {
                holder.tvAddressType.text = "N/A"
            }
        }
        // Addresses shorter than 30 characters get ten spaces appended, so a 12-character address
        // becomes 22 characters.
        if (holder.tvAddressName.text.length < 30) {
            holder.tvAddressName.text = holder.tvAddressName.text.toString() + "          "
        }

        // Asserted non-null, so a missing cached value throws here for every row.
        val deadlineTimeShow = PreferenceUtils.settingsCache.deadlineTimeShow!!
        if (deadlineTimeShow && order.deadlineTime != null) {
            ViewUtils.setGone(holder.rlPromiseDate, false)

            holder.tvDeadlineTitle.setText(R.string.deadline_in)
            holder.tvDeadline.text = DateUtils.formatTimeLeft(order.deadlineTime)

            // Measured from creation to deadline, not from now, so the color reflects the total
            // time allowed while the text above shows the time remaining. Because the first test
            // catches everything below 25, 24.5 hours takes the first color, 30 hours the second,
            // and exactly 45 hours the third.
            val hoursLeft: Double = DateUtils.getHoursBetween(order.createdDate, order.deadlineTime)
            if (hoursLeft < 25) {
                holder.tvDeadline.setTextColor(Color.parseColor("#EF5350"))
            } else if (hoursLeft > 24 && hoursLeft < 45) {
                holder.tvDeadline.setTextColor(Color.parseColor("#e98c00"))
            } else {
                holder.tvDeadline.setTextColor(Color.parseColor("#4ea800"))
            }
        } else {
            ViewUtils.setGone(holder.rlPromiseDate, true)
        }

        holder.tvOrderStatus.text = OrderStatus.getName(holder.tvOrderStatus.context, order.status)
        // The index badge is one-based: the order at position 0 shows "1".
        holder.tvIndex.text = "${position + 1}"

        // Overdue is tested before same-day, and "today" holds an instant, not midnight. With
        // today captured at 10:00, a deadline at 09:00 the same day gets the urgent color and one
        // at 18:00 gets the active color.
        when {
            order.deadlineTime != null && order.deadlineTime!!.before(today) -> {
                holder.tvIndex.setSolidColor(indexUrgentColor)
            }
            order.deadlineTime != null && com.miretor.wingdriver.utility.DateUtils.isSameDay(order.deadlineTime, today) -> {
                holder.tvIndex.setSolidColor(indexActiveColor)
            }
            else -> holder.tvIndex.setSolidColor(indexDefaultColor)
        }

        // Pickups reuse the residential color and deliveries the business color.
        if (OrderStatus.isPickup(order.status)) {
            holder.tvOrderType.setTextColor(residentialAddressTypeColor)
            holder.tvOrderType.setText(R.string.nav_pickup)
        } else {
            holder.tvOrderType.setTextColor(businessAddressTypeColor)
            holder.tvOrderType.setText(R.string.nav_delivery)
        }

        //Left button click
        holder.btnNavigateOrFail.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            // The key names here must match what the caller reads from the result.
            bundle.putParcelable("order", order)
            bundle.putBoolean("isLeftButtonClicked", true)
            bundle.putParcelable("driverLocation", driverLocation)
            intent.putExtra("extra", bundle)
            context.setResult(Activity.RESULT_OK, intent)
            context.finish()
        }

        //Right button click
        holder.btnStatus.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("order", order)
            bundle.putBoolean("isLeftButtonClicked", false)
            bundle.putParcelable("driverLocation", driverLocation)
            intent.putExtra("extra", bundle)
            context.setResult(Activity.RESULT_OK, intent)
            context.finish()
        }

        //Order click
        holder.llCardItem.setOnClickListener {
            // Opens details on top without setting a result or finishing, so the driver returns to
            // this list.
            OrderDetailsActivity.launch(context, order)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // Inflated without attaching, because RecyclerView adds the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.order_group_child, parent, false)
        return OrderViewHolder(v)
    }

    override fun getItemCount(): Int {
        // Reads the list passed to the constructor, so changes the caller makes to that list show
        // up here once the adapter is notified.
        return orders.size
    }

    /**
     * Every child view is looked up once when the holder is created, so onBindViewHolder only
     * assigns values.
     */
    inner class OrderViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val llBtnNavigate: LinearLayout = rootView.findViewById(R.id.ll_btn_navigate)
        val llCardItem: MaterialCardView = rootView.findViewById(R.id.job_card_item)
        val llRightBtnNavigate: View = rootView.findViewById(R.id.ll_right_btn_navigate)
        val leftActionBtn: TextView = rootView.findViewById(R.id.ftv_navigate)
        val rightActionBtn: TextView = rootView.findViewById(R.id.ftv_status)

        val tvOrderNumber: TextView = rootView.findViewById(R.id.tvOrderNumber)
        val tvOrderNumber2: TextView = rootView.findViewById(R.id.tvOrderNumber2)
        val tvAddressName: TextView = rootView.findViewById(R.id.tvAddressName)
        val tvAddressType: TextView = rootView.findViewById(R.id.tv_address_type)
        val tvDeadlineTitle: TextView = rootView.findViewById(R.id.tvDeadlineTitle1)
        val tvDeadline: TextView = rootView.findViewById(R.id.tvDeadline1)
        val tvOrderStatus: TextView = rootView.findViewById(R.id.tvOrderStatus)
        val tvIndex: CircularTextView = rootView.findViewById(R.id.tv_index)
        val tvOrderType: TextView = rootView.findViewById(R.id.tv_order_type)
        val rlPromiseDate: RelativeLayout = rootView.findViewById(R.id.rl_promise_date)

        val btnNavigateOrFail: View = rootView.findViewById(R.id.btn_navigate)
        val btnStatus: View = rootView.findViewById(R.id.btn_status)

        val layoutNumber2: View = rootView.findViewById(R.id.layoutNumber2)
        val layoutNumber: View = rootView.findViewById(R.id.layoutNumber)
        val llButtons: View = rootView.findViewById(R.id.ll_buttons)
    }
}
