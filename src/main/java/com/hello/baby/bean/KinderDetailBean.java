/*
 * Holds name, image, address, phone and describes as strings; it has no id field, so the caller
 * must already know which record it belongs to.
 */
package com.hello.baby.bean;

public class KinderDetailBean {
	private String name;
	private String image;
	private String address;
	/**
	 * Kept as text, so leading zeros and symbols survive.
	 */
	private String phone;
	private String describes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}
}
