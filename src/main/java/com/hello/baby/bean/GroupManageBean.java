/*
 * Pairs a circle's circleID with its name, both strings with plain accessors.
 */
package com.hello.baby.bean;

public class GroupManageBean {
	private String circleID;
	private String name;

	public String getCircleID() {
		return circleID;
	}

	public void setCircleID(String circleID) {
		this.circleID = circleID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
