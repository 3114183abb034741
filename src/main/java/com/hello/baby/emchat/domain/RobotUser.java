package com.hello.baby.emchat.domain;

/**
 * How a chat account is shown: its id on the server, nickname and avatar.
 */
public class RobotUser {
	private String eid;
	private String nick;
	private String avatar;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
