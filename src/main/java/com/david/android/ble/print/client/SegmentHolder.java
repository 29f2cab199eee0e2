/*
 * Builds one piece of an outgoing write through chained calls: s marks a start whose body holds
 * the size, wrap carries data, and e marks the end.
 */
package com.david.android.ble.print.client;

import java.nio.ByteBuffer;

/**
 * 一个待写出的片段：开始标(带总长度)、最多20个byte的流片段、或结束标
 */
public class SegmentHolder {

	/** 结束标的内容 */
	public static final byte[] END = {0};

	public boolean start = false;
	public boolean end = false;
	public String desc;
	public byte[] body;

	/**
	 * 开始标，body为4个byte的总长度(大端)
	 */
	public SegmentHolder s(int size) {
		start = true;
		// For example, a size of 300 gives the body {0, 0, 1, 44}.
		body = ByteBuffer.allocate(4).putInt(size).array();
		return this;
	}

	public SegmentHolder wrap(byte[] segment) {
		body = segment;
		return this;
	}

	public SegmentHolder e() {
		end = true;
		body = END;
		return this;
	}

	public SegmentHolder desc(String d) {
		desc = d;
		return this;
	}
}
