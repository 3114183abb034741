package com.hello.baby.bean;

/**
 * One day of the class schedule: the morning and afternoon lessons.
 */
public class ScheduleBean {
	private String time;
	private String am;
	private String pm;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}
}
