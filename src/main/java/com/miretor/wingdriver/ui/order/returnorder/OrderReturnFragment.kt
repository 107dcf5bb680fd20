/*
 * Hosts a list of return batches in an MvvmFragment backed by a ReturnOrderScreen view model.
 * initViews posts BottomDashboardEvent(false) on the default EventBus. It then gives the
 * RecyclerView a vertical linear layout and an OrderReturnAdapter whose row taps open
 * TransferOrdersActivity for an order return. Any activity result delivered to this fragment shows
 * a toast.
 */
package com.miretor.wingdriver.ui.order.returnorder

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.order.returnorder.adapter.OrderReturnAdapter
import com.miretor.wingdriver.ui.order.returnorder.detail.ReturnOrderScreen
import com.miretor.wingdriver.ui.transfer.TransferOrdersActivity
import com.miretor.wingdriver.utility.extension.showToastMessage
import com.shipox.driver.R
import org.greenrobot.eventbus.EventBus

class OrderReturnFragment @JvmOverloads constructor(private val layoutId: Int = R.layout.fragment_transfer_orders)
    : MvvmFragment() {


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        EventBus.getDefault().post(BottomDashboardEvent(false))

        requireView().findViewById<RecyclerView>(R.id.rvTransferOrders).apply {
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.rvTransferOrders).run {
            adapter = OrderReturnAdapter {
                // The host activity is cast to AppCompatActivity. Each tap passes a new OrderItem
                // and an empty list.
                TransferOrdersActivity.startForOrderReturn(activity as AppCompatActivity, OrderItem(), arrayListOf())
            }
        }


    }

    override fun getViewModel(): ReturnOrderScreen {
        // ViewModelProviders keeps one ReturnOrderScreen per fragment, so the factory lambda runs
        // only on the first request.
        return ViewModelProviders.of(this, CreatorViewModelFactory { ReturnOrderScreen() }).get(ReturnOrderScreen::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activity?.let { it.showToastMessage("return orders") }
    }

    companion object {
        @JvmField
        val TAG: String = OrderReturnFragment::class.java.simpleName

        @JvmStatic
        fun createFragment(): Fragment = OrderReturnFragment().apply { arguments = Bundle() }
    }

}
