/*
 * Decides whether the order tracking screen may open, and then hosts it. start launches this
 * activity for a result with REQUEST_CODE only when the stored duty status is on duty and the
 * marketplace settings have both a supported map provider and a map API key. Each failed check
 * shows a toast or a dialog and returns instead. onCreate hands the orderItemId extra to a new
 * TrackOrdersFragment, registered under that fragment's tag.
 */
package com.miretor.wingdriver.ui.track_orders

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.miretor.wingdriver.data.DutyStatuses
import com.miretor.wingdriver.ui.base.mvvm.MvvmActivity
import com.miretor.wingdriver.utility.AppPreferences
import com.miretor.wingdriver.utility.extension.showOrReplaceFragment
import com.shipox.driver.R

class TrackOrdersActivity(private val layoutId: Int = R.layout.activity_track_orders) :
    MvvmActivity() {

    override fun getLayoutId(): Int = layoutId

    companion object Launcher {
        fun start(activity: AppCompatActivity) {
            // An off-duty driver only gets a short toast, and the map checks are skipped.
            if (AppPreferences.getStatusDuty() == DutyStatuses.ON_DUTY.value) {
                // The provider is checked before the key, and the first failure stops the launch,
                // so at most one dialog appears per call.
                if (!hasGeoMapProvider(activity)) return
                if (!hasGeoApiKey(activity)) return
                Intent(activity, TrackOrdersActivity::class.java).apply {
                    // Sends -1 as the item id. onCreate's default of 0 applies only when the extra
                    // is absent.
                    putExtra("orderItemId", -1L)
                    activity.startActivityForResult(this, REQUEST_CODE)
                }
            } else {
                Toast.makeText(activity, R.string.you_are_currently_off_duty, Toast.LENGTH_SHORT).show()
            }
        }


        /**
         * The request code handed to startActivityForResult when start launches this screen.
         */
        const val REQUEST_CODE = 123

        /**
         * Returns false when the provider is null or equals "yandex_map", and shows a dialog whose
         * OK button just dismisses it. Any other non-null value returns true. With a null activity
         * no dialog is shown, but the result is still false.
         */
        private fun hasGeoMapProvider(activity: AppCompatActivity?): Boolean {
            val geoMapProviderType = AppPreferences.getMarketplaceSettings().geoMapProviderType
            return if (geoMapProviderType == null) {
                activity?.let {
                    MaterialDialog.Builder(it).apply {
                        content(R.string.set_up_google_map)
                        positiveText(R.string.ok)
                        onPositive { dialog, _ -> dialog.dismiss() }
                        show()
                    }
                }
                false
            } else if (geoMapProviderType == "yandex_map") {
                activity?.let {
                    MaterialDialog.Builder(it).apply {
                        content(R.string.we_do_not_support_yandex_map)
                        positiveText(R.string.ok)
                        onPositive { dialog, _ -> dialog.dismiss() }
                        show()
                    }
                }
                false
            } else true
        }

        /**
         * Uses the same pattern for the API key: a null key shows the map setup message and
         * returns false.
         */
        private fun hasGeoApiKey(activity: AppCompatActivity?): Boolean {
            return if (AppPreferences.getMarketplaceSettings().geoApiContextKey == null) {
                activity?.let {
                    MaterialDialog.Builder(it).apply {
                        content(R.string.set_up_google_map)
                        positiveText(R.string.ok)
                        onPositive { dialog, _ -> dialog.dismiss() }
                        show()
                    }
                }
                false
            } else true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tag = TrackOrdersFragment.TAG
        // Adds a TrackOrdersFragment into R.id.container under TrackOrdersFragment.TAG, built with
        // the orderItemId extra (the -1 sent by start).
        showOrReplaceFragment(tag) {
            add(R.id.container, TrackOrdersFragment.newInstance(intent.getLongExtra("orderItemId", 0L)), tag)
        }
    }
}
