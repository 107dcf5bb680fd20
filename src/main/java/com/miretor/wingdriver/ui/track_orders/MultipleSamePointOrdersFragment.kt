/*
 * Shows a scrolling list of orders that are passed in through fragment arguments, under a toolbar
 * that acts as the action bar. newInstance packs the filter type, the orders and the driver
 * location into a Bundle. The lazy properties read the orders and location back on first use.
 * initViews then wires the toolbar and the RecyclerView, whose adapter is built from those values.
 * Tapping the toolbar's navigation icon pops the fragment back stack.
 */
package com.miretor.wingdriver.ui.track_orders

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.track_orders.adapter.SamePointOrdersAdapter
import com.miretor.wingdriver.ui.track_orders.vm.TrackOrdersFragmentViewModel
import com.google.android.gms.maps.model.LatLng
import com.shipox.driver.R
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

class MultipleSamePointOrdersFragment(private val layoutId: Int = R.layout.fragment_multiple_same_point_order) :
    MvvmFragment() {
    /**
     * Both views are looked up through requireView on every access, so they may only be read while
     * the fragment's view exists.
     */
    private val rvOrders: RecyclerView get() = requireView().findViewById(R.id.rvOrders)
    private val toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)

    companion object {
        @JvmField
        val TAG: String = MultipleSamePointOrdersFragment::class.java.simpleName

        fun newInstance(filterType: Int, orders: List<OrderItem>, driverLocation: LatLng): Fragment {
            val fragment = MultipleSamePointOrdersFragment()
            fragment.arguments = Bundle().apply {
                putInt("filterType", filterType)
                putParcelableArrayList("orders", orders as ArrayList<OrderItem>)
                putParcelable("driverLocation", driverLocation)
            }
            return fragment
        }
    }

    /**
     * Read lazily on first access. The !! means the fragment must have been created through
     * newInstance, otherwise reading this throws.
     */
    private val orders by lazy { arguments!!.getParcelableArrayList<OrderItem>("orders") }
    private val driverLocation by lazy { arguments!!.getParcelable<LatLng>("driverLocation") }
    /**
     * Built once, on first access, and it needs an attached activity plus non-null orders and
     * location, or a !! throws.
     */
    private val orderAdapter by lazy { SamePointOrdersAdapter(activity!!, orders!!, driverLocation!!) }

    override fun getLayoutId(): Int = layoutId

    /**
     * Turns on this fragment's options menu and asks the activity to rebuild it, so
     * onCreateOptionsMenu below runs and empties the menu. The toolbar must be set up before the
     * list.
     */
    override fun initViews() {
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
        setupToolbar()
        setupRecyclerView()
    }

    /**
     * Removes every existing menu item before deferring to super, so this screen shows no menu
     * actions.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Each call asks the provider for this fragment's TrackOrdersFragmentViewModel. The factory
     * lambda runs only when none is stored yet, and it passes the inherited publicService and
     * rxUserService.
     */
    override fun getViewModel(): TrackOrdersFragmentViewModel {
        return ViewModelProviders.of(this, CreatorViewModelFactory {
            TrackOrdersFragmentViewModel(publicService, rxUserService)
        }).get(TrackOrdersFragmentViewModel::class.java)
    }

    private fun setupRecyclerView() {
        val ordersRV = rvOrders
        ordersRV.layoutManager = LinearLayoutManager(ordersRV.context!!)
        ordersRV.adapter = orderAdapter
    }

    /**
     * Casts the host to AppCompatActivity, so hosting this fragment in any other activity throws
     * here. The toolbar becomes the action bar and shows the up arrow.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val navController = (activity as AppCompatActivity).supportActionBar
        navController?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
    }
}
