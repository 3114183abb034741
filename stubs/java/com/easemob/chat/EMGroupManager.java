/*
 * Stand-in for the EaseMob chat SDK's group manager: no registry serves it. Group chats are
 * conversations keyed by the group account (EMChatManager.getConversation), so there are no
 * groups to load.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
