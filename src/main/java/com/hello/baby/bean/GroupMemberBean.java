/*
 * Pairs a member's userID with userName, both strings that stay null until set.
 */
package com.hello.baby.bean;

public class GroupMemberBean {
	private String userID;
	private String userName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
