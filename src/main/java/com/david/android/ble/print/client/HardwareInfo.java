/*
 * Holds raw hardware-info bytes; wrap stores them, turning null into empty.
 */
package com.david.android.ble.print.client;

/**
 * 硬件信息，fff7特征读出的全部内容
 */
public class HardwareInfo {

	public byte[] raw = new byte[0];

	public HardwareInfo wrap(byte[] value) {
		raw = value == null ? new byte[0] : value;
		return this;
	}
}
