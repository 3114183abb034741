/*
 * Wraps a single inviteCode string with a getter and setter.
 */
package com.hello.baby.bean;

public class InviteCodeBean {
	private String inviteCode;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
