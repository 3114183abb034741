/*
 * Stand-in for the Umeng analytics SDK: no registry serves it. It sends and keeps nothing; the
 * page start/end and resume/pause calls the screens make do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
