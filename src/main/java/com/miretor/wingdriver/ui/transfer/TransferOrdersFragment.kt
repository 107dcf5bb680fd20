/*
 * Shows one tab of transfer order groups, incoming or outgoing, chosen by the "type" argument that
 * newInstance stores. initViews asks the view model to load groups for that direction and rebuilds
 * the list adapter each time groupItemsEvent emits. A transferEvent or a swipe-to-refresh triggers
 * a fresh load. A driver picked in another screen comes back through onActivityResult, which hands
 * the driver and order ids to the view model's transferToDriver.
 */
package com.miretor.wingdriver.ui.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.miretor.wingdriver.data.TransferGroupItem
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.transfer.adapter.TransferOrdersAdapter
import com.miretor.wingdriver.ui.transfer.vm.TransferOrdersFragmentViewModel
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.shipox.driver.R
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class TransferOrdersFragment(private val layoutId: Int = R.layout.fragment_transfer_orders) :
    MvvmFragment(), TransferGroupItemListener {
    /**
     * Each view is looked up anew on every access through requireView(), so these getters throw
     * outside the span between view creation and onDestroyView.
     */
    private val rvTransferOrders: RecyclerView get() = requireView().findViewById(R.id.rvTransferOrders)
    private val swipeRefresh: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefresh)
    private val tvCreateNewTransfer: TextView get() = requireView().findViewById(R.id.tvCreateNewTransfer)
    private val tvEmptyList: TextView get() = requireView().findViewById(R.id.tvEmptyList)
    companion object Factory {

        fun newInstance(type: Int): Fragment {
            val fragment = TransferOrdersFragment()
            val bundle = Bundle()
            // Read back lazily by the type property, and the key must match the one used there.
            bundle.putInt("type", type)
            fragment.arguments = bundle

            return fragment
        }

        // INCOME and OUTGOING stay private, so callers pass these values into newInstance rather
        // than raw numbers.
        fun getIncomeType() = INCOME
        fun getOutgoingType() = OUTGOING

        private const val INCOME = 0
        private const val OUTGOING = 1

    }

    /**
     * This is null when the fragment has no arguments, and a bundle without the key gives 0, which
     * counts as incoming. Every type == getIncomeType() check below turns this value into the
     * isIncome flag.
     */
    private val type: Int? by lazy {
        arguments?.getInt("type")
    }

    override fun onTransferGroupItemClick(transferGroupItem: TransferGroupItem) {
        // The boolean tells the detail screen whether the group is incoming.
        TransferOrderDetailActivity.start(
            activity as AppCompatActivity,
            transferGroupItem,
            type == getIncomeType()
        )
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        // Only the outgoing tab offers starting a new transfer.
        if (type == getIncomeType()) {
            tvCreateNewTransfer.hide()
        } else {
            tvCreateNewTransfer.show()
            tvCreateNewTransfer.setOnClickListener {
                // Opens the driver transfer screen with null as its second argument.
                TransferOrdersActivity.startForDriver(
                    activity as AppCompatActivity,
                    null
                )
            }
        }

        rvTransferOrders.layoutManager = LinearLayoutManager(context)
        getViewModel().loadTransferOrderGroup(type == getIncomeType())
        // observe is tied to this fragment's lifecycle, not the view's. Each emission replaces the
        // whole adapter with a fresh one over it.list.
        getViewModel().groupItemsEvent.observe(this, Observer {
            rvTransferOrders.adapter = TransferOrdersAdapter(
                this,
                it.list,
                type == getIncomeType()
            )
            // The empty label goes by total, not by the list's size.
            if (it.total == 0) {
                tvEmptyList.show()
            } else {
                tvEmptyList.hide()
            }

        })

        // A completed transfer, such as one started from onActivityResult, reloads the same
        // direction so the list reflects it.
        getViewModel().transferEvent.observe(this, Observer {
            getViewModel().loadTransferOrderGroup(type == getIncomeType())
        })

        swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once rather than when the load finishes.
            swipeRefresh.isRefreshing = false
            getViewModel().loadTransferOrderGroup(type == getIncomeType())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1234 with RESULT_OK is handled. The pager fragment forwards results to
        // its current page, which is how they reach here.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {

            data?.apply {
                // Gives -1 when the extra is absent.
                val exactDriver = getLongExtra("exact_driver", -1)
                val orderIds = getLongArrayExtra("order_ids")
                // Without an order id array, nothing is transferred.
                orderIds?.let {
                    getViewModel().transferToDriver(
                        exactDriver,
                        orderIds
                    )
                }
            }

        }
    }

    /**
     * ViewModelProviders keeps one instance per fragment, so repeated calls share state and the
     * factory runs only on first creation.
     */
    override fun getViewModel(): TransferOrdersFragmentViewModel =
        ViewModelProviders.of(this, CreatorViewModelFactory {
            TransferOrdersFragmentViewModel(rxUserService)
        }).get(TransferOrdersFragmentViewModel::class.java)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
