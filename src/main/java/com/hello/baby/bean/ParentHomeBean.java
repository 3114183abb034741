/*
 * Wraps the list of KidAttendBean entries; the list is stored by reference and is null until set.
 */
package com.hello.baby.bean;

import java.util.List;

public class ParentHomeBean {
	private List<KidAttendBean> kidAttend;

	public List<KidAttendBean> getKidAttend() {
		return kidAttend;
	}

	public void setKidAttend(List<KidAttendBean> kidAttend) {
		this.kidAttend = kidAttend;
	}
}
