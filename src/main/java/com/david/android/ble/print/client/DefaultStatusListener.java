/*
 * Implements every IStatusListener callback as an empty method, so a subclass overrides only the
 * events it cares about.
 */
package com.david.android.ble.print.client;

/**
 * 空实现，按需覆写
 */
public class DefaultStatusListener implements IStatusListener {

	/**
	 * Each method ignores its arguments and returns at once, and the class keeps no fields, so one
	 * instance can be added to several clients.
	 */
	@Override
	public void onConnecting(IBleClient client) {}

	@Override
	public void onConnectSuccess(IBleClient client) {}

	@Override
	public void onConnectFailure(IBleClient client, String reason) {}

	@Override
	public void onDisconnect(IBleClient client, String reason) {}

	@Override
	public void onServiceNotSupported(IBleClient client, String uuid) {}

	@Override
	public void onCharacterNotSupported(IBleClient client, String uuid) {}

	@Override
	public void onHardwareInfo(IBleClient client, HardwareInfo info) {}

	@Override
	public void onWriteStarted(IBleClient client, String desc) {}

	@Override
	public void onWriteEnded(IBleClient client, String desc) {}

	@Override
	public void onTryPrintTimeoutAtStarted(IBleClient client) {}

	@Override
	public void onTryPrintTimeoutAtProcessing(IBleClient client) {}

	@Override
	public void onTryPrintFailureAtProcessing(IBleClient client) {}
}
