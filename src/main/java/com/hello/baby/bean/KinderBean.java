/*
 * Holds a kinderID with its name and address, all strings with plain accessors and null until set.
 */
package com.hello.baby.bean;

public class KinderBean {
	private String kinderID;
	private String name;
	private String address;

	public String getKinderID() {
		return kinderID;
	}

	public void setKinderID(String kinderID) {
		this.kinderID = kinderID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
