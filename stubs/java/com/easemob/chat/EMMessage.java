/*
 * Stand-in for the EaseMob chat SDK's message: no registry serves it. A message has a type, a
 * direction, a body and the time it was made. One made to send starts read; one made as received
 * starts unread (nothing arrives over a network here: createReceiveMessage is how a test or
 * demo hands the app an incoming message).
 */
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT, IMAGE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Type type;
	private final Direct direct;
	private final long msgTime;
	private MessageBody body;
	boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
		this.unread = direct == Direct.RECEIVE;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public Direct getDirect() {
		return direct;
	}

	/**
	 * When the message was made, in milliseconds since 1970.
	 */
	public long getMsgTime() {
		return msgTime;
	}
}
