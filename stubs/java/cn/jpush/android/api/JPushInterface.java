/*
 * Stand-in for the JPush push-service SDK: no registry serves it. Nothing is pushed; it keeps the
 * init call, the debug mode and the alias (with tags) set at login, for reading.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static boolean mInited;
	private static boolean mDebugMode;
	private static String mAlias;
	private static Set<String> mTags;

	public static void setDebugMode(boolean debug) {
		mDebugMode = debug;
	}

	public static void init(Context context) {
		mInited = true;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		mAlias = alias;
		mTags = tags;
	}

	public static boolean isInited() {
		return mInited;
	}

	public static boolean isDebugMode() {
		return mDebugMode;
	}

	public static String getAlias() {
		return mAlias;
	}

	public static Set<String> getTags() {
		return mTags;
	}
}
