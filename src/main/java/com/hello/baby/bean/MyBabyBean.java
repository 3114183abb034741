/*
 * Holds a kid's profile as strings: kidID, name, avatar, sex, birthday, height and weight, each
 * with a plain getter and setter.
 */
package com.hello.baby.bean;

public class MyBabyBean {
	private String kidID;
	private String name;
	private String avatar;
	private String sex;
	/**
	 * Not parsed or checked here.
	 */
	private String birthday;
	/**
	 * Height and weight are text with no unit recorded here; parse them before comparing or
	 * computing.
	 */
	private String height;
	private String weight;

	public String getKidID() {
		return kidID;
	}

	public void setKidID(String kidID) {
		this.kidID = kidID;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
