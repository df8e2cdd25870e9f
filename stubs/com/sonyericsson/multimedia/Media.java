/*
 * Stand-in for the phone's multimedia API (no registry serves it): one track of the playlist.
 * Times are in seconds.
 */
package com.sonyericsson.multimedia;

import com.sonyericsson.multimedia.control.MediaControl;

public class Media {
	private final MetaData metaData;
	private final long duration;
	private final MediaControl player;

	public Media(MetaData metaData, long duration, MediaControl player) {
		this.metaData = metaData;
		this.duration = duration;
		this.player = player;
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public long getDuration() {
		return duration;
	}

	/** The play position of this track while it is the current one, else 0. */
	public long getMediaTime() {
		return player.positionOf(this);
	}
}
