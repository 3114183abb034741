/*
 * Holds one kid's id, name, image, sex and status as strings, the element type of AttendanceBean's
 * two lists.
 */
package com.hello.baby.bean;

/**
 * A kid in an attendance list. status: 1 present, 2 sick, 3 personal leave, 4 unknown.
 */
public class AttendanceKidsBean {
	private String kidID;
	private String kidName;
	private String kidImage;
	private String kidSex;
	/**
	 * The status code is text, so compare it with equals rather than ==; no value range is
	 * enforced here.
	 */
	private String status;

	public String getKidID() {
		return kidID;
	}

	public void setKidID(String kidID) {
		this.kidID = kidID;
	}

	public String getKidName() {
		return kidName;
	}

	public void setKidName(String kidName) {
		this.kidName = kidName;
	}

	public String getKidImage() {
		return kidImage;
	}

	public void setKidImage(String kidImage) {
		this.kidImage = kidImage;
	}

	public String getKidSex() {
		return kidSex;
	}

	public void setKidSex(String kidSex) {
		this.kidSex = kidSex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
