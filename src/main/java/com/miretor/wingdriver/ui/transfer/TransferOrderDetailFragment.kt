/*
 * Shows the orders of one transfer group and lets the driver accept, add, cancel or reject them.
 * The group and the incoming flag come from the host activity's intent; initViews sets up the
 * toolbar, starts loading order items through the view model and wires buttons by direction. Each
 * view-model event either reloads the list through loadOrderItems or sets RESULT_OK and finishes
 * the activity, and an accepted transfer also posts a TransferEvent on the EventBus. Orders picked
 * in TransferOrdersActivity come back through onActivityResult under request code 1234 and go to
 * acceptOrders for incoming groups or addOrderItem for outgoing ones.
 */
package com.miretor.wingdriver.ui.transfer

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.data.TransferEvent
import com.miretor.wingdriver.data.TransferGroupItem
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.transfer.adapter.OrderItemAdapter
import com.miretor.wingdriver.ui.transfer.vm.TransferOrderDetailFragmentViewModel
import com.miretor.wingdriver.utility.InfoDialog
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.shipox.driver.R
import org.greenrobot.eventbus.EventBus

class TransferOrderDetailFragment(
    private val layoutId: Int = R.layout.fragment_transfer_order_detail
) : MvvmFragment(), OrderItemListener {

    override fun getLayoutId(): Int = layoutId

    /**
     * Read on first use from the host intent's "groupItem" extra; the non-null cast throws if the
     * extra is absent, so the activity must be started with it.
     */
    private val groupItem: TransferGroupItem by lazy {
        activity?.intent?.getSerializableExtra("groupItem") as TransferGroupItem
    }
    /**
     * Stays null until the first itemListEvent arrives and is replaced on every reload; it drives
     * the single-order check in onOrderItemClick and is handed to the accept screen.
     */
    private var orderItems: ArrayList<OrderItem>? = null
    /**
     * Falls back to false, meaning outgoing, when the extra is missing.
     */
    private val isIncoming: Boolean by lazy {
        activity!!.intent.getBooleanExtra("incoming", false)
    }
    /**
     * Built only for an incoming accept in onActivityResult and completed and posted once
     * acceptTransferEvent fires.
     */
    private var transferEvent: TransferEvent? = null

    override fun initViews() {
        setupToolbar()
        observeViewModel()
        setupRecyclerView()

        // Incoming groups show Accept and hide Add Orders, and here "cancel all" rejects the group
        // instead of cancelling it.
        if (isIncoming) {
            requireView().findViewById<Button>(R.id.btnAccept).show()
            requireView().findViewById<Button>(R.id.btnAddOrders).hide()
            requireView().findViewById<Button>(R.id.btnCancelAll).setOnClickListener {
                val infoDialog = InfoDialog(context!!,
                    object : InfoDialog.Listener {
                        override fun onOkClick() {
                            // The outcome arrives as rejectAllTransferEvent, which closes the
                            // screen with RESULT_OK.
                            mViewModel.rejectAllOrders(groupItem.targetDriver.id, groupItem.id)
                        }

                        override fun onCancelClick() {

                        }
                    })
                infoDialog.setLeftTitle(getString(R.string.close))
                infoDialog.setRightTitle(getString(R.string.cancel), R.color.red_primary)
                val body = if (isIncoming) {
                    getString(R.string.are_you_want_sure_cancel_incoming_order)
                } else {
                    getString(R.string.are_you_want_sure_cancel_outgoing_order)
                }
                infoDialog.setBody(body)
                infoDialog.setDialogTitle(null)
                infoDialog.show()
            }
            // orderItems may still be null if the list has not loaded yet; the chosen ids come
            // back through onActivityResult.
            requireView().findViewById<Button>(R.id.btnAccept).setOnClickListener {
                TransferOrdersActivity.startForTransfer(
                    activity as AppCompatActivity,
                    groupItem.targetDriver.id,
                    orderItems
                )
            }
        } else {
            // Outgoing groups swap the buttons: Add Orders opens an order picker for the target
            // driver.
            requireView().findViewById<Button>(R.id.btnAccept).hide()
            requireView().findViewById<Button>(R.id.btnAddOrders).show()
            requireView().findViewById<Button>(R.id.btnAddOrders).setOnClickListener {
                TransferOrdersActivity.startForDriver(
                    activity as AppCompatActivity,
                    groupItem.targetDriver.id
                )
            }
            requireView().findViewById<Button>(R.id.btnCancelAll).setOnClickListener {
                val infoDialog = InfoDialog(context!!,
                    object : InfoDialog.Listener {
                        override fun onOkClick() {
                            // The outcome arrives as cancelAllTransferEvent, which closes the
                            // screen with RESULT_OK.
                            mViewModel.cancelAllOrders(groupItem.targetDriver.id, groupItem.id)
                        }

                        override fun onCancelClick() {

                        }
                    })
                infoDialog.setLeftTitle(getString(R.string.close))
                infoDialog.setRightTitle(getString(R.string.cancel), R.color.red_primary)
                val body = if (isIncoming) {
                    getString(R.string.are_you_want_sure_cancel_incoming_order)
                } else {
                    getString(R.string.are_you_want_sure_cancel_outgoing_order)
                }
                infoDialog.setBody(body)
                infoDialog.setDialogTitle(null)
                infoDialog.show()
            }
        }
    }

    override fun getViewModel(): TransferOrderDetailFragmentViewModel = mViewModel

    /**
     * ViewModelProviders returns the same stored instance for this fragment on every access, so
     * the factory lambda only runs when no view model exists yet.
     */
    private val mViewModel: TransferOrderDetailFragmentViewModel
        get() = ViewModelProviders.of(
            this,
            CreatorViewModelFactory { TransferOrderDetailFragmentViewModel(rxUserService) }
        )[TransferOrderDetailFragmentViewModel::class.java]

    /**
     * Tapping an order asks for confirmation before cancelling just that order.
     */
    override fun onOrderItemClick(orderItem: OrderItem) {
        val infoDialog = InfoDialog(context!!,
            object : InfoDialog.Listener {
                override fun onOkClick() {
                    // With one loaded order, the whole group is cancelled and the screen closes;
                    // with three, only the tapped order is cancelled and cancelTransferEvent
                    // reloads the list. Before the list loads, groupItem.count stands in for the
                    // size.
                    if ((orderItems?.size ?: groupItem.count) == 1) {
                        mViewModel.cancelAllOrders(groupItem.targetDriver.id, groupItem.id)
                    } else {
                        mViewModel.cancelOrder(groupItem.targetDriver.id, groupItem.id, orderItem.id)
                    }
                }

                override fun onCancelClick() {

                }
            })
        infoDialog.setLeftTitle(getString(R.string.close))
        infoDialog.setRightTitle(getString(R.string.cancel), R.color.red_primary)
        val body = if (isIncoming) {
            getString(R.string.are_you_want_sure_cancel_incoming_order)
        } else {
            getString(R.string.are_you_want_sure_cancel_outgoing_order)
        }
        infoDialog.setBody(body)
        infoDialog.setDialogTitle(null)
        infoDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK with an "order_ids" array; driverId becomes -1 when
        // "exact_driver" is missing.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val driverId = data.getLongExtra("exact_driver", -1)
                    it.getLongArrayExtra("order_ids")?.let {
                        if (isIncoming) {
                            mViewModel.acceptOrders(driverId, groupItem.id, it)
                            // The event records how many orders were accepted and the source
                            // driver's name, but is posted only after the view model confirms the
                            // accept.
                            transferEvent = TransferEvent()
                            transferEvent?.id = it.size
                            transferEvent?.name = groupItem.driver.name
                        } else {
                            // addTransferOrderItemEvent then reloads the list.
                            mViewModel.addOrderItem(driverId, groupItem.id, it)
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        requireView()
            .findViewById<RecyclerView>(R.id.rvTransferOrders)
            .layoutManager = LinearLayoutManager(context)
    }

    /**
     * Titles the toolbar with the target driver's name; the back arrow finishes the activity
     * without setting a result.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(
            requireView().findViewById(
                R.id.toolbar
            )
        )
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        (activity as AppCompatActivity).supportActionBar?.title =
            groupItem.targetDriver.name
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.finish()
        }
    }

    private fun observeViewModel() {
        // The load starts before the observers are registered, but LiveData hands its latest value
        // to an observer once it becomes active, so an early result still arrives.
        mViewModel.loadOrderItems(groupItem.id)

        mViewModel.itemListEvent.observe(this, Observer {
            orderItems = it.list
            // A fresh adapter is built per reload with this fragment as the OrderItemListener, so
            // taps route to onOrderItemClick.
            requireView().findViewById<RecyclerView>(R.id.rvTransferOrders).adapter =
                OrderItemAdapter(
                    orderItems!!, this, context!!
                )
        })

        // Single-order transfers, cancels and additions only change part of the group, so they
        // just reload the list.
        mViewModel.transferEvent.observe(this, Observer {
            mViewModel.loadOrderItems(groupItem.id)
        })

        // Group-wide outcomes leave nothing to show, so the caller gets RESULT_OK under the
        // activity's REQUEST_CODE and the screen closes.
        mViewModel.cancelAllTransferEvent.observe(this, Observer {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        })

        mViewModel.cancelTransferEvent.observe(this, Observer {
            mViewModel.loadOrderItems(groupItem.id)
        })

        mViewModel.rejectAllTransferEvent.observe(this, Observer {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        })

        // Marks the pending event as successful before posting it, so subscribers can tell it from
        // an unfinished one.
        mViewModel.acceptTransferEvent.observe(this, Observer {
            transferEvent?.result = true
            EventBus.getDefault().post(transferEvent)
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        })

        mViewModel.addTransferOrderItemEvent.observe(this, Observer {
            mViewModel.loadOrderItems(groupItem.id)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
