/*
 * Sums per-character widths from a two-level table that is filled on demand. The table is indexed
 * by the high and then the low byte of each char.
 */
package seps;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class FontWidthCache {
	private Font font;
	private byte[][] widthCache;
	
	public static FontWidthCache forFont(Font font) {
		Vector fc = new Vector();
		Vector ff = new Vector();
		for (int i = 0; i < fc.size(); i++) {
			if (ff.elementAt(i).equals(font)) {
				return (FontWidthCache)fc.elementAt(i);
			}
		}
		ff.addElement(font);
		FontWidthCache f;
		fc.addElement(f = new FontWidthCache(font));
		return f;
	}
	
	private FontWidthCache(Font font) {
		this.font = font;
		// Each of the 256 rows is created only when a char with that high byte is first measured.
		widthCache = new byte[256][];
		for (int i = 0; i < 256; i++) {
			widthCache[i] = null;
		}
	}
	
	public final int measureWidth(String s) {
		int l = s.length();
		int w = 0;
		char ch;
		for (int i = 0; i < l; i++) {
			ch = s.charAt(i);
			int h = (ch >> 8) & 0xff;
			int lo = ch & 0xff;
			if (widthCache[h] == null) {
				widthCache[h] = new byte[256];
				for (int j = 0; j < 256; j++) {
					// -1 marks a width not yet asked of the font, so each char is measured at most
					// once per instance.
					widthCache[h][j] = -1;
				}
			}
			if (widthCache[h][lo] == -1) {
				widthCache[h][lo] = (byte)font.charWidth(ch);
			}
			w += widthCache[h][lo];
		}
		return w;
	}
}
