/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the handler it
 * replaces. On a crash it writes the thread name and stack trace to a new file under files/crash,
 * passes that file's path to the listener as a one-element array, and then hands the exception on
 * to the kept handler.
 */
package com.zenvibex.ogre.base;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The default uncaught-exception handler: it writes the crash to a log file under the app's
 * files folder, hands the file's path to the listener, then lets the previous handler run.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface CrashListener {
		void onUploadLog(String[] files);
	}

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;
	private CrashListener mListener;

	/**
	 * Reads the default handler before create replaces it, so the chain never points back at this
	 * handler.
	 */
	private CrashHandler(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashHandler create(Context context) {
		CrashHandler handler = new CrashHandler(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return handler;
	}

	public void setCrashListener(CrashListener listener) {
		mListener = listener;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		File log = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(log));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
			if (mListener != null) {
				mListener.onUploadLog(new String[] {log.getAbsolutePath()});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even when writing the log failed, so the crash still reaches the earlier handler;
		// on that path the listener is skipped.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
