/*
 * Turns Bluetooth broadcasts into four connection states and reports them through the
 * connectionResult callback. The companion offers a separate polling check against the POS
 * library's own connection status. The receiver first matches the library's ACL connect and
 * disconnect actions and otherwise reads the adapter state extra, so connectionResult must be
 * assigned before any broadcast reaches it.
 */
package com.miretor.wingdriver.utility.pos

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import galnevex.net.spectratechlib_api.CONNECTIONSTATUS

class POSConnectionManager {

    /**
     * Reading this lateinit before it is assigned throws UninitializedPropertyAccessException, so
     * it must be set before the receiver sees its first broadcast.
     */
    lateinit var connectionResult: (ConnectionStatus) -> Unit

    companion object {

        /**
         * The identity comparison (===) works because enum constants are single instances.
         */
        fun isConnected() =
            galnevex.net.spectratechlib_api.ApiAppMain.getConnectionStatus() === CONNECTIONSTATUS.CONNECTED
        /**
         * Calls isConnected again on every read, so the value is never cached.
         */
        val connectionCallback: Boolean get() = isConnected()

    }

    private val connectionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action

            if (galnevex.net.spectratechlib_api.ApiAppMain.aclConnectedAction == action) {
                connectionResult(ConnectionStatus.POS_CONNECTED)
            } else if (galnevex.net.spectratechlib_api.ApiAppMain.ACTION_ACL_DISCONNECTED == action) {
                connectionResult(ConnectionStatus.POS_DISCONNECTED)
            } else {
                // ERROR is the fallback when the intent has no adapter state. That value, and any
                // state other than STATE_OFF or STATE_ON, falls through the when below and reports
                // nothing.
                val extra = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )

                when (extra) {
                    BluetoothAdapter.STATE_OFF -> {
                        connectionResult(ConnectionStatus.BLUETOOTH_OFF)
                    }
                    BluetoothAdapter.STATE_ON -> {
                        connectionResult(ConnectionStatus.BLUETOOTH_ON)
                    }
                }
            }


        }

    }

    enum class ConnectionStatus {
        POS_CONNECTED,
        POS_DISCONNECTED,
        BLUETOOTH_ON,
        BLUETOOTH_OFF
    }

}
