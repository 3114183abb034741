/*
 * Stand-in for the helper base of the EaseMob chat SDK's app library: no registry serves it.
 * The app's helper (com.hello.baby.DemoHXSDKHelper) extends it; the one instance made is the one
 * getInstance() returns; onInit has nothing to set up.
 */
package com.applib.controller;

import android.content.Context;

public class HXSDKHelper {

	private static HXSDKHelper me;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
	}
}
