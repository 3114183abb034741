/*
 * Holds one image address in a field named avatar, which TeacherChatAdapter loads into a photo
 * slot.
 */
package com.hello.baby.bean;

public class StatusImageBean {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
