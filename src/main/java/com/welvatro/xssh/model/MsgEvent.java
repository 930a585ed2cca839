/*
 * Immutable pair of strings posted from one screen and received by others. Both fields are set
 * only in the constructor and have no setters. toString serves for logging.
 */
package com.welvatro.xssh.model;

/**
 * EventBus message between screens: type names what changed (for example "order", "address",
 * "cleanShopCar", "location"), msg carries its detail.
 */
public class MsgEvent {
	private String type;
	private String msg;

	public MsgEvent(String type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "MsgEvent [type=" + type + ", msg=" + msg + "]";
	}
}
