/*
 * Stand-in for the phone's multimedia API (no registry serves it): a failed player command.
 */
package com.sonyericsson.multimedia;

public class ControlException extends Exception {
	public ControlException(String message) {
		super(message);
	}
}
