/*
 * Holds an unread count as text in num, with lastUserImage alongside it; both are null until set.
 */
package com.hello.baby.bean;

public class UnReadNumBean {
	private String num;
	private String lastUserImage;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLastUserImage() {
		return lastUserImage;
	}

	public void setLastUserImage(String lastUserImage) {
		this.lastUserImage = lastUserImage;
	}
}
