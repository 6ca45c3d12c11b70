package com.YXCom.extend;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class YxException implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "YxException";
	private static final YxException INSTANCE = new YxException();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static YxException getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Set up a second time, it must not hand on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
