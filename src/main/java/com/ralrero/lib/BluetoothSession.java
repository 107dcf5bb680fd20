package com.ralrero.lib;

import com.ralrero.lib.bluetooth.BluetoothStatusClass;
import com.ralrero.lib.bluetooth.BluetoothUserActionClass;

/**
 * The state of the one Bluetooth session: its connection status and the last user request.
 * reset() returns both to their start values (DISCONNECTED, UNKNOWN).
 */
public class BluetoothSession {
	private static BluetoothSession m_inst = null;

	public BluetoothStatusClass status;
	public BluetoothUserActionClass userAction;

	public static BluetoothSession getInstance() {
		if (m_inst == null) {
			m_inst = new BluetoothSession();
		}
		return m_inst;
	}

	private BluetoothSession() {
		reset();
	}

	public synchronized void reset() {
		status = new BluetoothStatusClass();
		userAction = new BluetoothUserActionClass();
	}
}
