/*
 * Shows the driver's current orders on a map as numbered markers, draws driving routes through
 * them, and shows an action card when a marker is tapped. The flow runs from initViews through
 * getMapAsync to onMapReady, which takes a location and calls resetAndFetchOrders. That path loads
 * sorted orders from the ViewModel into orderGroupListArray, and drawOrderMarkers then rebuilds
 * markers, camera bounds and routes from that list. The filter menu feeds the same list through
 * the getOrderEvent observer set up in onViewCreated. The card's buttons either finish the host
 * activity with a result bundle or open order details.
 */
package com.miretor.wingdriver.ui.track_orders

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.LocationListener
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.MaterialDialog
import com.evernote.android.state.State
import com.miretor.wingdriver.data.AddressType
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.data.SortedOrder
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.CreatorViewModelFactory
import com.miretor.wingdriver.ui.base.mvvm.MvvmFragment
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity
import com.miretor.wingdriver.ui.track_orders.map_util.CircleMarkerView
import com.miretor.wingdriver.ui.track_orders.map_util.MapWrapperLayout
import com.miretor.wingdriver.ui.track_orders.map_util.MarkerTouchListener
import com.miretor.wingdriver.ui.track_orders.vm.TrackOrdersFragmentViewModel
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.AppUtils
import com.miretor.wingdriver.utility.CircularTextView
import com.miretor.wingdriver.utility.DateUtils
import com.miretor.wingdriver.utility.ToastUtils
import com.miretor.wingdriver.utility.UiUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.miretor.wingdriver.utility.extension.showToastMessage
import com.miretor.wingdriver.utility.route.AbstractRouting
import com.miretor.wingdriver.utility.route.Route
import com.miretor.wingdriver.utility.route.RouteListener
import com.miretor.wingdriver.utility.route.RouteTask
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.card.MaterialCardView
import com.shipox.driver.R

import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * the framework needs when it recreates the fragment.
 */
