/*
 * The setters only store values, and show reads them all at once when it builds the AlertDialog,
 * so set the title, devices, listener and search flag before calling show.
 */
package com.galvevik.mpossdk.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists devices by name and address and hands the one picked to the listener. The search button
 * opens the system Bluetooth settings, where new devices are found and paired.
 */
public class BluetoothDeviceDialog {

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    private final Context context;
    private OnDeviceSelectedListener listener;
    private String title;
    /**
     * Starts empty, so calling show before setDeviceList gives a dialog with no entries.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private boolean showSearchButton = false;

    public BluetoothDeviceDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeviceList(Set<BluetoothDevice> deviceList) {
        // The set is copied into a list because clicks are resolved by index; a null set gives an
        // empty list.
        devices = deviceList != null ? new ArrayList<>(deviceList) : new ArrayList<BluetoothDevice>();
    }

    public void setShowSearchButton(boolean showSearchButton) {
        this.showSearchButton = showSearchButton;
    }

    public void show() {
        String[] items = new String[devices.size()];
        for (int i = 0; i < items.length; i++) {
            BluetoothDevice device = devices.get(i);
            // getName can return null for a device whose name is unknown, and string concatenation
            // then renders that line as "null" followed by the address.
            items[i] = device.getName() + "\n" + device.getAddress();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is the tapped row's position in items, and items was built from
                    // devices in the same order, so it picks the matching device. With no listener
                    // set, the tap only closes the dialog.
                    listener.onDeviceSelected(devices.get(which));
                }
            }
        });
        if (showSearchButton) {
            builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
        }
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
