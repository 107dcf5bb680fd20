/*
 * Base activity that tracks its pause state, checks and requests runtime permissions, and listens
 * for Bluetooth adapter-state and connection broadcasts. The lifecycle callbacks set context to
 * the activity itself. The receiver methods cast that context to Activity, so
 * registerBluetoothReceiver and unregisterBluetoothReceiver work only after onCreate. The
 * broadcast receiver logs state changes and passes connection events to refreshBluetoothIcon,
 * which subclasses override because the base version throws.
 */
package galnevex.net.spectratechlib_api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.SdkUtils;

public class BluetoothActivity extends Activity {
    private static final String TAG = BluetoothActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and onConfigurationChanged. It stays null before onCreate,
     * and while it is null hasPermissions returns true without checking anything.
     */
    protected Context context;
    /**
     * True between onPause and the next onResume, and reset to false in onCreate.
     */
    private boolean mFlagOnPause;
    /**
     * Non-null only while registered. The null check in registerBluetoothReceiver and the reset in
     * unregisterBluetoothReceiver keep it from being registered twice or unregistered when absent.
     */
    private BroadcastReceiver m_broadcastReceiver;
    /**
     * Protected so subclasses can replace the set that requestPermissionsIfNeeded checks and
     * requests.
     */
    protected String[] requiredPermissions = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false at the first permission not granted. Returns true below API 23, where runtime
     * grants don't apply, and also when context or perms is null or perms is empty.
     */
    public boolean hasPermissions(String... perms) {
        Context _Context = this.context;
        // Check that all special permissions are granted
        if (Build.VERSION.SDK_INT >= 23 && _Context != null && perms != null) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(_Context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isPaused() {
        return mFlagOnPause;
    }

    //Returns true when requesting permissions else false if not required
    protected boolean requestPermissionsIfNeeded() {
        // Request code 1 is passed to requestPermissions. The user's answer arrives later in
        // onRequestPermissionsResult, so the return value only says whether a request was made.
        boolean granted = hasPermissions(requiredPermissions);
        if (!granted) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }

        return !granted;
    }

    /**
     * The receiver calls this with 1100 on connect and with 1101 on disconnect or an unrecognised
     * adapter state. The base version throws, so a subclass that registers the receiver must
     * override it.
     */
    protected void refreshBluetoothIcon(int bluetoothState) {
        throw new RuntimeException("Please implement refreshBluetoothIconByPostMessage");
    }

    protected void registerBluetoothReceiver() {
        //Check to prevent multiple registrations before unregister
        if(m_broadcastReceiver == null) {
            m_broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A missing EXTRA_STATE defaults to ERROR, which reaches the default branch
                    // and calls refreshBluetoothIcon(1101).
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Get the current state of the local Bluetooth adapter
                        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                            case BluetoothAdapter.STATE_ON:
                                LogManager.traceSection("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #" + SdkUtils.getLineNumber() + "]", "Bluetooth Turned ON");
                                break;
                            // Transitional states are ignored. Only the settled ON and OFF states
                            // are logged, and neither of them updates the icon.
                            case BluetoothAdapter.STATE_TURNING_ON:
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                LogManager.traceSection("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #" + SdkUtils.getLineNumber() + "]", "Bluetooth Turned OFF");
                                break;
                            default:
                                refreshBluetoothIcon(1101);
                                break;
                        }
                    }
                    //Bluetooth Connected
                    else if (ApiAppMain.aclConnectedAction.equals(action)) {
                        LogManager.traceSection("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #" + SdkUtils.getLineNumber() + "]", "Bluetooth CONNECTED");
                        refreshBluetoothIcon(1100);
                    }
                    //Bluetooth Disconnected
                    else if (ApiAppMain.ACTION_ACL_DISCONNECTED.equals(action)) {
                        LogManager.traceSection("[Path: /ApiAppMain/registerBroadcastReceiver(), Line: #" + SdkUtils.getLineNumber() + "]", "Bluetooth DISCONNECTED");
                        refreshBluetoothIcon(1101);
                    }
                }
            };

            // The cast relies on context being this activity, as set in onCreate. Before onCreate,
            // context is null and registration fails here.
            Activity act = (Activity) context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ApiAppMain.aclConnectedAction);
            filter.addAction(ApiAppMain.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            // Registered without a handler, so onReceive runs on the main thread.
            act.registerReceiver(m_broadcastReceiver, filter);
        }
    }

    protected void unregisterBluetoothReceiver() {
        if(m_broadcastReceiver != null) {
            ((Activity) context).unregisterReceiver(m_broadcastReceiver);
            // Clearing the field lets a later registerBluetoothReceiver call register a fresh
            // receiver.
            m_broadcastReceiver = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-assigned when the activity handles a configuration change itself; the value is still
        // this instance.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mFlagOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFlagOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFlagOnPause = false;
    }
}
