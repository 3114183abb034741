/*
 * Holds one post's messageID, content, dateTime and photos as StatusImageBean entries; unlike
 * CircleStatusBean it has no author, counts or comments.
 */
package com.hello.baby.bean;

import java.util.List;

public class PersonStatusBean {
	private String messageID;
	private String content;
	private String dateTime;
	/**
	 * Null until set; check before iterating.
	 */
	private List<StatusImageBean> image;

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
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
}
