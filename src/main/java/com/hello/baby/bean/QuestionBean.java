/*
 * Holds one question: the asker's userID, userName and userImage, the content and dateTime, its
 * photos as StatusImageBean entries, and answerCount.
 */
package com.hello.baby.bean;

import java.util.List;

public class QuestionBean {
	private String questionID;
	private String userID;
	private String userName;
	private String userImage;
	private String content;
	private String dateTime;
	/**
	 * Each photo's URL is in its avatar field; null until set.
	 */
	private List<StatusImageBean> image;
	/**
	 * A text count, not the size of any list here; this bean carries no answers, while
	 * QuestionDetailBean does.
	 */
	private String answerCount;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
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

	public List<StatusImageBean> getImage() {
		return image;
	}

	public void setImage(List<StatusImageBean> image) {
		this.image = image;
	}

	public String getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
}
