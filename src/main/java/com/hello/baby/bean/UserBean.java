/*
 * Holds a user's uid, name, avatar, sex, phone and role as strings with plain accessors.
 */
package com.hello.baby.bean;

public class UserBean {
	/**
	 * The id field is named uid here, not userID as in the other beans.
	 */
	private String uid;
	private String name;
	private String avatar;
	private String sex;
	private String phone;
	/**
	 * Text, with no values checked here.
	 */
	private String role;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
