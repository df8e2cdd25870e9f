package seps;

import java.io.InputStream;

/**
 * The colours of the screens. A theme is the resource /res/NAME.theme: one line a colour, a name
 * and then the colour as hex AARRGGBB, in the order of the fields below.
 */
public final class Theme {
	public static int backgroundColor;
	public static int foregroundColor;
	public static int textColor;
	public static int lineColor;
	public static int highlightColor;
	public static int menuTextColor;
	public static int markerColor;
	public static int flashStart;
	public static int flashEnd;
	public static int highlightStart;
	public static int highlightEnd;
	public static int normalStart;
	public static int normalEnd;
	public static int gradientTop;
	public static int gradientBottom;

	/**
	 * A colour kept from the skin picker replaces the theme's foreground colour.
	 */
	public static void load(String name) {
		// Colours missing from the file stay 0. If the resource is absent, in is null and the
		// exception is caught, so every colour is 0 except a saved foreground.
		int[] c = new int[15];
		try {
			InputStream in = Theme.class.getResourceAsStream("/res/" + name + ".theme");
			StringBuffer line = new StringBuffer();
			int n = 0;
			int b;
			do {
				b = in.read();
				if (b == '\n' || b == -1) {
					String s = line.toString().trim();
					// Blank lines are skipped, and lines after the fifteenth are ignored.
					if (s.length() > 0 && n < c.length) {
						// Parsed as a long because "ff000000" is beyond int. The cast keeps the
						// low 32 bits and gives 0xff000000. Only the text after the last space is
						// read.
						c[n++] = (int) Long.parseLong(s.substring(s.lastIndexOf(' ') + 1), 16);
					}
					line = new StringBuffer();
				} else {
					// Each byte becomes one char, with no charset decoding. A trailing '\r' is
					// removed by trim.
					line.append((char) b);
				}
			} while (b != -1);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundColor = c[0];
		foregroundColor = Settings.savedColor != 0 ? Settings.savedColor : c[1];
		textColor = c[2];
		lineColor = c[3];
		highlightColor = c[4];
		menuTextColor = c[5];
		markerColor = c[6];
		flashStart = c[7];
		flashEnd = c[8];
		highlightStart = c[9];
		highlightEnd = c[10];
		normalStart = c[11];
		normalEnd = c[12];
		gradientTop = c[13];
		gradientBottom = c[14];
	}

	/**
	 * Changes memory only. It is stored with the next Settings.save.
	 */
	public static void savePickedColor(int color) {
		foregroundColor = color;
		Settings.savedColor = color;
	}
}
