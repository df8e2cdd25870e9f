/*
 * Stand-in for the phone's multimedia API (no registry serves it): the music player service,
 * which hands out its MediaControl.
 */
package com.sonyericsson.multimedia;

import com.sonyericsson.multimedia.control.MediaControl;

public class MultimediaService {
	private final MediaControl control;

	MultimediaService(MediaControl control) {
		this.control = control;
	}

	public Object getControl(String name) {
		return "MediaControl".equals(name) ? control : null;
	}
}
