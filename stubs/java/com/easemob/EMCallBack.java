/*
 * Stand-in for the EaseMob chat SDK (callback of its calls): no registry serves it. See
 * com.easemob.chat.EMChatManager for the local, in-memory chat behind it.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
