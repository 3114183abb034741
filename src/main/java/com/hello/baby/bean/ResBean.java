/*
 * Holds one resource as thirteen strings, from resID, type and title through the download, praise
 * and favorite counts to the isPraise and isFavorite flags.
 */
package com.hello.baby.bean;

public class ResBean {
	private String resID;
	/**
	 * Text, with no values checked here.
	 */
	private String type;
	private String title;
	private String describe;
	/**
	 * A single image string, unlike the StatusImageBean lists used by posts and questions.
	 */
	private String image;
	private String username;
	private String kname;
	private String dateTime;
	/**
	 * All counts are text; e.g. to add one praise, "4" must be parsed to 4, incremented and stored
	 * back as "5".
	 */
	private String downCount;
	private String praiseCount;
	/**
	 * Flags are strings compared with equals; this class does not keep each flag in step with its
	 * count.
	 */
	private String isPraise;
	private String favoriteCount;
	private String isFavorite;

	public String getResID() {
		return resID;
	}

	public void setResID(String resID) {
		this.resID = resID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getKname() {
		return kname;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDownCount() {
		return downCount;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
}
