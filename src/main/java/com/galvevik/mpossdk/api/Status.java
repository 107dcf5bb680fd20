package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

/**
 * Result codes the SDK reports through MPOSServiceCallback. These are SDK states, not the device
 * result codes of TerminalStatus. A saved receipt must report 0, the success code that
 * TransactionTask checks.
 */
@Keep
public enum Status {
    STATUS_SUCCESS(0, "Success"),
    STATUS_GENERAL_FAILURE(1, "General failure"),
    STATUS_DEVICE_TIMEOUT(2, "Device timeout"),
    STATUS_DEVICE_READY(3, "Device ready"),
    STATUS_DEVICE_BUSY(4, "Device busy"),
    STATUS_DEVICE_CONNECTION_ERROR(5, "Device connection error"),
    STATUS_BLUETOOTH_CONNECTED(6, "Bluetooth connected"),
    STATUS_BLUETOOTH_DISCONNECTED(7, "Bluetooth disconnected"),
    STATUS_BLUETOOTH_NOT_CONNECTED(8, "Bluetooth not connected"),
    STATUS_BLUETOOTH_NOT_ENABLED(9, "Bluetooth not enabled"),
    STATUS_BLUETOOTH_NOT_SUPPORTED(10, "Bluetooth not supported"),
    STATUS_BLUETOOTH_SEND_FAILED(11, "Sending data failed"),
    STATUS_OPERATION_IN_PROGRESS(12, "Another operation is in progress"),
    STATUS_SET_LANGUAGE_FAILED(13, "Setting the language failed"),
    STATUS_MENU_STATUS_FAILED(14, "Setting the menu status failed"),
    STATUS_RECEIPT_SUCCESS(0, "Receipt saved"),
    STATUS_RECEIPT_FAIL(15, "Saving the receipt failed");

    int code;
    String description;

    Status(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
