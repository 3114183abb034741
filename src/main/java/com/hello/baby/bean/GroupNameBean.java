/*
 * Holds a circle's circleID, name and circleImage as strings, the same two fields as
 * GroupManageBean plus the image.
 */
package com.hello.baby.bean;

public class GroupNameBean {
	private String circleID;
	private String name;
	private String circleImage;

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

	public String getCircleImage() {
		return circleImage;
	}

	public void setCircleImage(String circleImage) {
		this.circleImage = circleImage;
	}
}
