package com.DrateRex.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A thread that reads the process's logcat output and hands over each line in onNewline, until
 * stopCatter is called or the reader ends.
 */
public abstract class LogcatProcessor extends Thread {
	private static final String[] LOGCAT_CMD = new String[] { "logcat", "-v", "time" };

	private Process logcatProc;
	private volatile boolean mShouldRun = true;

	public LogcatProcessor() {
		super("LogcatProcessor");
	}

	@Override
	public void run() {
		BufferedReader reader = null;
		try {
			logcatProc = Runtime.getRuntime().exec(LOGCAT_CMD);
			reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
			String line;
			while (mShouldRun && (line = reader.readLine()) != null) {
				onNewline(line);
			}
		} catch (IOException e) {
			if (mShouldRun) onError("Error reading from logcat process", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
			stopCatter();
		}
	}

	public abstract void onNewline(String line);

	public abstract void onError(String msg, Throwable e);

	/**
	 * Stops reading and ends the logcat process.
	 */
	public synchronized void stopCatter() {
		mShouldRun = false;
		if (logcatProc != null) {
			logcatProc.destroy();
			logcatProc = null;
		}
	}
}
