/*
 * Reconnects a BLE client after a disconnect or failed connect while the client still reports data
 * remaining. It does this by waking a RetryAgent whose doTry callback calls start on the client.
 * The device address of each successful connection is saved under "ble-address".
 */
package com.david.android.ble.print.client.internal;

import android.content.Context;

import com.david.android.ble.print.client.DefaultStatusListener;
import com.david.android.ble.print.client.IBleClient;
import com.david.android.ble.print.client.util.LogUtils;
import com.david.android.ble.print.client.util.PrefHelper;
import com.david.android.ble.print.client.util.RetryAgent;

public class RetryStatusListener extends DefaultStatusListener implements RetryAgent.ITryListener {
	private Context context = null;
	private IBleClient bleClient = null;
	private RetryAgent retryAgent = null;
	
	/**
	 * Starts the retry thread at construction; RetryAgent creates a Handler on the calling thread,
	 * so this must run on a thread that has a Looper.
	 */
	private RetryStatusListener() {
		retryAgent = new RetryAgent(this);
		retryAgent.start();
	}

	public RetryStatusListener(Context context, IBleClient client) {
		this();
		this.context = context;
		this.bleClient = client;
	}

	@Override
	public void doTry() {
		LogUtils.i("retry agent: try to reconnect");
		bleClient.start();
	}

	@Override
	public void onConnectSuccess(IBleClient client) {
		// Stored through PrefHelper, so later reads with the same key return this address instead
		// of an empty string.
		PrefHelper.setString(context, "ble-address", client.device().getAddress());
	}

	@Override
	public void onDisconnect(IBleClient client, String address) {
		if (client.hasRemain()) {
			retryAgent.startTry();
		}
	}

	@Override
	public void onConnectFailure(IBleClient client, String address) {
		if (client.hasRemain()) {
			retryAgent.startTry();
		}
	}
}
