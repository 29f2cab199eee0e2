/*
 * Declares a BLE print client whose setup, listener and lifecycle methods return the client
 * itself, so calls can be chained.
 */
package com.david.android.ble.print.client;

import android.bluetooth.BluetoothDevice;

import java.io.InputStream;

/**
 * BLE打印客户端
 */
public interface IBleClient {

	enum State {
		DISCONNECTED, CONNECTING, CONNECTED
	}

	IBleClient setDevice(BluetoothDevice d);

	BluetoothDevice device();

	IBleClient addListener(IStatusListener l);

	IBleClient removeListener(IStatusListener l);

	IBleClient start();

	IBleClient stop();

	IBleClient dispose();

	IBleClient write(byte[] bytes, String desc);

	/**
	 * The size goes with the stream because an InputStream does not report its own length.
	 */
	IBleClient write(InputStream bis, int size, String desc);

	void onConnectTimeoutWhenStarted(int cost);

	void onConnectTimeoutWhenProcessing(int cost);

	boolean hasRemain();

	boolean isBetweenPrint();
}
