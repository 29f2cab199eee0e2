/*
 * Despite its name, it listens for Bluetooth adapter state broadcasts. When the adapter turns on
 * and the client has data remaining, it restarts the client after a delay; when the adapter starts
 * turning off, it stops the client at once. Other actions and states are ignored.
 */
package com.david.android.ble.print.client.internal;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.david.android.ble.print.client.IBleClient;
import com.david.android.ble.print.client.util.LogUtils;

public class WifiStatusChangeReceiver extends BroadcastReceiver {
	private IBleClient bleClient;
	private Handler handler;
	private WifiStatusChangeReceiver() {}
	public WifiStatusChangeReceiver(Handler handler, IBleClient bleClient) {
		this();
		this.handler = handler;
		this.bleClient = bleClient;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			int bluetoothState = 
					intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
			switch (bluetoothState) {
			case BluetoothAdapter.STATE_ON:
				if (bleClient != null) {
					if (bleClient.hasRemain()) {
						LogUtils.d("++++++++Bluetooth Turn on, and the bleclient has segment to write, so we start the client.");
						// Start is not called here but posted to the supplied handler, so it runs
						// 2000 ms later on that handler's thread.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								bleClient.start();
							}
						}, 2000);	
					}
				}
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				if (bleClient != null) {
					LogUtils.d("+++++++++Bluetooth Turn off, so we stop the bleclient");
					bleClient.stop();
				}
				break;
			default:
				break;
			}
		}
	}
}
