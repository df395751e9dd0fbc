/*
 * A single shared handler that init makes the process-wide default. On an uncaught exception it
 * logs it, writes the stack trace to a timestamped file under the app's files directory, and then
 * passes it to the default handler that was installed before. Crashes are caught only after init
 * has run, and without a context the file step is skipped.
 */
package com.DrateRex.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

import com.DrateRex.utils.Log;

/**
 * The app's uncaught-exception handler: it logs the crash, keeps its stack trace in
 * files/crash/crash-<time>.log, then hands the exception to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String THIS_FILE = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Calling init again only replaces the context. The check stops the handler from recording
	 * itself as the previous one, which would make uncaughtException call itself without end.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(THIS_FILE, "Uncaught exception in thread " + thread.getName(), ex);
		// The file is written before delegating, since the previous handler may end the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		if (mContext == null) return;
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		File dir = new File(mContext.getFilesDir(), "crash");
		// If the folder can't be made, the trace is kept only in the log.
		if (!dir.exists() && !dir.mkdirs()) return;
		// Locale.US keeps the digits ASCII. Names go down to the second, so two crashes in the
		// same second write the same file and the later one replaces the earlier.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"))) {
			writer.write(trace.toString());
		} catch (Exception e) {
			Log.e(THIS_FILE, "Cannot save crash info", e);
		}
	}
}
