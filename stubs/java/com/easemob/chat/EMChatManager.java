/*
 * Stand-in for the EaseMob chat SDK's chat manager: no registry serves it. A local, in-memory
 * chat with no network: login always answers onSuccess, and the logged-in account has one
 * conversation with each other account (user or group), made on first use and kept for the life
 * of the process.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Keeps the account and answers onSuccess at once, on the calling thread; any password is taken.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	/**
	 * The account of the last login, or null.
	 */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * The conversations live in memory already; nothing to load.
	 */
	public void loadAllConversations() {
	}

	/**
	 * The logged-in account's conversation with this account, made empty on first use.
	 */
	public synchronized EMConversation getConversation(String username) {
		String key = currentUser + "/" + username;
		EMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}
}
