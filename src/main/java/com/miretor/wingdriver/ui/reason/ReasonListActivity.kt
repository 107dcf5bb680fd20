/*
 * Lets a driver pick why a pickup or delivery attempt failed, then returns that choice to the
 * activity that started this screen. The reason list is built locally from OrderStatus values. The
 * cached reason messages are refreshed from the server before the list appears. A tap either
 * returns a result at once or opens a follow-up step: a reject sub-list, a date and time picker, a
 * free-text dialog or ReasonMessageActivity. Every path that ends in success sets a result intent
 * with "ordinal_id" (the OrderStatus ordinal as an Int), "order" when an OrderItem was passed in,
 * and sometimes "rejectReason" text, then finishes.
 */
package com.miretor.wingdriver.ui.reason

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.evernote.android.state.State
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.data.SelectItem
import com.miretor.wingdriver.db.model.AbstractReasonMessageItem
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.BaseActivity2
import com.miretor.wingdriver.utility.ActivityCallbacks
import com.miretor.wingdriver.utility.AppUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.shipox.driver.R
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.NoSuchElementException

class ReasonListActivity : BaseActivity2(), ActivityCallbacks, AdapterView.OnItemClickListener {

    /**
     * Last row the user tapped. onActivityResult reads it after ReasonMessageActivity returns, so
     * it must stay set until then.
     */
    private var item: SelectItem? = null
    private var orderId: Long? = null
    /**
     * Filled from the "is_picked_failed" extra in onCreate. It is then read with !! in onCreate
     * and onItemClick, so it must be non-null before any tap. True selects the pickup reasons and
     * false the delivery reasons.
     */
    @State
    private var isPickedFailed: Boolean? = null
    /**
     * year through minute are written by the date and time pickers and read by returnDeliveryTime.
     * month is zero-based, as DatePicker and Calendar give it.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    private var hour: Int = 0
    private var minute: Int = 0

    private var deliveryTime: String = ""
    /**
     * Optional order passed in under "order". It is echoed back under the same key in every
     * result, and only when it is non-null.
     */
    private var orderItem: OrderItem? = null

    /**
     * Binds the reason rows to the layout's ListView and routes taps to onItemClick. It must run
     * after setContentView, or the !! on findViewById throws.
     */
    private fun showListView(list: ArrayList<SelectItem>) {
        val adapter = SelectItemAdapter(this,
                list)

        val listView = findViewById<ListView>(R.id.mobile_list)!!
        listView.adapter = adapter
        listView.onItemClickListener = this
    }

    /**
     * Shows the locally built list in every case, but first tries to refresh the cached reason
     * messages when online. A non-empty server result replaces the whole cache: deleteAll, then
     * saveItems. If deleteAll throws, the error is caught and saving still goes ahead. An empty
     * result leaves the old cache as it is. A failed request still shows the list. onItemClick
     * later reads this cache to decide whether to open ReasonMessageActivity.
     */
    private fun syncAndShowReasons(list: ArrayList<SelectItem>) {
        if (AppUtils.isNetworkConnected()) {
            object : ReasonMessageListTask(this@ReasonListActivity, userService) {
                override fun onSuccess(items: List<ReasonMessageItem>) {
                    super.onSuccess(items)
                    if (items.isNotEmpty()) {
                        try {
                            AbstractReasonMessageItem.deleteAll()
                        } catch (e: Exception) {
                            e.stackTrace
                        }
                        AbstractReasonMessageItem.saveItems(items)
                    }
                    showListView(list)
                }

                override fun onException(e: Exception) {
                    super.onException(e)
                    showListView(list)
                }
            }.load()
        } else {
            showListView(list)
        }
    }


