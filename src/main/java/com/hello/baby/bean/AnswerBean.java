/*
 * Holds one answer, the element type of QuestionDetailBean's answer list: the writer's userID,
 * userName and userImage, the content and the dateTime, all strings that stay null until set.
 */
package com.hello.baby.bean;

public class AnswerBean {
	private String answerID;
	private String userID;
	private String userName;
	private String userImage;
	private String content;
	/**
	 * Kept as unparsed text; nothing here formats or checks it.
	 */
	private String dateTime;

	public String getAnswerID() {
		return answerID;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}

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

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
