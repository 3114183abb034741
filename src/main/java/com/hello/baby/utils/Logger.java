package com.hello.baby.utils;

import android.util.Log;

import com.hello.baby.BuildConfig;

/**
 * Writes to the Android log in debug builds only.
 */
public class Logger {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}
}
