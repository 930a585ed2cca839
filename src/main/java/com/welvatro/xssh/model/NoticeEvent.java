/*
 * Immutable carrier of a pushed notice: all three fields are fixed by the constructor and only
 * read afterwards. order packs two values into one string, so a receiver has to split it on the
 * comma to get the type and the order id.
 */
package com.welvatro.xssh.model;

/**
 * EventBus message for a pushed notice: type is "notice", msg the notice text and order the
 * order it concerns as "keytype,orderId".
 */
public class NoticeEvent {
	private String type;
	private String msg;
	private String order;

	public NoticeEvent(String type, String msg, String order) {
		this.type = type;
		this.msg = msg;
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrder() {
		return order;
	}

	@Override
	public String toString() {
		return "NoticeEvent [type=" + type + ", msg=" + msg + ", order=" + order + "]";
	}
}
