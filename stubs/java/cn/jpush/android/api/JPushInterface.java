/*
 * Stand-in for the JPush push-service SDK: no registry serves it. Nothing is pushed; it keeps the
 * alias set at login, for reading.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static String mAlias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		mAlias = alias;
	}

	public static String getAlias() {
		return mAlias;
	}
}
