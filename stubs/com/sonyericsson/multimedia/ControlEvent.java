/*
 * Stand-in for the phone's multimedia API (no registry serves it): what a player event carries.
 */
package com.sonyericsson.multimedia;

public class ControlEvent {
	private final Object data;

	public ControlEvent(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
