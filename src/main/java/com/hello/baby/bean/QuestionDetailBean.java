/*
 * Holds a question's detail: the asker's userID, content, dateTime, photos and answerCount, plus
 * the answers as AnswerBean entries.
 */
package com.hello.baby.bean;

import java.util.List;

public class QuestionDetailBean {
	private String userID;
	private String content;
	private String dateTime;
	private List<StatusImageBean> image;
	/**
	 * Set on its own; nothing here keeps it equal to the size of the answer list.
	 */
	private String answerCount;
	private List<AnswerBean> answer;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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

	public List<AnswerBean> getAnswer() {
		return answer;
	}

	public void setAnswer(List<AnswerBean> answer) {
		this.answer = answer;
	}
}