class TrackOrdersFragment(
    private val layoutId: Int = R.layout.fragment_track_orders
) : MvvmFragment(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Stays null until onMapReady runs. Every map call before then is skipped through the safe
     * calls, but initViewsAndListeners dereferences it with !!.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var googleApiClient: GoogleApiClient

    private var polyOptionsDriverToSelectedOrder: PolylineOptions? = null
    private var polylineDriver: Polyline? = null
    private var polylineOrders: Polyline? = null

    private lateinit var tvOrderNumber: TextView
    private lateinit var tvOrderNumber2: TextView
    private lateinit var tvAddressName: TextView
    private lateinit var tvAddressType: TextView
    private lateinit var tvDeadlineTitle: TextView
    private lateinit var tvDeadline: TextView
    private lateinit var tvOrderStatus: TextView
    private lateinit var rl_promise_date: RelativeLayout
    private lateinit var tvIndex: CircularTextView
    private lateinit var tvOrderType: TextView
    private lateinit var llBtnNavigate: LinearLayout
    private lateinit var llCardViewItem: MaterialCardView

    private lateinit var llRightBtnNavigate: LinearLayout
    private lateinit var btnStatus: View
    private lateinit var btnNavigateOrFail: View
    private lateinit var leftActionBtn: TextView
    private lateinit var rightActionBtn: TextView

    private lateinit var rightInfoListener: MarkerTouchListener
    private lateinit var leftInfoListener: MarkerTouchListener
    private lateinit var orderTapListener: MarkerTouchListener

    @State
    var orderFilterType = 0 //0 - all, 2 - delivery, 3 - pickup, 4 - attempts

    /**
     * Groups orders by exact marker coordinate, so several orders at one point share a single
     * marker. Example: two orders at the same LatLng give one key holding a list of size 2.
     * createMarkerIcon and getInfoWindow both rely on this list size.
     */
    private val orderLocationsMap = mutableMapOf<LatLng, MutableList<OrderItem>>()
    private val orderGroupList = emptyList<OrderGroupItem>().toMutableList()
    /**
     * The flat order list that markers, the info window lookup and position are all built from.
     * Both the sorted-order observer and the filter observer clear it before refilling it.
     */
    private val orderGroupListArray: ArrayList<OrderItem> = ArrayList()

    /**
     * Set from the first location fix and then updated only when it moves noticeably.
     * drawOrderMarkers and the MultipleSamePointOrdersFragment path dereference it with !!.
     */
    private var driverLocation: LatLng? = null
    /**
     * Assigned only inside getInfoWindow before bindSelectedOrder runs. Reading it before any
     * marker has been tapped throws, because it is lateinit.
     */
    private lateinit var selectedOrder: OrderItem
    private var selectedOrderLatlng: LatLng? = null

    /**
     * Route points fed to drawRoutes. One entry is added per order, in list order, and then
     * drawOrderMarkers inserts the driver's location at index 0.
     */
    private val orderLocations: ArrayList<LatLng> = arrayListOf()
    private val polyLineOptionsBetweenOrders: MutableList<PolylineOptions> = arrayListOf()

    /**
     * Maps each added marker to whether it marks selectedOrderLatlng. It is cleared and refilled
     * on every redraw.
     */
    private val orderMarkers = mutableMapOf<Marker, Boolean>()
    /**
     * Index of the selected order in orderGroupListArray. bindSelectedOrder shows it plus one, so
     * the third order in the list displays 3.
     */
    private var position = 0

    /**
     * These colours are lazy because requireContext only works once the fragment is attached. Each
     * one is resolved on first use and then cached.
     */
    private val businessAddressColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.material_amber_800)
    }

    private val residentialAddressColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.material_green_600)
    }

    private val indexActiveColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.index_active)
    }

    private val indexUrgentColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.material_red_500)
    }

    private val indexDefaultColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.index_default)
    }

    private var selectedOrderGroupName: String? = null

    /**
     * Captured once, on first access, including the time of day. All later deadline comparisons
     * use that same instant, so they do not advance while the fragment lives.
     */
    private val today: Date by lazy {
        Date()
    }

    /**
     * Read when the fragment is constructed. By contrast, checkGeoApiKey and checkMapProvider call
     * getMarketplaceSettings again each time they run.
     */
    private val settings = AppPreferences.getMarketplaceSettings()

    companion object {
        @JvmField
        val TAG: String = TrackOrdersFragment::class.java.simpleName

        // Puts the id into the arguments bundle under the key "orderItemId" and returns the
        // fragment typed as a plain Fragment.
        fun newInstance(orderId: Long): Fragment {
            val fragment = TrackOrdersFragment()
            val args = Bundle()
            args.putLong("orderItemId", orderId)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * ViewModelProviders returns the same ViewModel for this fragment on every call. The factory
     * lambda therefore only builds it once, and repeated getViewModel calls share its events.
     */
    override fun getViewModel(): TrackOrdersFragmentViewModel {
        return ViewModelProviders.of(this, CreatorViewModelFactory {
            TrackOrdersFragmentViewModel(publicService, rxUserService)
        }).get(TrackOrdersFragmentViewModel::class.java)
    }

    /**
     * Removes the previous route line and adds one polyline that joins the points of every route
     * found so far, in the order the routes arrived. It is called again after each new route.
     */
    private fun drawOrderPolyline() {
        polylineOrders?.remove()

        polylineOrders = googleMap?.addPolyline(PolylineOptions().apply {
            color(ContextCompat.getColor(requireContext(), R.color.red_primary))
            width(UiUtils.dpToPx(requireContext(), 3f).toFloat())
            // The z-index of 10 draws this line above overlays with a lower z-index.
            zIndex(10f)
            polyLineOptionsBetweenOrders.forEach { polyLineOptions ->
                addAll(polyLineOptions.points)
            }
        })
    }

    /**
     * Renders a CircleMarkerView into a bitmap for a marker icon. The title is the marker number,
     * and the orderItemsOnMarker list decides whether a "+" is appended. Precondition:
     * orderLocationsMap must already contain this coordinate, because the lookup is forced with
     * !!.
     */
    private fun createMarkerIcon(
        title: Int,
        orderItem: OrderItem,
        marker: LatLng,
        isSelectedOrder: Boolean,
        hasDeliveryAndPickupOrders: Boolean
    ): Bitmap {
        val temp = layoutInflater.inflate(R.layout.temp, null)
        val temp_custom: CircleMarkerView = temp as CircleMarkerView
        val orderItemsOnMarker = orderLocationsMap[marker]
        // A single order shows just the number. Several orders at the point show it with "+", so
        // counter 3 with two orders becomes "3+".
        if (orderItemsOnMarker!!.size == 1) {
            temp_custom.setTitle("" + title)
        } else {
            temp_custom.setTitle(title.toString() + "+")
        }

        temp_custom.setOrderItem(orderItem)
        temp_custom.setIsSelectedOrder(isSelectedOrder)
        temp_custom.setHasDeliveryAndPickupOrders(hasDeliveryAndPickupOrders)

        val displayMetrics = DisplayMetrics()
        this.activity?.let {
            it.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        }

        temp_custom.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The view is measured and laid out against the display size, because it is never attached
        // to a window and would otherwise have no size to draw.
        temp_custom.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        temp_custom.layout(
            0,
            0,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        temp_custom.buildDrawingCache()
        // The selected order's marker is drawn 52dp tall instead of 45dp. The width is 30dp in
        // both cases, and anything the view draws outside the bitmap is clipped.
        val hValue = if (isSelectedOrder) 52f else 45f
        val bitmap = Bitmap.createBitmap(
            UiUtils.dpToPx(requireContext(), 30f),
            UiUtils.dpToPx(requireContext(), hValue),
            Bitmap.Config.ARGB_8888
        )
        temp_custom.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Inflates one shared info-window card and binds its views to the lateinit fields, then
     * attaches the touch listeners and installs the info window adapter. It must run after
     * googleMap is set, and before any marker tap, because bindSelectedOrder writes into these
     * views.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun initViewsAndListeners() {
        val mapWrapperLayout = requireView().findViewById<MapWrapperLayout>(R.id.mapWrapperLayout)
        // Passes the map and a 59dp offset to MapWrapperLayout, which uses them to place the
        // custom info window.
        mapWrapperLayout.setMapWithOffset(googleMap!!, UiUtils.dpToPx(requireContext(), 59f))
        val infoWindow = layoutInflater.inflate(R.layout.order_group_child, null)

        llBtnNavigate = infoWindow.findViewById(R.id.ll_btn_navigate)
        llCardViewItem = infoWindow.findViewById(R.id.job_card_item)
        leftActionBtn = infoWindow.findViewById(R.id.ftv_navigate)
        llRightBtnNavigate = infoWindow.findViewById(R.id.ll_right_btn_navigate)
        rightActionBtn = infoWindow.findViewById(R.id.ftv_status)
        tvOrderNumber = infoWindow.findViewById(R.id.tvOrderNumber)
        tvOrderNumber2 = infoWindow.findViewById(R.id.tvOrderNumber2)
        tvAddressName = infoWindow.findViewById(R.id.tvAddressName)
        tvAddressType = infoWindow.findViewById(R.id.tv_address_type)
        tvDeadlineTitle = infoWindow.findViewById(R.id.tvDeadlineTitle1)
        tvDeadline = infoWindow.findViewById(R.id.tvDeadline1)
        tvOrderStatus = infoWindow.findViewById(R.id.tvOrderStatus)
        tvIndex = infoWindow.findViewById(R.id.tv_index)
        tvOrderType = infoWindow.findViewById(R.id.tv_order_type)
        rl_promise_date = infoWindow.findViewById(R.id.rl_promise_date)
        btnStatus = infoWindow.findViewById(R.id.btn_status)
        btnNavigateOrFail = infoWindow.findViewById(R.id.btn_navigate)

        // The card layout is reused from a list item, so the second number row is hidden and the
        // number row and button row are forced visible.
        infoWindow.findViewById<View>(R.id.layoutNumber2).hide()
        infoWindow.findViewById<View>(R.id.layoutNumber).show()
        infoWindow.findViewById<View>(R.id.ll_buttons).show()

        // The right button finishes the host activity with RESULT_OK. The result bundle holds the
        // order, the driver location and isLeftButtonClicked set to false, so the caller can tell
        // which action was chosen.
        rightInfoListener = object : MarkerTouchListener(
            btnStatus,
            R.color.material_green_600,
            R.color.material_green_800
        ) {
            override fun onConfirmClick(confirmButton: View, orderItem: OrderItem?, marker: Marker?) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("order", orderItem)
                bundle.putBoolean("isLeftButtonClicked", false)
                bundle.putParcelable("driverLocation", driverLocation)
                intent.putExtra("extra", bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }

        // Same result as the right button, except that isLeftButtonClicked is true.
        leftInfoListener = object : MarkerTouchListener(
            btnNavigateOrFail,
            R.color.material_red_600,
            R.color.material_red_800
        ) {
            override fun onConfirmClick(cancelButton: View, orderItem: OrderItem?, marker: Marker?) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("order", orderItem)
                bundle.putBoolean("isLeftButtonClicked", true)
                bundle.putParcelable("driverLocation", driverLocation)
                intent.putExtra("extra", bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }

        // Tapping the card body opens the details screen for the order currently attached to this
        // listener, without finishing this activity.
        orderTapListener = object : MarkerTouchListener(
            llCardViewItem,
            R.color.white,
            R.color.white
        ) {
            override fun onConfirmClick(cancelButton: View, orderItem: OrderItem?, marker: Marker?) {
                OrderDetailsActivity.launch(context, orderItem)
            }
        }

        btnStatus.setOnTouchListener(rightInfoListener)
        btnNavigateOrFail.setOnTouchListener(leftInfoListener)
        llCardViewItem.setOnTouchListener(orderTapListener)

        // Builds the whole info window. It finds the order whose coordinate equals the marker's
        // position, then binds the card or, for a shared point, opens a list of the orders there.
        // The returned view is used as the complete window, so getInfoContents is never consulted
        // when a view comes back.
        googleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                // Picks the pickup or delivery location in the same way drawOrderMarkers does, so
                // exact LatLng equality finds a match. When several orders share the point, the
                // first one in list order wins.
                for (orderItem in orderGroupListArray) {
                    val location =
                        if (OrderStatus.isPickup(orderItem.status)) orderItem.getLocation(true) else orderItem.getLocation(
                            false
                        )
                    val lat = location.lat
                    val lon = location.lon
                    val latLng = LatLng(lat, lon)
                    if (marker.position == latLng) {
                        selectedOrder = orderItem
                        position = orderGroupListArray.indexOf(orderItem)
                        selectedOrderLatlng = latLng
                        break
                    }
                }
                requireView().findViewById<MapWrapperLayout>(R.id.mapWrapperLayout)
                    .setMarkerAndInfoWindow(marker, infoWindow)
                bindSelectedOrder()
                onOrdersUpdated()

                // Several orders share this point: show them in a separate list instead of the info window
                if (orderLocationsMap[selectedOrderLatlng]!!.size > 1) {
                    val fragmentManager = activity!!.supportFragmentManager.beginTransaction()
                    val fragment = MultipleSamePointOrdersFragment.newInstance(
                        orderFilterType,
                        orderLocationsMap[selectedOrderLatlng!!]!!,
                        driverLocation!!
                    )
                    fragmentManager.add(R.id.container, fragment, MultipleSamePointOrdersFragment.TAG)
                    fragmentManager.addToBackStack(MultipleSamePointOrdersFragment.TAG)
                    fragmentManager.commitAllowingStateLoss()
                    return null
                }

                // The three listeners are re-pointed at the current marker and order on every
                // open, because the same card view serves all markers.
                rightInfoListener.setMarker(marker)

                rightInfoListener.setOrderItem(selectedOrder)
                leftInfoListener.setMarker(marker)
                leftInfoListener.setOrderItem(selectedOrder)

                orderTapListener.setMarker(marker)
                orderTapListener.setOrderItem(selectedOrder)

                return infoWindow
            }

            // Only consulted when getInfoWindow returns null.
            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        })
    }

    /**
     * Fills the shared card from selectedOrder. The views are reused between markers, so any text
     * or background a branch leaves untouched keeps the value from the previously shown order.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSelectedOrder() {
        val statuses = OrderStatus.getInProgressStatuses()
        if (statuses.contains(selectedOrder.status)) {
            llBtnNavigate.show()

            // With the arrived step enabled, statuses in the settings list show fail and arrived,
            // and ARRIVED_TO_DELIVERY_ADDRESS shows fail and complete. Any other in-progress
            // status keeps the previous labels.
            if (settings.arrivedStatusEnabled!!) {
                val copyStatuses = OrderStatus.getInProgressStatusesForSettigs()

                if (copyStatuses.contains(selectedOrder.status)) {
                    leftActionBtn.setText(R.string.fail_button)
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
                    rightActionBtn.setText(R.string.arrived)
                } else if (selectedOrder.status == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    leftActionBtn.setText(R.string.fail_button)
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    llRightBtnNavigate.setBackgroundResource(R.color.price_color)
                    rightActionBtn.setText(R.string.complete)
                }
            } else {
                leftActionBtn.setText(R.string.fail_button)
                llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                rightActionBtn.setText(R.string.complete)
            }
        } else {
            // Orders that are not in progress hide the left button and offer only start.
            llBtnNavigate.hide()
            llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
            rightActionBtn.setText(R.string.start)
        }

        tvOrderNumber.text = selectedOrder.orderNumber
        tvOrderNumber2.text = selectedOrder.orderNumber

        if (OrderStatus.isPickup(selectedOrder.status)) {
            val location = selectedOrder.getLocation(true)
            tvAddressName.text = location.address

            bindAddressType(location.addressType)
        } else {
            val location = selectedOrder.getLocation(false)
            tvAddressName.text = location.address
            bindAddressType(location.addressType)
        }


        // Addresses shorter than 30 characters get ten spaces appended, so a 20-character address
        // is displayed as 30 characters.
        if(tvAddressName.text.length < 30){
            tvAddressName.setText(tvAddressName.text.toString() + "          ")
        }

        val deadlineTime = selectedOrder.deadlineTime

        // The deadline row is shown only when the cached setting allows it and the order has a
        // deadline. Otherwise the row is hidden.
        if (AppPreferences.settingsCache.deadlineTimeShow!! && deadlineTime != null) {
            ViewUtils.setHidden(rl_promise_date, false)
            tvDeadlineTitle.setText(R.string.deadline_in)
            tvDeadline.text = DateUtils.formatDeadline(deadlineTime)

            val date = selectedOrder.createdDate
            val hours = DateUtils.hoursBetween(date, deadlineTime)
            // The colour depends on the hours from creation to the deadline. Up to 24 hours gives
            // the first colour, 25 to 44 the second, and 45 or more the third. Example: 30 hours
            // selects the second.
            if (hours < 25) {
                tvDeadline.setTextColor(Color.parseColor("#EF5350"))
            } else if (hours > 24 && hours < 45) {
                tvDeadline.setTextColor(Color.parseColor("#e98c00"))
            } else {
                tvDeadline.setTextColor(Color.parseColor("#4ea800"))
            }
        } else {
            ViewUtils.setHidden(rl_promise_date, true)
        }

        tvOrderStatus.text = OrderStatus.getName(tvOrderStatus.context, selectedOrder.status)
        tvIndex.text = (position + 1).toString()

        val endDate = selectedOrder.deadlineTime

        // The index badge is urgent when the deadline is earlier than today, active when it falls
        // on the same calendar day, and default otherwise. Because today includes the time of day,
        // a 09:00 deadline checked against a 10:00 today counts as urgent.
        if (endDate != null) {

            if (endDate.before(today)) {
                tvIndex.setSolidColor(indexUrgentColor)
            } else if (org.apache.commons.lang3.time.DateUtils.isSameDay(endDate, today)) {
                tvIndex.setSolidColor(indexActiveColor)
            } else {
                tvIndex.setSolidColor(indexDefaultColor)
            }
        } else {
            tvIndex.setSolidColor(indexDefaultColor)
        }

        // Pickup orders reuse the residential colour and delivery orders reuse the business colour
        // for this label.
        if (OrderStatus.isPickup(selectedOrder.status)) {
            tvOrderType.setTextColor(residentialAddressColor)
            tvOrderType.setText(R.string.nav_pickup)
        } else {
            tvOrderType.setTextColor(businessAddressColor)
            tvOrderType.setText(R.string.nav_delivery)
        }
    }

    /**
     * The isAdded check guards the location callback, which can fire after the fragment has left
     * its activity. The map and the list are cleared so stale markers vanish before the new load.
     */
    private fun resetAndFetchOrders() {
        if (!isAdded) {
            return
        }
        googleMap?.clear()
        orderGroupListArray.clear()
        loadSortedOrders()
    }

    /**
     * Navigation up finishes the whole activity. The overflow icon is swapped for a filter icon,
     * because the overflow menu holds the order filters.
     */
    private fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activity?.finish() }
        val overflowIcon = ContextCompat.getDrawable(
            activity?.applicationContext!!,
            R.drawable.vector_filter
        )
        toolbar.overflowIcon = overflowIcon
    }

    /**
     * Returns false and shows an informational dialog when no geo API key is configured. In that
     * case drawOrderMarkers skips route drawing but keeps the markers.
     */
    private fun checkGeoApiKey(): Boolean {
        val geoApiKey = AppPreferences.getMarketplaceSettings().geoApiContextKey
        var needDraw = true
        if (geoApiKey == null) {
            context?.let {
                val dialog = MaterialDialog.Builder(it)
                dialog.content(R.string.set_up_google_map)
                dialog.positiveText(R.string.ok)
                dialog.onPositive { dialog, _ ->
                    kotlin.run {
                        dialog.dismiss()
                    }
                }
                dialog.show()
            }
            needDraw = false
        }

        return needDraw
    }

    /**
     * A null provider shows the setup dialog and an unsupported "yandex_map" provider shows a
     * different dialog. Either returns false, and any other provider value returns true.
     */
    private fun checkMapProvider(): Boolean {
        val geoMapProviderType  = AppPreferences.getMarketplaceSettings().geoMapProviderType
        var needDraw = true
        if(geoMapProviderType == null) {
            context?.let {
                val dialog = MaterialDialog.Builder(it)
                dialog.content(R.string.set_up_google_map)
                dialog.positiveText(R.string.ok)
                dialog.onPositive { dialog, _ ->
                    kotlin.run {
                        dialog.dismiss()
                    }
                }
                dialog.show()
            }
            needDraw = false
        } else if(geoMapProviderType == "yandex_map") {
            context?.let {
                val dialog = MaterialDialog.Builder(it)
                dialog.content(R.string.we_do_not_support_yandex_map)
                dialog.positiveText(R.string.ok)
                dialog.onPositive { dialog, _ ->
                    kotlin.run {
                        dialog.dismiss()
                    }
                }
                dialog.show()
            }
            needDraw = false
        }

        return needDraw
    }

    /**
     * Splits the route points with partitionLatLngList, using 10 as its argument, and runs one
     * driving RouteTask per chunk. Each found route is appended and the combined line is redrawn.
     */
    private fun drawRoutes() {
        val listOflist = AppUtils.partitionLatLngList(orderLocations, 10)
        try {
            for (i in listOflist.indices) {

                val listItem = listOflist[i]
                val routeTask = RouteTask(AbstractRouting.TravelMode.DRIVING, listItem)
                routeTask.setListener(object : RouteListener {
                    override fun onRoutingFailure() {

                    }

                    override fun onRoutingStart() {

                    }

                    // The activity check drops results that arrive after the fragment has been
                    // detached, because drawOrderPolyline calls requireContext.
                    override fun onRouteFound(mPolyOptions: PolylineOptions, route: Route) {
                        activity ?: return

                        polyLineOptionsBetweenOrders.add(mPolyOptions)
                        drawOrderPolyline()
                    }
                })

                // Each chunk starts where the previous chunk ended
                val firstPoint = if (i == 0) listItem[0] else listOflist[i - 1][listOflist[i - 1].size - 1]
                val lastPoint = listItem[listItem.size - 1]


                routeTask.execute(firstPoint, lastPoint)
            }
        } catch (e: IndexOutOfBoundsException) {
            // Chunk indexing failures are only logged, so routes already requested may still be
            // drawn.
            Log.d(TAG, "" + e.stackTrace)
        } catch (e: NullPointerException) {
            Log.d(TAG, "" + e.stackTrace)
        }
    }

    /**
     * Filter 4 asks the ViewModel for type 0, the same as all orders. orderFilterType still stays
     * 4, so an empty result shows the attempted-orders message.
     */
    private fun applyOrderFilter(type: Int) {
        if (type == 4) {
            getViewModel().loadOrderGroups(0)
        } else {
            getViewModel().loadOrderGroups(type)
        }
    }

    /**
     * Rebuilds everything from orderGroupListArray. It clears the map and every derived
     * collection, groups orders by coordinate, adds one numbered marker per distinct point, fits
     * the camera to the driver and all points, and then draws routes if the provider and key
     * checks pass.
     */
    @Suppress("IfThenToElvis")
    private fun drawOrderMarkers() {
        googleMap?.clear()

        orderLocations.clear()
        orderLocationsMap.clear()
        orderMarkers.clear()
        polyLineOptionsBetweenOrders.clear()

        val orderLocationsMarkers = mutableListOf<LatLng>()

        if (orderGroupListArray.isEmpty()) {
            showNoOrdersMessage()
            return
        }

        // The first order in the list becomes the selected point, so its marker is drawn taller
        // and flagged true in orderMarkers.
        val orderItem = orderGroupListArray[0]
        val location =
            if (OrderStatus.isPickup(orderItem.status)) orderGroupListArray[0].getLocation(true) else orderGroupListArray[0].getLocation(
                false
            )
        selectedOrderLatlng = LatLng(location.lat, location.lon)

        for (order in orderGroupListArray) {
            val loc =  if (OrderStatus.isPickup(order.status)) order.getLocation(true) else order.getLocation(false)
            val latLng = LatLng(loc.lat, loc.lon)

            orderLocations.add(latLng)

            if (orderLocationsMap[latLng] != null) {
                orderLocationsMap[latLng]?.add(order)
            } else {
                orderLocationsMap[latLng] = mutableListOf(order)
            }
        }

        // Markers are numbered in the iteration order of orderLocationsMap's keys, starting at 1.
        // The first distinct point gets 1, the next gets 2, and so on.
        var counter = 1

        for (latLng in orderLocationsMap.keys) {
            val orderItems = orderLocationsMap[latLng]
            var hasPickupOrder = false
            var hasDeliveryOrder = false
            // Both flags are computed only for shared points, so a point with a single order never
            // counts as mixed. Example: one pickup and one delivery at the same point set both
            // flags, and the icon then gets the mixed flag.
            if (orderLocationsMap[latLng]!!.size > 1) {
                for (item in orderLocationsMap[latLng]!!) {
                    if (!hasPickupOrder) {
                        hasPickupOrder = OrderStatus.isPickup(item.status)
                    }

                    if (!hasDeliveryOrder) {
                        hasDeliveryOrder = !OrderStatus.isPickup(item.status)
                    }
                }
            }

            var newMarker = true

            for (marker in orderMarkers.keys) {
                if (latLng == marker.position) {
                    counter++
                    newMarker = false
                    break
                }
            }

            if (newMarker) {
                val marker = googleMap?.addMarker(MarkerOptions().position(latLng))

                if (marker != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(counter++, orderItems!![0], latLng, selectedOrderLatlng == latLng, hasDeliveryOrder && hasPickupOrder)))
                }
                orderMarkers[marker!!] = selectedOrderLatlng == latLng
            }
        }

        // The driver location is put first, so the camera bounds include the driver and the route
        // list starts from the driver's position.
        orderLocations.add(0, driverLocation!!)

        val builder = LatLngBounds.Builder()
        for ((_, lat) in orderLocations.withIndex()) {
            builder.include(lat)
        }

        val bounds = builder.build()
        // The 200-pixel padding keeps edge markers away from the map border once the camera
        // animates to the bounds.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 200)
        googleMap?.animateCamera(cu)

        // These checks run after the markers and camera are set, so a missing provider or key only
        // suppresses routes. The provider check comes first, so its dialog is shown instead of the
        // key dialog.
        if (!checkMapProvider()) {
            return
        }
        if (!checkGeoApiKey()) {
            return
        }
        drawRoutes()
    }

    /**
     * A null type shows the unknown label and leaves the text colour from the previous binding.
     * BUSINESS uses the business colour, and every other type uses the residential colour.
     */
    private fun bindAddressType(type: AddressType?) {
        if (type != null) {
            tvAddressType.text = getString(type.stringRes)

            if (type == AddressType.BUSINESS) {
                tvAddressType.setTextColor(businessAddressColor)
            } else {
                tvAddressType.setTextColor(residentialAddressColor)
            }
        } else {
            tvAddressType.text = getString(R.string.unknown)
        }
    }

    private fun onOrdersUpdated() {

    }

    /**
     * Filters 2, 3 and 0 have their own messages. Every other value, including 4, falls to the
     * attempted-orders message.
     */
    private fun showNoOrdersMessage() {
        val stringId: Int = when (orderFilterType) {
            2 -> R.string.no_delivery_data
            3 -> R.string.no_pickup_data
            0 -> R.string.no_data
            else -> R.string.no_attempted_data
        }

        activity?.let {
            it.showToastMessage(getString(stringId))
        }
    }

    /**
     * Uses the last saved GPS position. A position of exactly 0.0, 0.0 is treated as having no
     * fix, so the user sees a toast and the activity finishes. Otherwise it requests sorted orders
     * and observes the result, which replaces the list and redraws the markers.
     */
    fun loadSortedOrders() {
        val gpsLocation = AppPreferences.getGpsLocation()
        try {
            if (gpsLocation.latitude == 0.0 && gpsLocation.longitude == 0.0) {
                activity?.let {
                    it.showToastMessage(getString(R.string.check_location))
                }
                activity?.finish()
                return
            }
        } catch (ex: NullPointerException) {
            activity?.finish()
        }

        getViewModel().loadSortedOrder(gpsLocation.latitude, gpsLocation.longitude)
        // An empty list and a null items value (caught as NullPointerException) both end with the
        // no-orders message instead of a redraw.
        getViewModel().getOrderGetEvent().observe(this, Observer<SortedOrder> { order ->
          try {
              orderGroupListArray.clear()
              orderGroupListArray.addAll(order.items!!)
              if (orderGroupListArray.isEmpty()) {
                  showNoOrdersMessage()
              } else {
                  drawOrderMarkers()
              }
          } catch (ex: NullPointerException) {
              showNoOrdersMessage()
          }
        })

    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The map arrives asynchronously in onMapReady. The location client is built with this
     * fragment as its connection callback and failure listener, and connects right away.
     */
    override fun initViews() {
        val mapView = requireView().findViewById<MapView>(R.id.mapView)
        mapView.getMapAsync(this)
        setupToolbar()
        googleApiClient = GoogleApiClient.Builder(requireContext())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        googleApiClient.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        googleApiClient.connect()
    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    /**
     * Inflates the filter menu. It appears only because onViewCreated calls setHasOptionsMenu.
     */
    @SuppressLint("InflateParams")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.routing_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * These overrides forward lifecycle events to the MapView, as MapView requires its host to do.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    override fun onDestroyView() {
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        // The check is needed because initViews may not have run, and reading an uninitialized
        // lateinit property throws.
        if (::googleApiClient.isInitialized) {
            googleApiClient.disconnect()
        }
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.mapView)?.onLowMemory()
    }

    /**
     * Sets up the map and requests location updates. Without fine or coarse location permission it
     * returns before anything is loaded, so the map stays empty.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The 90dp top padding shifts the map's controls and camera centre below that band.
        googleMap.setPadding(0, UiUtils.dpToPx(requireContext(), 90f), 0, 0)
        googleMap.isTrafficEnabled = false
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = true
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return
        }

        googleMap.isMyLocationEnabled = true

        // The first fix saves the location and triggers a full reload. Later fixes only replace
        // driverLocation when it changes at the fourth decimal and never reload the orders.
        val location = AppUtils.startLocationUpdates(requireContext(), object : LocationListener {
            override fun onLocationChanged(location: android.location.Location) {
                if (driverLocation == null) {
                    driverLocation = LatLng(location.latitude, location.longitude)
                    AppPreferences.saveGpsLocation(location)
                    resetAndFetchOrders()
                } else {
                    // Compare positions at four decimal places to ignore tiny GPS jitter
                    val oldLat: Int = (driverLocation!!.latitude * 10000).toInt()
                    val oldLng: Int = (driverLocation!!.longitude * 10000).toInt()

                    val newLat: Int = (location.latitude * 10000).toInt()
                    val newLng: Int = (location.longitude * 10000).toInt()

                    // Example: latitudes 25.20481 and 25.20489 both truncate to 252048, so that
                    // move is ignored unless the longitude also changed.
                    if (oldLat != newLat || oldLng != newLng) {
                        driverLocation = LatLng(location.latitude, location.longitude)
                    }
                }
            }

            override fun onStatusChanged(provider: String?, i: Int, bundle: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        })

        // With a known location, orders load and the card views are bound. Without one, the user
        // is told to enable location and the activity finishes.
        if (location != null) {
            driverLocation = LatLng(location.latitude, location.longitude)
            resetAndFetchOrders()
            initViewsAndListeners()
        } else {
            ToastUtils.showToast(
                activity,
                getString(R.string.message_enable_location)
            )
            activity?.let {
                it.finish()
            }
        }
    }

    /**
     * Each filter item records its type, checks itself and reloads through applyOrderFilter. The
     * method returns true for every item, including ones it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_all_orders) {
            orderFilterType = 0
            item.isChecked = true
            applyOrderFilter(orderFilterType)
        } else if (item.itemId == R.id.action_delivery) {
            orderFilterType = 2
            item.isChecked = true
            applyOrderFilter(orderFilterType)
        } else if (item.itemId == R.id.action_pickup) {
            orderFilterType = 3
            item.isChecked = true
            applyOrderFilter(orderFilterType)
        } else if (item.itemId == R.id.action_attempts) {
            orderFilterType = 4
            item.isChecked = true
            applyOrderFilter(orderFilterType)
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<MapView>(R.id.mapView)?.onStop()
    }

    /**
     * Enables the options menu and forwards onCreate to the MapView. It then observes filter
     * results for the lifetime of the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        requireView().findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        // The filter menu's orders (applyOrderFilter) replace the markers, as the sorted orders do.
        getViewModel().getOrderEvent().observe(this, Observer<List<OrderGroupItem>> { groups ->
            orderGroupListArray.clear()
            // Flattens all groups into one list and drops null order entries, so a group with null
            // orderItems adds nothing.
            groups.forEach { group -> group.orderItems?.filterNotNull()?.let { orderGroupListArray.addAll(it) } }
            drawOrderMarkers()
        })
    }

}
