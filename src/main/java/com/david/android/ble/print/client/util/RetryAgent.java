/*
 * Runs a daemon thread that turns a startTry call into one delayed retry. The thread waits on a
 * condition and startTry signals it; after a one-second pause, the listener's doTry is posted to
 * the handler's thread.
 */
package com.david.android.ble.print.client.util;

import android.os.Handler;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RetryAgent extends Thread {

	public static interface ITryListener {
		void doTry();
	}

	public final static int DEFAULT_DURATION = 1; // in sec
	static private final int DEFAULT_FACTOR = 2;

	private int seconds = DEFAULT_DURATION;
	private int backoffFactor = DEFAULT_FACTOR;
	private int maxDuration = DEFAULT_DURATION * 5;

	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	/**
	 * Bound to the looper of the thread that constructs the agent, so doTry runs there and not on
	 * this thread.
	 */
	private Handler handler = new Handler();

	private ITryListener listener;

	public RetryAgent(ITryListener l) {
		super("RetryAgent");
		this.setDaemon(true);
		this.setPriority(Thread.MIN_PRIORITY);
		listener = l;
	}

	public RetryAgent factor(int factor) {
		// Clamped to at least 1; for example, factor(0) and factor(-3) both store 1.
		backoffFactor = Math.max(1, factor);
		return this;
	}

	public void startTry() {
		try {
			lock.lock();
			// A condition keeps no record of signals, so a call made while run is sleeping rather
			// than awaiting produces no extra try.
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public void ok() {
		seconds = DEFAULT_DURATION; // reset the duration
	}

	@Override
	public void run() {
		// An interrupt during either the wait or the sleep ends the thread for good.
		while (true) {
			try {
				try {
					lock.lock();
					condition.await();
				} finally {
					lock.unlock();
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.doTry();
					}});
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
