/*
 * Stand-in for the Umeng analytics SDK: no registry serves it. It sends nothing; it only records
 * the page start/end and resume/pause calls the screens make, in call order, for reading.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	private static final List<String> mEvents = new ArrayList<String>();

	public static synchronized void onPageStart(String page) {
		mEvents.add("onPageStart " + page);
	}

	public static synchronized void onPageEnd(String page) {
		mEvents.add("onPageEnd " + page);
	}

	public static synchronized void onResume(Context context) {
		mEvents.add("onResume " + context.getClass().getSimpleName());
	}

	public static synchronized void onPause(Context context) {
		mEvents.add("onPause " + context.getClass().getSimpleName());
	}

	/**
	 * The calls recorded so far, e.g. "onPageStart ArticleListActivity", "onResume MainActivity".
	 */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(mEvents);
	}
}
