/*
 * Holds two lists of AttendanceKidsBean for the class named by kinderID and classID, with plain
 * accessors.
 */
package com.hello.baby.bean;

import java.util.List;

/**
 * One class's attendance for a day: kidList1 holds the kids marked present, kidList2 the others.
 */
public class AttendanceBean {
	private String kinderID;
	private String classID;
	/**
	 * Both lists are stored by reference and are null until set, so callers check before
	 * iterating.
	 */
	private List<AttendanceKidsBean> kidList1;
	private List<AttendanceKidsBean> kidList2;

	public String getKinderID() {
		return kinderID;
	}

	public void setKinderID(String kinderID) {
		this.kinderID = kinderID;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public List<AttendanceKidsBean> getKidList1() {
		return kidList1;
	}

	public void setKidList1(List<AttendanceKidsBean> kidList1) {
		this.kidList1 = kidList1;
	}

	public List<AttendanceKidsBean> getKidList2() {
		return kidList2;
	}

	public void setKidList2(List<AttendanceKidsBean> kidList2) {
		this.kidList2 = kidList2;
	}
}
