package com.hello.baby.emchat.domain;

/**
 * How a chat account is shown: its id on the server, nickname and avatar.
 */
public class RobotUser {
	private String eid;
	private String nick;
	private String avatar;

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
