/*
 * Stand-in for the phone's multimedia API (no registry serves it): a track's tags, with the keys
 * TITLE, ARTIST and ALBUM, and its album art read from an image file.
 */
package com.sonyericsson.multimedia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;

public class MetaData {
	private final Hashtable values = new Hashtable();
	private final File albumArt;

	MetaData(String artist, String title, String album, File albumArt) {
		values.put("ARTIST", artist);
		values.put("TITLE", title);
		values.put("ALBUM", album);
		this.albumArt = albumArt;
	}

	public String getValue(String key) {
		return (String) values.get(key);
	}

	/** The image file's bytes, or null when the track has none or it cannot be read. */
	public byte[] getAlbumArt() {
		try {
			return albumArt == null ? null : Files.readAllBytes(albumArt.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
