/*
 * Hosts the transfer order detail screen: start() packs a TransferGroupItem and an incoming flag
 * into the intent and launches this activity for a result, and every result this activity receives
 * is passed on to its fragments.
 */
package com.miretor.wingdriver.ui.transfer

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miretor.wingdriver.data.TransferGroupItem
import com.miretor.wingdriver.ui.base.mvvm.MvvmActivity
import com.shipox.driver.R

class TransferOrderDetailActivity(
    private val layoutId: Int = R.layout.activity_transfer_order_detail
) : MvvmActivity() {

    override fun getLayoutId(): Int = layoutId

    /**
     * Results of activities started with this activity as the caller arrive here rather than in
     * the fragment, so forwarding lets the fragment's onActivityResult check its own request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to every hosted fragment
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val REQUEST_CODE = 1001
        fun start(
            activity: AppCompatActivity,
            transferGroupItem: TransferGroupItem,
            isIncoming: Boolean
        ) {
            val intent =
                Intent(activity, TransferOrderDetailActivity::class.java)
            // These extra keys must match the ones TransferOrderDetailFragment reads from the host
            // intent.
            intent.putExtra("groupItem", transferGroupItem)
            intent.putExtra("incoming", isIncoming)
            // The fragment sets RESULT_OK before finishing after group-wide changes, which the
            // caller sees under REQUEST_CODE.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

}
