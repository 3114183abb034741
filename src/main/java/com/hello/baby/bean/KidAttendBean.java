package com.hello.baby.bean;

/**
 * A kid on the parent home: status as in attendance (1 present, 2 sick, 3 personal leave),
 * isConfirm "1" once the parent has confirmed.
 */
public class KidAttendBean {
	private String kidID;
	private String kidName;
	private String status;
	private String isConfirm;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsConfirm() {
		return isConfirm;
	}

	public void setIsConfirm(String isConfirm) {
		this.isConfirm = isConfirm;
	}
}
