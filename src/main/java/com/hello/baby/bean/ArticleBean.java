/*
 * Plain holder for an article's id, title, content, author username and dateTime, each a string
 * with a getter and setter and null until set.
 */
package com.hello.baby.bean;

public class ArticleBean {
	private String articleID;
	private String title;
	private String content;
	private String username;
	/**
	 * Kept as a string, so parsing or ordering by time is left to callers.
	 */
	private String dateTime;

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
