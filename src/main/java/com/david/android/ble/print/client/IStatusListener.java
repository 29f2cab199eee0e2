/*
 * Callbacks for each stage of connecting and printing. Each one receives the client, so one
 * listener can serve several clients.
 */
package com.david.android.ble.print.client;

/**
 * 流程状态监听，回调都在主线程
 */
public interface IStatusListener {

	void onConnecting(IBleClient client);

	void onConnectSuccess(IBleClient client);

	/**
	 * reason is a text description; onDisconnect also passes one.
	 */
	void onConnectFailure(IBleClient client, String reason);

	void onDisconnect(IBleClient client, String reason);

	void onServiceNotSupported(IBleClient client, String uuid);

	void onCharacterNotSupported(IBleClient client, String uuid);

	void onHardwareInfo(IBleClient client, HardwareInfo info);

	void onWriteStarted(IBleClient client, String desc);

	void onWriteEnded(IBleClient client, String desc);

	void onTryPrintTimeoutAtStarted(IBleClient client);

	void onTryPrintTimeoutAtProcessing(IBleClient client);

	void onTryPrintFailureAtProcessing(IBleClient client);
}
