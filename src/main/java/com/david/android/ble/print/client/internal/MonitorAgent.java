/*
 * Runs a watchdog thread that, once armed by a trigger method, waits a fixed time and then reports
 * a connection timeout to the listener on the main thread. Each trigger method sets `which` and
 * `tick` under the lock and signals the condition. run then wakes, sleeps, posts a message whose
 * code is `which` if `tick` is still set, and clears `tick` so the next trigger can arm it again.
 * cancel ends the loop by interrupting the thread.
 */
package com.david.android.ble.print.client.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.david.android.ble.print.client.util.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MonitorAgent extends Thread {
	public interface OnMonitorTimeoutListener {
		void onConnectTimeoutWhenStarted(int cost);
		void onConnectTimeoutWhenProcessing(int cost);
	}
	
	static final int MESSAGE_CONN_STARTED_TIMEOUT = 1;
	static final int MESSAGE_CONN_PROCESSING_TIMEOUT = 2;
	static final int CONN_STARTED = 1;
	static final int CONN_PROCESSING = 2;
	public static final int TEN = 10;
	public static final int TWENTY = 20;
	boolean running = true;
	/**
	 * Holds CONN_STARTED or CONN_PROCESSING; these values equal the MESSAGE_ codes, so run passes
	 * it straight through as the message `what`.
	 */
	int which = CONN_STARTED;
	/**
	 * Volatile because run reads it outside the lock after sleeping; while it is true, both
	 * trigger methods return without re-arming.
	 */
	volatile boolean tick = false;
	Lock lock = new ReentrantLock();
	Condition cond = lock.newCondition();

	OnMonitorTimeoutListener listener = null;
	
	public MonitorAgent(OnMonitorTimeoutListener l) {
		super("MonitorAgent-Thread");
		listener = l;
	}
	
	@Override
	public void run() {
		LogUtils.d("+MonitorAgent: thread started");
		while (running) {
			try {
				lock.lock();
				// Loops on the flag rather than awaiting once, so a spurious wakeup does not start
				// a countdown.
				while (!tick) {
					LogUtils.d("+MonitorAgent: wait for tick signals");
					cond.await();
				}
			} catch (InterruptedException e) {
				currentThread().interrupt();
				break;
			}
			finally {
				lock.unlock();
			}
			
			try {
				LogUtils.d("+MonitorAgent: sleep 10s");
				TimeUnit.SECONDS.sleep(TEN);
				if (tick) { //triggered
					// arg1 carries the elapsed seconds: the first report carries 10, and in the
					// processing case a second report 20 seconds later carries 30.
					handler.obtainMessage(which, TEN, 0).sendToTarget();
					if (which == CONN_PROCESSING) {
						LogUtils.d("+MonitorAgent: sleep 20s");
						TimeUnit.SECONDS.sleep(TWENTY);
						if (tick) { //triggered
							handler.obtainMessage(which, TEN + TWENTY, 0).sendToTarget();
						}
					}
				}
			} catch (InterruptedException e) {
				currentThread().interrupt();
				break;
			}
			LogUtils.d("+MonitorAgent: set tick false (run)");
			tick = false;
		}
		LogUtils.d("+MonitorAgent: thread quit.");
		// Cleared so that messages still queued on the main looper after the thread quits reach no
		// listener.
		listener = null;
	}

	public void cancel() {
		LogUtils.d("+MonitorAgent: set tick false (cancel)");
		tick = false;
		running = false;
		// The interrupt wakes the thread from await or sleep, and each catch then breaks out of
		// the loop.
		this.interrupt();
	}
	
	public void triggerConnStarted() {
		if (tick == true) {
			LogUtils.d("+MonitorAgent: ticking, so can not trigger (triggerConnStarted)");
			return;
		}
		try {
			lock.lock();
			which = CONN_STARTED;
			LogUtils.d("+MonitorAgent: set tick true (triggerConnStarted)");
			tick = true;
			cond.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public void triggerConnProceesing() {
		if (tick == true) {
			LogUtils.d("+MonitorAgent: ticking, so can not trigger (triggerConnProceesing)");
			return;
		}
		try {
			lock.lock();
			which = CONN_PROCESSING;
			LogUtils.d("+MonitorAgent: set tick true (triggerConnProceesing)");
			tick = true;
			cond.signalAll();
		} finally {
			lock.unlock();
		}
	}

	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CONN_STARTED_TIMEOUT: {
				LogUtils.d("+MonitorAgent: handle MESSAGE_CONN_STARTED_TIMEOUT");
				if (listener != null)
					listener.onConnectTimeoutWhenStarted(msg.arg1);
			}
			break;
			case MESSAGE_CONN_PROCESSING_TIMEOUT: {
				LogUtils.d("+MonitorAgent: handle MESSAGE_CONN_PROCESSING_TIMEOUT");
				if (listener != null)
					listener.onConnectTimeoutWhenProcessing(msg.arg1);
			}
			break;
			default:
				break;
			}
		}
	};	
}