    /**
     * Reads the extras, sets the toolbar title and back arrow, builds the mode's reason list, then
     * hands it to syncAndShowReasons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reason_list_view)

        val toolbar = findViewById<Toolbar>(R.id.screen_default_toolbar)
        setSupportActionBar(toolbar)

        // Missing extras fall back to false and 0, so a caller that sends nothing gets the
        // delivery-failure list.
        isPickedFailed = intent.getBooleanExtra("is_picked_failed", false)
        orderId = intent.getLongExtra("order_id", 0)
        orderItem = intent.getParcelableExtra("order")

        // Each entry's id is the OrderStatus ordinal as a Long. onItemClick turns it back into a
        // status through getStatusByOrdinal and returns it as an Int. list.add(index, ...) with
        // consecutive indices acts like append. An index larger than the current size throws
        // IndexOutOfBoundsException, so indices must stay consecutive when entries are added or
        // removed.
        var list = ArrayList<SelectItem>()

        val title = if (isPickedFailed!!) {
            resources.getString(R.string.btn_picked_up_attempt_failed)
        } else {
            resources.getString(R.string.btn_item_delivery_attempt_failed)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = title
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_white_icon)
        setNavigationEnabled(false)

        if (isPickedFailed!!) {

            list.add(0, SelectItem(OrderStatus.SENDER_NOT_AVAILABLE.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_NOT_AVAILABLE)))
            list.add(1, SelectItem(OrderStatus.SENDER_MOBILE_SWITCHED_OFF.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_MOBILE_SWITCHED_OFF)))
            list.add(2, SelectItem(OrderStatus.SENDER_MOBILE_WRONG.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_MOBILE_WRONG)))
            list.add(3, SelectItem(OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED)))
            list.add(4, SelectItem(OrderStatus.PICKUP_REJECTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.PICKUP_REJECTED)))
            list.add(5, SelectItem(OrderStatus.BAD_SENDER_ADDRESS.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.BAD_SENDER_ADDRESS)))
            list.add(6, SelectItem(OrderStatus.NO_CAPACITY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.NO_CAPACITY)))
            list.add(7, SelectItem(OrderStatus.SENDER_MOBILE_NO_RESPONSE.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_MOBILE_NO_RESPONSE)))
            list.add(8, SelectItem(OrderStatus.OUT_OF_PICKUP_AREA.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.OUT_OF_PICKUP_AREA)))
            list.add(9, SelectItem(OrderStatus.FUTURE_PICKUP_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.FUTURE_PICKUP_REQUESTED)))
            list.add(10, SelectItem(OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES)))
            list.add(11, SelectItem(OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING)))
            list.add(12, SelectItem(OrderStatus.BAD_WEATHER_DURING_PICKUP.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.BAD_WEATHER_DURING_PICKUP)))
            list.add(13, SelectItem(OrderStatus.SENDER_NAME_MISSING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.SENDER_NAME_MISSING)))

            // Compares the application id with a partner build's id
            if ("example.fleet.main" != "example.fleet.alpha") {
                // These four entries continue at 14, straight after SENDER_NAME_MISSING at 13.
                list.add(14, SelectItem(OrderStatus.PARCEL_NOT_READY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.PARCEL_NOT_READY)))
                list.add(15, SelectItem(OrderStatus.PROHIBITED_ITEMS.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.PROHIBITED_ITEMS)))
                list.add(16, SelectItem(OrderStatus.INCORRECT_PACKING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.INCORRECT_PACKING)))
                list.add(17, SelectItem(OrderStatus.NO_AWB_PRINTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.NO_AWB_PRINTED)))

            }

        } else {

            // This branch gives a shorter 13-entry delivery list. It has no BAD_RECIPIENT_ADDRESS,
            // mobile switched-off, no-response or future-delivery entries.
            if ("example.fleet.main" == "example.fleet.beta") {

                list.add(0, SelectItem(OrderStatus.RECIPIENT_NOT_AVAILABLE.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_NOT_AVAILABLE)))
                list.add(1, SelectItem(OrderStatus.RECIPIENT_MOBILE_WRONG.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_MOBILE_WRONG)))
                list.add(2, SelectItem(OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED)))
                list.add(3, SelectItem(OrderStatus.DELIVERY_REJECTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.DELIVERY_REJECTED)))
                list.add(4, SelectItem(OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES)))
                list.add(5, SelectItem(OrderStatus.BAD_WEATHER_DURING_DELIVERY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.BAD_WEATHER_DURING_DELIVERY)))
                list.add(6, SelectItem(OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED)))
                list.add(7, SelectItem(OrderStatus.NO_TIME_FOR_DELIVERY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.NO_TIME_FOR_DELIVERY)))
                list.add(8, SelectItem(OrderStatus.OFFICE_CLOSED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.OFFICE_CLOSED)))

                list.add(9, SelectItem(OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING)))
                list.add(10, SelectItem(OrderStatus.RECIPIENT_NAME_MISSING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_NAME_MISSING)))
                list.add(11, SelectItem(OrderStatus.WRONG_SHIPMENT.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.WRONG_SHIPMENT)))
                list.add(12, SelectItem(OrderStatus.INCOMPLETE_PARCEL.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.INCOMPLETE_PARCEL)))

            } else {

                // This delivery list starts with BAD_RECIPIENT_ADDRESS. It includes
                // FUTURE_DELIVERY_REQUESTED, which onItemClick routes to the date and time picker.
                list.add(0, SelectItem(OrderStatus.BAD_RECIPIENT_ADDRESS.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.BAD_RECIPIENT_ADDRESS)))
                list.add(1, SelectItem(OrderStatus.RECIPIENT_NOT_AVAILABLE.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_NOT_AVAILABLE)))
                list.add(2, SelectItem(OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF)))
                list.add(3, SelectItem(OrderStatus.RECIPIENT_MOBILE_WRONG.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_MOBILE_WRONG)))
                list.add(4, SelectItem(OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED)))
                list.add(5, SelectItem(OrderStatus.DELIVERY_REJECTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.DELIVERY_REJECTED)))
                list.add(6, SelectItem(OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE)))
                list.add(7, SelectItem(OrderStatus.FUTURE_DELIVERY_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.FUTURE_DELIVERY_REQUESTED)))
                list.add(8, SelectItem(OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES)))
                list.add(9, SelectItem(OrderStatus.BAD_WEATHER_DURING_DELIVERY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.BAD_WEATHER_DURING_DELIVERY)))
                list.add(10, SelectItem(OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED)))
                list.add(11, SelectItem(OrderStatus.NO_TIME_FOR_DELIVERY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.NO_TIME_FOR_DELIVERY)))
                list.add(12, SelectItem(OrderStatus.OFFICE_CLOSED.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.OFFICE_CLOSED)))
                list.add(13, SelectItem(OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM)))

                if ("example.fleet.main" != "example.fleet.alpha") {
                    // The extra entries continue at 14, after RECIPIENT_WANTS_INSPECT_ITEM at 13.
                    list.add(14, SelectItem(OrderStatus.COD_NOT_READY.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.COD_NOT_READY)))
                    list.add(15, SelectItem(OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING)))
                    list.add(16, SelectItem(OrderStatus.RECIPIENT_NAME_MISSING.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.RECIPIENT_NAME_MISSING)))
                    list.add(17, SelectItem(OrderStatus.WRONG_SHIPMENT.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.WRONG_SHIPMENT)))
                    list.add(18, SelectItem(OrderStatus.INCOMPLETE_PARCEL.ordinal.toLong(), OrderStatus.getName(this, OrderStatus.INCOMPLETE_PARCEL)))
                }

            }
        }
        syncAndShowReasons(list)
    }

    /**
     * Caches the row TextView for ReasonTextAdapter. It is stored in the row's tag so a recycled
     * row skips findViewById.
     */
    private class ViewHolder {

