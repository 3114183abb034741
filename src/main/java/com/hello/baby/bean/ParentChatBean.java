/*
 * Carries the same chat fields as TeacherChatBean except messageID, image and dateTime, so it
 * holds no shared-photo data.
 */
package com.hello.baby.bean;

import java.util.ArrayList;

/**
 * A chat row of the parent and relative lists. group "1" marks a group chat; unReadMsgCount,
 * contentStr, date and dateStr come from the local conversation.
 */
public class ParentChatBean {
	private String chatID;
	private String chatAccount;
	private String name;
	private String avatar;
	private String group;
	/**
	 * Declared as ArrayList rather than List, so the setter needs that concrete type; null until
	 * set.
	 */
	private ArrayList<String> members;
	/**
	 * Held as text, so callers compare it with "0" or parse it rather than test a number.
	 */
	private String unReadMsgCount;
	private String contentStr;
	/**
	 * The only numeric field; it defaults to 0 until set. dateStr is a separate string, and
	 * nothing here derives one from the other.
	 */
	private long date;
	private String dateStr;

	public String getChatID() {
		return chatID;
	}

	public void setChatID(String chatID) {
		this.chatID = chatID;
	}

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public ArrayList<String> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<String> members) {
		this.members = members;
	}

	public String getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(String unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
}
