/*
 * Stand-in for the phone's multimedia API (no registry serves it): told of player events. Event 1
 * is a track change and carries the new Media.
 */
package com.sonyericsson.multimedia.control;

import com.sonyericsson.multimedia.ControlEvent;

public interface MediaControlListener {
	void mediaControlUpdate(int event, ControlEvent e);
}