        var tvSname: TextView? = null
    }

    /**
     * In pickup mode, any tap returns at once. In delivery mode, the reason is matched by its
     * display name, ignoring case, against OrderStatus.getName, so the list labels must come from
     * that same function. DELIVERY_REJECTED, FUTURE_DELIVERY_REQUESTED and OTHER_REASON get their
     * own follow-up steps. Every other reason returns directly unless the cache holds a message
     * for its status.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        item = parent.getItemAtPosition(position) as SelectItem
        val name = item?.name
        if (isPickedFailed!!) {
            val returnIntent = Intent()
            returnIntent.putExtra("ordinal_id", item?.id?.toInt())
            if (orderItem != null) {
                returnIntent.putExtra("order", orderItem!! as Parcelable)
            }
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } else {
            // When this reject check is true in the gamma comparison, the status returns without
            // rejectReason. Otherwise the reject sub-list supplies one.
            if (name.equals(OrderStatus.getName(this, OrderStatus.DELIVERY_REJECTED), true)) {
                if ("example.fleet.main" == "example.fleet.gamma") {
                    val returnIntent = Intent()
                    returnIntent.putExtra("ordinal_id", item?.id?.toInt())
                    if (orderItem != null) {
                        returnIntent.putExtra("order", orderItem!! as Parcelable)
                    }
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    showRejectReasons(item!!)
                }
            } else if (name.equals(OrderStatus.getName(this, OrderStatus.FUTURE_DELIVERY_REQUESTED), true)) {
                pickDeliveryDateTime(item!!)
            } else if (name.equals(OrderStatus.getName(this, OrderStatus.OTHER_REASON), true)) {
                showOtherReasonDialog(item!!)
            } else {
                var reasonItem : ReasonMessageItem? = null

                // blockingFirst waits on the main thread for the first cached item. An empty
                // stream throws NoSuchElementException, which is caught here and leaves reasonItem
                // null, so the status is returned directly.
                try {
                     reasonItem = AbstractReasonMessageItem.getItem(OrderStatus.getStatusByOrdinal(item?.id!!.toInt())).blockingFirst() as ReasonMessageItem?
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                }
                if (reasonItem == null) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("ordinal_id", item?.id?.toInt())
                    if (orderItem != null) {
                        returnIntent.putExtra("order", orderItem!! as Parcelable)
                    }
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    // A cached message exists for this status, so ReasonMessageActivity is shown
                    // first. Request code 9 is what onActivityResult checks.
                    val intent = Intent(this, ReasonMessageActivity::class.java)
                    intent.putExtra("item", reasonItem)
                    startActivityForResult(intent, 9)
                }
            }
        }

    }

    /**
     * Always finishes this screen. Only request 9 with RESULT_OK sets a result, using the row kept
     * in item. Any other outcome finishes without calling setResult, so the caller sees Android's
     * default RESULT_CANCELED.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                val returnIntent = Intent()
                returnIntent.putExtra("ordinal_id", item?.id?.toInt())
                if (orderItem != null) {
                    returnIntent.putExtra("order", orderItem!! as Parcelable)
                }
                setResult(Activity.RESULT_OK, returnIntent)
            }
        }
        finish()
    }

    /**
     * The toolbar's up arrow behaves like the back button, which closes the screen without a
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Collects a date and time, then passes them to returnDeliveryTime. The current date and time
     * seed the platform dialogs.
     */
    private fun pickDeliveryDateTime(item: SelectItem) {
        val calendar = GregorianCalendar()
        val datePickerCalendar = Calendar.getInstance()
        val m_year = datePickerCalendar.get(Calendar.YEAR)
        val m_month = datePickerCalendar.get(Calendar.MONTH)
        val m_day = datePickerCalendar.get(Calendar.DATE)
        val m_hour = datePickerCalendar.get(Calendar.HOUR_OF_DAY)
        val m_minute = datePickerCalendar.get(Calendar.MINUTE)
        // Below API 21, one custom dialog holds both pickers. Its positive button stores the date
        // and time fields and returns them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // minDate comes from AppUtils.getPreviousMinuteMillis, which limits which dates the
            // inline picker offers.
            val view = layoutInflater.inflate(R.layout.date_time_view, null)

            val datePicker = view.findViewById<DatePicker>(R.id.date_picker)
            val timePicker = view.findViewById<TimePicker>(R.id.time_picker)
            ViewUtils.setupTimePicker(timePicker, true)
            datePicker.minDate = AppUtils.getPreviousMinuteMillis()
            val builder = MaterialDialog.Builder(this)
            builder.title(getString(R.string.title_delivery_date))
            builder.customView(view, false)
            builder.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                calendar.set(Calendar.YEAR, datePicker.year)
                calendar.set(Calendar.MONTH, datePicker.month)
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                this@ReasonListActivity.year = datePicker.year
                this@ReasonListActivity.month = datePicker.month
                this@ReasonListActivity.day = datePicker.dayOfMonth
                // currentHour is the picker's 24-hour value, whether or not setupTimePicker shows
                // the picker in 24-hour mode.
                this@ReasonListActivity.hour = timePicker.currentHour
                this@ReasonListActivity.minute = timePicker.currentMinute
                dialog.dismiss()
                returnDeliveryTime(item)
            })
            builder.onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
            // With autoDismiss off, the buttons do not close the dialog by themselves. That is why
            // both callbacks call dismiss explicitly.
            builder.autoDismiss(false)
            builder.positiveText(R.string.done)
            builder.negativeText(R.string.cancel)
            builder.build().show()

        } else {

            // Only the date is chosen here. DateSetThenTimeListener then opens the time dialog,
            // seeded with the current hour and minute.
            val dialog = DatePickerDialog(this, R.style.MyDatePickerDialogTheme,
                    DateSetThenTimeListener(this, item,m_hour, m_minute), m_year, m_month, m_day)

            // getButton returns the buttons only after show() has created them, so the recoloring
            // has to come after this call.
            dialog.show()
            // Recolor the dialog buttons
            val bPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            if (bPositive != null) {
                bPositive.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                bPositive.setTextColor(ContextCompat.getColor(this, R.color.main_bg))
            }

            val bNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            if (bNegative != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.main_bg))
            }

        }
    }


    /**
     * Shows six fixed rejection texts in a dialog. Tapping one returns the top-level reason's
     * ordinal, with the tapped text as "rejectReason". The text comes from string resources, so
     * the caller receives it in the device language.
     */
    private fun showRejectReasons(item: SelectItem) {
        val rejectItems = ArrayList<String>()
        rejectItems.add(getString(R.string.status_not_delivered_promise_date))
        rejectItems.add(getString(R.string.status_not_match_desc))
        rejectItems.add(getString(R.string.status_box_damaged_seal_opened))
        rejectItems.add(getString(R.string.status_customer_needs_and_verify))
        rejectItems.add(getString(R.string.status_customer_no_interested_product))
        rejectItems.add(getString(R.string.status_customer_like_by_card))

        val viewInflated = layoutInflater.inflate(R.layout.deliver_reject_dialog_view, null)
        val listView = viewInflated.findViewById<View>(R.id.souqList) as ListView
        val rejectTextAdapter = ReasonTextAdapter(
                this@ReasonListActivity, R.layout.reason_item_layout, rejectItems)
        val builder = MaterialDialog.Builder(this)
        builder.customView(viewInflated, false)
        // The dialog is built before the listener is set because the listener captures dialog to
        // cancel it once a row is chosen.
        val dialog = builder.build()
        listView.adapter = rejectTextAdapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val returnIntent = Intent()
                returnIntent.putExtra("ordinal_id", item.id?.toInt())
                returnIntent.putExtra("rejectReason", rejectItems[position])
                if (orderItem != null) {
                    returnIntent.putExtra("order", orderItem!! as Parcelable)
                }
                setResult(Activity.RESULT_OK, returnIntent)
                dialog.cancel()
                finish()
            }
        }
        dialog.show()
    }


    /**
     * Asks for free-text reason. Pressing done with an empty field keeps the dialog open, since
     * autoDismiss is off, turns the hint red and refocuses the field. Non-empty text is returned
     * as "rejectReason".
     */
    private fun showOtherReasonDialog(item: SelectItem) {
        val view = layoutInflater.inflate(R.layout.other_reason_dialog_view, null)
        val otherReason = view.findViewById<MaterialEditText>(R.id.etOtherReason)
        val builder = MaterialDialog.Builder(this)
        builder.customView(view, false)
        builder.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
            if (TextUtils.isEmpty(otherReason.text)) {
                otherReason.setHintTextColor(resources.getColor(R.color.red_primary))
                otherReason.requestFocus()
            } else {
                val returnIntent = Intent()
                returnIntent.putExtra("ordinal_id", item.id?.toInt())
                returnIntent.putExtra("rejectReason", otherReason.text.toString())
                if (orderItem != null) {
                    returnIntent.putExtra("order", orderItem!! as Parcelable)
                }
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                AppUtils.hideKeyboard(view)
                dialog.dismiss()
            }
        })

        builder.onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
        builder.autoDismiss(false)
        builder.positiveText(R.string.done)
        builder.negativeText(R.string.cancel)
        builder.build().show()
    }

    /**
     * Formats the stored fields without zero padding and returns them as "rejectReason". For
     * example, month index 0 is written as 1, and hour 9 with minute 5 becomes "9:5". The fields
     * must be set before this runs; both picker paths write them first.
     */
    private fun returnDeliveryTime(item: SelectItem) {
        deliveryTime = "You selected date time : " + year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute
        val returnIntent = Intent()
        returnIntent.putExtra("ordinal_id", item.id?.toInt())
        if (orderItem != null) {
            returnIntent.putExtra("order", orderItem!! as Parcelable)
        }
        returnIntent.putExtra("rejectReason", deliveryTime)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Private Classes
     */

    private inner class ReasonTextAdapter(myContext: Context,
                                          resource: Int,
                                          private var newList: List<String>) : ArrayAdapter<String>(myContext, resource, newList) {

        /**
         * Reuses convertView when there is one and reads its ViewHolder from the tag. It inflates
         * a new row only when there is nothing to recycle. The row is inflated without a parent,
         * so the root layout params of reason_item_layout are not applied.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view: View
            val holder: ViewHolder

            if (convertView == null) {
                holder = ViewHolder()
                view = layoutInflater.inflate(R.layout.reason_item_layout, null)
                holder.tvSname = view.findViewById(R.id.label) as TextView
                view.tag = holder

            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }

            holder.tvSname!!.text = newList[position]


            return view
        }

    }

    private inner class SelectItemAdapter// Constructor for SelectItemAdapter class
    (context: Context, private var values: ArrayList<SelectItem>) : ArrayAdapter<SelectItem>(context, R.layout.reason_item_layout, values) {

        // Inflates a new row on every call and never reuses convertView, so the cost grows with
        // how much the user scrolls.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 1. Create inflater
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // 2. Get rowView from inflater
            val rowView = inflater.inflate(R.layout.reason_item_layout, parent, false)

            // 3. Get the text view from the rowView
            val valueTextView = rowView.findViewById<View>(R.id.label) as TextView

            // 4. Set the text for textView
            valueTextView.text = values[position].name
            // 5. return rowView
            return rowView
        }
    }

    /**
     * Chains the two platform dialogs: the date choice is written straight into the activity's
     * fields, then a 12-hour TimePickerDialog opens. If the time dialog is cancelled, the date
     * fields stay set but nothing is returned and the screen remains open.
     */
    class DateSetThenTimeListener(private val activity: ReasonListActivity, private val item: SelectItem, private val hour: Int, private val minute: Int) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(dpd: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            activity.year = year
            activity.month = monthOfYear
            activity.day = dayOfMonth
            TimePickerDialog(activity, TimeSetListener(), hour, minute, false).show()
        }

        /**
         * Declared inner so it can reach the outer listener's activity and item. Setting the time
         * completes the fields and ends the screen through returnDeliveryTime.
         */
        inner class TimeSetListener : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                activity.hour = hourOfDay
                activity.minute = minute
                activity.returnDeliveryTime(item)
            }
        }
    }

}
