/*
 * Stand-in for the phone's multimedia API (no registry serves it). The "MediaPlayer" service
 * plays the playlist named by the system property mediaplayer.playlist: a text file, one track a
 * line, "artist|title|album|seconds" and optionally "|album-art image file" (relative to the
 * playlist's folder). Other names, or no playlist, give null.
 */
package com.sonyericsson.multimedia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import com.sonyericsson.multimedia.control.MediaControl;

public class MultimediaServiceManager {
	public static MultimediaService getMultimediaService(String name) {
		String playlist = System.getProperty("mediaplayer.playlist");
		if (!"MediaPlayer".equals(name) || playlist == null) {
			return null;
		}
		try {
			File file = new File(playlist);
			List lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			MediaControl control = new MediaControl();
			Vector tracks = new Vector();
			for (int i = 0; i < lines.size(); i++) {
				String[] f = ((String) lines.get(i)).split("\\|");
				if (f.length >= 4) {
					File art = f.length > 4 ? new File(file.getAbsoluteFile().getParentFile(), f[4].trim()) : null;
					MetaData meta = new MetaData(f[0].trim(), f[1].trim(), f[2].trim(), art);
					tracks.addElement(new Media(meta, Long.parseLong(f[3].trim()), control));
				}
			}
			if (tracks.isEmpty()) {
				return null;
			}
			control.setPlaylist(tracks);
			return new MultimediaService(control);
		} catch (IOException e) {
			return null;
		}
	}
}
