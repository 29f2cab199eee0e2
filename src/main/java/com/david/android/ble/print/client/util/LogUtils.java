package com.david.android.ble.print.client.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class LogUtils {

	public static final String TAG = "xprint";

	private static File logFile = null;
	/**
	 * Holds at most 32 entries; once it is full, put() blocks the logging caller until the writer
	 * catches up.
	 */
	private static final BlockingQueue<String> POOL = new LinkedBlockingQueue<String>(32);
	private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");

	/**
	 * Started from the static block, so the writer runs as soon as the class is loaded.
	 */
	private static StoreThread thread = new StoreThread();

	static {
		thread.start();
	}

	static class StoreThread extends Thread {
		boolean running = true;
		public StoreThread() {
			super("write-log-thread");
			setPriority(MIN_PRIORITY);
		}

		@Override
		public void run() {
			String entry = null;
			while (running) {
				try {
					entry = POOL.take();

					if (logFile == null) {
						// Resolved once per process; the size check below also runs only this
						// once.
						logFile = new File(Environment.getExternalStorageDirectory(), "xprint-debug.log");
						// A file over 128000 bytes is deleted, and writing starts again from an
						// empty file.
						if (logFile.length() > 128000)
							logFile.delete();
					}
					FileOutputStream fos = null;
					try {
						// Opened in append mode for each entry.
						fos = new FileOutputStream(logFile, true);
						OutputStreamWriter writer = new OutputStreamWriter(fos);
						try {
							writer.write(entry);
						} finally {
							writer.close();
						}
					} catch (Exception e) {
						Log.e(TAG, "failed to write log file", e);
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch(Exception e) {}
						}
					}

				} catch (InterruptedException e) {
					;
				}	
			}

			thread = null;
		}
	};

	/*
	 * Send an INFO log message. xprint tag is automatically added.
	 *
	 * @param msg The message you would like logged.
	 */
	public static void i(String msg) {
		Log.i(TAG, msg);
		write(format("INFO", msg));
	}

	/*
	 * Send a DEBUG log message. xprint tag is automatically added.
	 *
	 * @param msg The message you would like logged.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
		write(format("DEBUG", msg));
	}

	/*
	 * Send a WARN log message. xprint tag is automatically added.
	 *
	 * @param msg The message you would like logged.
	 */
	public static void w(String msg) {
		Log.w(TAG, msg);
		write(format("WARN", msg));
	}

	/*
	 * Send an ERROR log message. xprint tag is automatically added.
	 *
	 * @param msg The message you would like logged.
	 */
	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
		write(format("ERROR", msg, e));
	}

	private static String formatException(Throwable e) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			PrintStream pos = new PrintStream(baos);
			e.printStackTrace(pos);
			pos.close();
		} catch (Exception ex) {
			Log.e(TAG, "formatException error!"+ex.getMessage(), ex.getCause());
		}
		return baos.toString();
	}

	private static String format(String level, String msg) {
		// Example line: "05-14 09:03:27 DEBUG :msg" followed by CRLF.
		return String.format("%s %s :%s\r\n", format(new Date()), level, msg);
	}

	private static String format(String level, String msg, Throwable e) {
		return String.format("%s %s :%s %s\r\n", format(new Date()), level, msg, formatException(e));
	}

	/**
	 * Synchronized because SimpleDateFormat is not thread-safe and callers log from several
	 * threads.
	 */
	private static synchronized String format(Date date) {
		return sdf.format(date);
	}

	private static void write(String entry) {
		try {
			POOL.put(entry);

			// Starts a new writer if the previous one has ended.
			if (thread == null) {
				thread = new StoreThread();
				thread.start();
			}
		} catch (InterruptedException e) {
			;
		}
	}
}
