/*
 * Holds one circle post as text fields plus three nested lists: StatusImageBean entries for its
 * photos, and StatusCommentBean entries for both praises and comments. Counts and flags are all
 * strings. Nothing here keeps a count such as praiseCount equal to the size of the matching list.
 * The retweet, retweetID and reDelete fields sit beside the post's own content and author fields.
 */
package com.hello.baby.bean;

import java.util.List;

/**
 * A post in a circle. isPraise is "1" when the user has praised it; retweet holds the original's
 * text for a retweet, whose retweetID is read while reDelete is "1".
 */
public class CircleStatusBean {
	private String messageID;
	private String userID;
	private String userName;
	private String userImage;
	private String content;
	private String dateTime;
	/**
	 * Each photo's URL sits in its avatar field, the way TeacherChatAdapter loads StatusImageBean
	 * entries; null until set.
	 */
	private List<StatusImageBean> image;
	/**
	 * All three counts are text and null when unset; parse them before doing any arithmetic.
	 */
	private String praiseCount;
	private String commentCount;
	private String retweetCount;
	/**
	 * A flag held as a string, so test it with equals against the literal.
	 */
	private String isPraise;
	/**
	 * Praises reuse StatusCommentBean, so both lists hold entries with the same fields.
	 */
	private List<StatusCommentBean> praise;
	/**
	 * Stored by reference and null until set; check before iterating.
	 */
	private List<StatusCommentBean> comment;
	private String retweet;
	private String retweetID;
	/**
	 * Text flag, read alongside retweetID.
	 */
	private String reDelete;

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

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getRetweetCount() {
		return retweetCount;
	}

	public void setRetweetCount(String retweetCount) {
		this.retweetCount = retweetCount;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public List<StatusCommentBean> getPraise() {
		return praise;
	}

	public void setPraise(List<StatusCommentBean> praise) {
		this.praise = praise;
	}

	public List<StatusCommentBean> getComment() {
		return comment;
	}

	public void setComment(List<StatusCommentBean> comment) {
		this.comment = comment;
	}

	public String getRetweet() {
		return retweet;
	}

	public void setRetweet(String retweet) {
		this.retweet = retweet;
	}

	public String getRetweetID() {
		return retweetID;
	}

	public void setRetweetID(String retweetID) {
		this.retweetID = retweetID;
	}

	public String getReDelete() {
		return reDelete;
	}

	public void setReDelete(String reDelete) {
		this.reDelete = reDelete;
	}
}
