/*
 * Stand-in for the phone's multimedia API (no registry serves it): the music player itself. It
 * plays a playlist with the clock: while playing, the position runs one second a second; while
 * seeking it runs SEEK_RATE seconds a second, forward or back, until play or pause. At a track's
 * end it moves on to the next, wrapping round the list. Each track change is sent to the
 * listeners as event 1.
 */
package com.sonyericsson.multimedia.control;

import java.util.Vector;

import com.sonyericsson.multimedia.ControlEvent;
import com.sonyericsson.multimedia.ControlException;
import com.sonyericsson.multimedia.Media;

public class MediaControl {
	public static final int SEEK_RATE = 8;

	private Vector tracks;
	private final Vector listeners = new Vector();
	private int index;
	private boolean playing;
	// Seconds of media per second of clock: 0 paused, 1 playing, +-SEEK_RATE seeking.
	private int rate;
	private long positionMs;
	private long since = System.currentTimeMillis();

	public void setPlaylist(Vector tracks) {
		this.tracks = tracks;
	}

	public synchronized void addMediaControlListener(MediaControlListener l) {
		listeners.addElement(l);
		l.mediaControlUpdate(1, new ControlEvent(current()));
	}

	public synchronized int getState() throws ControlException {
		update();
		return playing ? 1 : 0;
	}

	public synchronized void play() throws ControlException {
		setRate(1);
		playing = true;
	}

	public synchronized void pause() throws ControlException {
		setRate(0);
		playing = false;
	}

	public synchronized void stop() throws ControlException {
		pause();
		positionMs = 0;
	}

	public synchronized void fastForward() throws ControlException {
		setRate(SEEK_RATE);
	}

	public synchronized void rewind() throws ControlException {
		setRate(-SEEK_RATE);
	}

	public synchronized void next() throws ControlException {
		update();
		change(index + 1);
	}

	public synchronized void prev() throws ControlException {
		update();
		change(index - 1);
	}

	/** Moves by d seconds, kept within the track. */
	public synchronized void skip(int d) throws ControlException {
		update();
		positionMs = Math.max(0, Math.min(positionMs + d * 1000L, current().getDuration() * 1000L - 1));
	}

	/** Seconds into the track, for the current track; 0 for any other. */
	public synchronized long positionOf(Media media) {
		update();
		return media == current() ? positionMs / 1000 : 0;
	}

	private Media current() {
		return (Media) tracks.elementAt(index);
	}

	private void setRate(int newRate) {
		update();
		rate = newRate;
	}

	private void update() {
		long now = System.currentTimeMillis();
		positionMs += rate * (now - since);
		since = now;
		if (positionMs < 0) {
			positionMs = 0;
		}
		if (positionMs >= current().getDuration() * 1000L && rate > 0) {
			change(index + 1);
		}
	}

	private void change(int newIndex) {
		int n = tracks.size();
		index = (newIndex % n + n) % n;
		positionMs = 0;
		for (int i = 0; i < listeners.size(); i++) {
			((MediaControlListener) listeners.elementAt(i)).mediaControlUpdate(1, new ControlEvent(current()));
		}
	}
}
