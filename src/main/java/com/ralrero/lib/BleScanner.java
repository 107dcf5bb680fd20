/*
 * Runs Bluetooth Low Energy scans through one process-wide instance, and only when the platform
 * level is at least minSdkVersion. startScan resolves the system Bluetooth manager, then the
 * adapter, then the LE scanner; it stores the caller's callback and starts a scan with one fixed
 * internal callback. stopScan walks the same chain from the stored manager, clears the caller's
 * callback and stops that internal scan. The internal callback forwards each result, batch and
 * failure to whatever caller callback is stored at that moment. Both methods hold mLock while they
 * change this shared state.
 */
package com.ralrero.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Singleton class
 */
public class  BleScanner {
    /**
     * Log tag for every warning this class writes.
     */
    private final static String TAG = "c";

    private static BleScanner sInst = null;
    /**
     * Guards creation of sInst, so that concurrent first calls to getInstance share one object.
     */
    private static Object sLock = new Object();

    /**
     * Public and not final, so other code can change the level at which scans are attempted. It is
     * compared with Build.VERSION.SDK_INT on every start and stop. The default, LOLLIPOP, is API
     * level 21.
     */
    public static int minSdkVersion = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Makes startScan and stopScan on this instance run one at a time, so the stored manager and
     * callback change together.
     */
    private Object mLock = new Object();

    /**
     * Set by startScan and read by stopScan. If no startScan has got past its context check, this
     * stays null and stopScan only logs a warning and returns.
     */
    private BluetoothManager mBluetoothManager =  null;
    /**
     * The caller's callback. Each startScan replaces it and stopScan clears it, so events that
     * arrive after a stop are dropped by the null checks in the internal callback.
     */
    private ScanCallback mUserScanCallback = null;


    /**
     * The one callback object handed to the platform. Passing this same instance to both startScan
     * and stopScan lets the platform match the stop to the running scan. Exceptions thrown by the
     * caller's callback are caught and printed, so they do not reach the platform's callback path.
     */
    private ScanCallback _mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if(mUserScanCallback != null) {
                try {
                    mUserScanCallback.onScanResult(callbackType, result);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if(mUserScanCallback != null) {
                try {
                    mUserScanCallback.onBatchScanResults(results);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if(mUserScanCallback != null) {
                try {
                    mUserScanCallback.onScanFailed(errorCode);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }


    };

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    private BleScanner() {
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    public static BleScanner getInstance() {
        synchronized (sLock) {
            if (sInst == null) {
                sInst = new BleScanner();
            }
            return sInst;
        }
    }

    /**
     * Each missing link in the manager, adapter and scanner chain logs a warning and returns
     * without scanning. mBluetoothManager is still replaced when only the adapter or the scanner
     * turns out to be missing.
     */
    public void startScan(Context aContext, ScanCallback aScanCallback) {
        synchronized (mLock) {
            if(aContext == null) {
                LogHelper.logWarning(TAG, "startScan, aContext == null");
                return;
            }

            if (Build.VERSION.SDK_INT >= minSdkVersion) {
                // Stored in the field so that stopScan can later rebuild the adapter and scanner
                // chain from it.
                mBluetoothManager = (BluetoothManager) aContext.getSystemService(Context.BLUETOOTH_SERVICE);

                if(mBluetoothManager == null) {
                    LogHelper.logWarning(TAG, "startScan, mBluetoothManager == null");
                    return;
                }

                BluetoothAdapter adapter = mBluetoothManager.getAdapter();

                if(adapter == null) {
                    LogHelper.logWarning(TAG, "startScan, adapter == null");
                    return;
                }

                // Can be null, for example while Bluetooth is switched off.
                BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();

                if(bleScanner == null) {
                    LogHelper.logWarning(TAG, "startScan, bleScanner == null");
                    return;
                }

                // A null caller callback only produces a warning. The scan still starts, and its
                // results are dropped by the internal callback's null checks.
                if(aScanCallback == null) {
                    LogHelper.logWarning(TAG, "startScan, aScanCallback == null");
                }

                // Stored before the scan starts, so the very first result already finds it.
                mUserScanCallback = aScanCallback;
                bleScanner.startScan(_mScanCallback);

            } else {
                LogHelper.logWarning(TAG, "startScan, only support Build.VERSION.SDK_INT >= " + minSdkVersion);
            }

        }
    }


    /**
     * Works only after a startScan that stored a manager. It asks the adapter for the scanner
     * again, so the same Bluetooth state must hold as at start for the stop to reach the platform.
     */
    public void stopScan() {
        synchronized (mLock) {
            if (Build.VERSION.SDK_INT >= minSdkVersion) {
                if(mBluetoothManager == null) {
                    LogHelper.logWarning(TAG, "stopScan, mBluetoothManager == null");
                    return;
                }

                BluetoothAdapter adapter = mBluetoothManager.getAdapter();

                if(adapter == null) {
                    LogHelper.logWarning(TAG, "stopScan, adapter == null");
                    return;
                }

                BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();

                if(bleScanner == null) {
                    LogHelper.logWarning(TAG, "stopScan, bleScanner == null");
                    return;
                }

                // Cleared before the stop, so any event that arrives in between is ignored.
                mUserScanCallback = null;
                bleScanner.stopScan(_mScanCallback);

            } else {
                LogHelper.logWarning(TAG, "stopScan, only support Build.VERSION.SDK_INT >= " + minSdkVersion);
            }
        }

    }
}
