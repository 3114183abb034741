/*
 * Holds a notice's id, title, content and dateTime as strings with plain accessors.
 */
package com.hello.baby.bean;

public class NoticeBean {
	private String noticeID;
	private String title;
	private String content;
	/**
	 * Unparsed text, null until set.
	 */
	private String dateTime;

	public String getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
