/*
 * Holds one comment as strings, tied to a post through messageID, with re and reUserName
 * describing a reply.
 */
package com.hello.baby.bean;

/**
 * A comment on the post messageID, also a praise entry. re is "1" for a reply to reUserName.
 */
public class StatusCommentBean {
	private String commentID;
	private String messageID;
	private String userID;
	/**
	 * Lower-case username, unlike userName in the other beans; the accessors are getUsername and
	 * setUsername.
	 */
	private String username;
	private String content;
	/**
	 * UnReadCommentAdapter adds the reply prefix and reUserName only when this is exactly "1";
	 * null or any other value shows the bare content.
	 */
	private String re;
	private String reUserName;

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public String getReUserName() {
		return reUserName;
	}

	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}
}
