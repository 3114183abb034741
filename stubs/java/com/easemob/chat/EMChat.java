/*
 * Stand-in for the EaseMob chat SDK's entry point: no registry serves it. The chat is local and
 * in memory (see EMChatManager), so there is nothing to start or log: both calls do nothing.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}
