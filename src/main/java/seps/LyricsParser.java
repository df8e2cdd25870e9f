/*
 * Loads a ".lrc" lyrics file from the configured folder and splits it into two parallel arrays.
 * One holds each line's text and the other its start time in whole seconds. Both arrays come from
 * the same line filter (a line starting with "[" and a digit), so index i in one matches index i
 * in the other. lineAt and linesAround look up the current line by playback second, and hasLyrics
 * only checks that the file exists.
 */
package seps;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.CharTranslator;

public final class LyricsParser {
	private String[] lines;
	private int[] times;
	
	public LyricsParser(String file) {
		String source = readLrcFile(file);
		lines = parseLines(source, false);
		times = parseTimes(parseLines(source, true));
		System.gc();
	}

	/**
	 * Finds the first time later than sec and returns the line before it, which is the last line
	 * starting at or before sec; sec 83 with times 0, 80, 90 gives the line at 80.
	 */
	public final String lineAt(int sec) {
		try {
			for (int i = 0; i < times.length; i++) {
				if (sec < times[i]) {
					return lines[i-1];
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Returns five lines centred on the current one, or five nulls near either end, where a full
	 * window would run past the array.
	 */
	public final String[] linesAround(int sec) {
		String[] result = new String[5];
		int n = 0;
		try {
			for (int i = 0; i < times.length; i++) {
				if (sec < times[i]) {
					n = i - 1;
					break;
				}
			}
		} catch (Exception e) {
			return null;
		}
		if ((n >= 2) && (n < lines.length - 2)) {
			for (int i = 0; i < 5; i++) {
				result[i] = lines[n - 2 + i];
			}
		}
		return result;
	}

	public static boolean hasLyrics(String trackName) {
		boolean result = false;
		try {
			FileConnection fc = (FileConnection) Connector.open("file:///" + Settings.lyricsFolder + trackName + ".lrc", Connector.READ);
			result = fc.exists();
			fc.close();
		} catch (Exception e) { }
		return result;
	}

	private static String readLrcFile(String file) {
		StringBuffer s = new StringBuffer();
		FileConnection fc = null;
		InputStream i = null;
		try {
			fc = (FileConnection) Connector.open("file:///" + Settings.lyricsFolder + file + ".lrc", Connector.READ);
			i = fc.openInputStream();
			int b;
			while ((b = i.read()) != -1) {
				s.append(CharTranslator.translate((byte) b));
			}
			i.close();
			fc.close();
		} catch (Exception e) {
			try {
				if (i != null) { i.close(); }
				if (fc != null) { fc.close(); }
			} catch (Exception e2) { }
			return null;
		}
		return s.toString();
	}

	private String[] parseLines(String source, boolean times) {
		Vector v = new Vector();
		String tmp = "";
		int c;
		for (int i = 0; i <= 5; i++) {
			// Runs six times, so six zero-time lines go first and six 999-minute lines go last.
			// Lookups before the first lyric or after the last one then land on these blank
			// entries.
			source = "[00:00.00] \n" + source + "\n[999:00.00] \n";
		}
		int n = source.length();
		for (int i = 0; i < n; i++) {
			c = source.charAt(i);
			if (c == '\n') {
				if ((tmp.length() > 0) && (tmp.startsWith("["))) {
					if (times) {
						if (Character.isDigit(tmp.charAt(1))) {
							v.addElement(tmp.substring(0, tmp.indexOf(']') + 1).trim());
						} else if (Character.isDigit(tmp.charAt(1))) {
							v.addElement(tmp.substring(tmp.lastIndexOf(']') + 1).trim());
						}
					} else if (Character.isDigit(tmp.charAt(1))) {
						v.addElement(tmp.substring(tmp.lastIndexOf(']') + 1).trim());
					}
				}
				tmp = "";
			} else {
				tmp += (char) c;
			}
		}
		if ((tmp.length() > 0) && (tmp.startsWith("["))) {
			if (times) {
				if (Character.isDigit(tmp.charAt(1))) {
					v.addElement(tmp.substring(0, tmp.indexOf(']') + 1).trim());
				} else if (Character.isDigit(tmp.charAt(1))) {
					v.addElement(tmp.substring(tmp.lastIndexOf(']') + 1).trim());
				}
			} else if (Character.isDigit(tmp.charAt(1))) {
				v.addElement(tmp.substring(tmp.lastIndexOf(']') + 1).trim());
			}
		}
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	private int[] parseTimes(String[] src) {
		int[] result = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			// Reads "[mm:ss.xx]" as minutes and seconds, dropping hundredths: "[01:23.45]" gives 1
			// * 60 + 23 = 83.
			int m = Integer.parseInt(src[i].substring(1, src[i].indexOf(':')));
			int s = Integer.parseInt(src[i].substring(src[i].indexOf(':') + 1, src[i].indexOf('.')));
			result[i] = s + m * 60;
		}
		return result;
	}
}
