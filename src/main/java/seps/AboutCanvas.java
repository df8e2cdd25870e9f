/*
 * Shows a full-screen, scrollable about page below the title bar. The constructor reads a text
 * resource byte by byte through CharTranslator and word-wraps it into lines that fit the screen
 * width. paint draws only the lines that fall inside the text area, shifted by scrollOffset. Key
 * and pointer input change scrollOffset, which stays between bottomLimit - contentHeight and 0, or
 * return to the player screen. pointerPressed turns touches into the same key codes, so keyPressed
 * holds all the scroll and navigation rules.
 */
package seps;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.CharTranslator;
import unnamed.GraphicsUtil;
import unnamed.MiscUtil;

public final class AboutCanvas extends Canvas {
	private int width, height;
	private Font font;
	
	private int scrollOffset;
	private int scrollStep;
	
	/**
	 * Font height plus 2 pixels of spacing; scrollStep uses it, so one UP or DOWN press moves
	 * exactly one line.
	 */
	private int lineHeight;
	/**
	 * Total height of all wrapped lines, set by wrapLines; scrolling only happens while this
	 * exceeds bottomLimit.
	 */
	private int contentHeight;
	
	private String aboutText;
	private int textTop;
	private int bottomLimit;
	private Vector lines;
	
	private TitleBarImages images;
	
	public AboutCanvas(TitleBarImages images) {
		setFullScreenMode(true);
		this.images = images;
		
		width = getWidth();
		height = getHeight();
		
		// read text
		aboutText = readResourceText("/res/about");
		// The text area starts 2 pixels below one title-bar line height.
		textTop = GraphicsUtil.getLineHeight((byte) 1) + 2;

		font = Font.getDefaultFont();
		lineHeight = font.getHeight() + 2;
		scrollStep = lineHeight;
		// Height of the visible text area, used as the clip height, the page size and the lower
		// scroll bound.
		bottomLimit = height - textTop - 1;
		
		wrapLines();
	}
	
	protected final void paint(Graphics g) {
		GraphicsUtil.drawGradientRect(
			g, Theme.gradientTop, Theme.gradientBottom, 0, 0, width, height);
		g.setColor(Theme.textColor);
		g.setFont(font);
		
		// The clip keeps lines that have scrolled up from painting over the title bar; it is
		// widened again before the title bar is drawn.
		g.setClip(0, textTop + 1, width, bottomLimit);
		
		// text
		int y = scrollOffset;
		for (int i = 0; i < lines.size(); i++) {
			// Lines wholly above the area are skipped: with offset -40 and lineHeight 14, lines at
			// -40 and -26 are skipped and the line at -12 is drawn, partly clipped.
			if (y + lineHeight > 0) {
				g.drawString(lines.elementAt(i).toString(), 1, textTop + 5 + y, Graphics.TOP | Graphics.LEFT);
			}
			y += lineHeight;
			// stop once past the visible area
			if (y > bottomLimit) {
				break;
			}
		}
		
		g.setClip(0, 0, width, height);
		GraphicsUtil.drawTitleBar(g, Main.instance.strings.aboutLabel, images, false);
	}
	
	protected final void keyPressed(int keyCode) {
		int c = getGameAction(keyCode);
		if (c == Canvas.UP) {
			if (contentHeight > bottomLimit) {
				scrollOffset += scrollStep;
				if (scrollOffset > 0) {
					scrollOffset = 0;
				}
			}
		} else if (c == Canvas.DOWN) {
			if (contentHeight > bottomLimit) {
				scrollOffset -= scrollStep;
				// Lower bound: with bottomLimit 280 and contentHeight 400, the offset stops at
				// -120, which puts the last line at the bottom edge.
				if (bottomLimit - scrollOffset > contentHeight) {
					scrollOffset = bottomLimit - contentHeight;
				}
			}
		} else if (c == Canvas.LEFT) {
			if (contentHeight > bottomLimit) {
				// LEFT and RIGHT page by a whole visible height, with the same clamps as UP and
				// DOWN.
				scrollOffset += bottomLimit;
				if (scrollOffset > 0) {
					scrollOffset = 0;
				}
			}
		} else if (c == Canvas.RIGHT) {
			if (contentHeight > bottomLimit) {
				scrollOffset -= bottomLimit;
				if (bottomLimit - scrollOffset > contentHeight) {
					scrollOffset = bottomLimit - contentHeight;
				}
			}
		} else if (c == Canvas.FIRE || keyCode == -7) {
			Main.instance.display.setCurrent(Main.instance.playerScreen);
		} else if (keyCode == -6) {
			try {
				String url = "http://web.example/";
				if (url.length() != 19) {
					return;
				}
				Main.instance.platformRequest(url);
			} catch (ConnectionNotFoundException e) {
				// If the platform cannot open the address, the player screen is shown instead.
				Main.instance.display.setCurrent(Main.instance.playerScreen);
			}
		}
		repaint();
	}
	
	protected final void keyRepeated(int keyCode) {
		// Holding a key repeats the same scroll or action.
		keyPressed(keyCode);
	}
	
	/**
	 * The screen splits into a 3x3 grid. With a width of 240, cellWidth is 80. The top and bottom
	 * middle cells scroll by a line, the side cells page, the bottom corners act as the soft keys,
	 * and the center acts as fire.
	 */
	protected final void pointerPressed(int x, int y) {
		int cellWidth = width / 3;
		int cellHeight = height / 3;
		
		if (y < cellHeight && x > cellWidth && x < width - cellWidth) {
			keyPressed(getKeyCode(Canvas.UP));
		} else if (y > height - cellHeight && x > cellWidth && x < width - cellWidth) {
			keyPressed(getKeyCode(Canvas.DOWN));
		}
		
		// This chain is separate from the UP/DOWN one; the top corner cells match neither chain,
		// so a touch there does nothing.
		if (x < cellWidth && y > cellHeight && y < height - cellHeight) {
			keyPressed(getKeyCode(Canvas.LEFT));
		} else if (x > width - cellWidth && y > cellHeight && y < height - cellHeight) {
			keyPressed(getKeyCode(Canvas.RIGHT));
		} else if (x < cellWidth && y > height - cellHeight) {
			keyPressed(-6);
		} else if (x > width - cellWidth && y > height - cellHeight) {
			keyPressed(-7);
		} else if (x > cellWidth && x < width - cellWidth && y > cellHeight && y < height - cellHeight) {
			keyPressed(getKeyCode(Canvas.FIRE));
		}
	}
	
	/**
	 * Greedy word wrap. indexOf starts at start + 1, so each measured piece includes its leading
	 * space. lineStart marks where the current line begins, just past that space.
	 */
	private void wrapLines() {
		lines = new Vector();
		String[] paragraphs = MiscUtil.split(aboutText, "\n");
		for (int i = 0; i < paragraphs.length; i++) {
			String s = paragraphs[i];
			int start = 0;
			int end = 0;
			int cur = 0;
			int lineStart = 0;
			int length = s.length();
			boolean more = true;
			// Each rewrap starts again at the top of the text.
			scrollOffset = 0;
			while (more) {
				end = s.indexOf(" ", start + 1);
				// indexOf returns -1 when no space is left, and -1 <= start, so the rest of the
				// paragraph becomes the last piece.
				if (end <= start) {
					end = length;
					more = false;
				}
				int pieceWidth = font.stringWidth(s.substring(start, end));
				if (cur + pieceWidth < width) {
					cur += pieceWidth;
					start = end;
				} else {
					// The line ends just before the piece that did not fit, and the next line
					// starts after that piece's leading space.
					lines.addElement(s.substring(lineStart, start));
					lineStart = start + 1;
					cur = pieceWidth;
					if (pieceWidth > width) {
						// split a word wider than the screen into pieces
						end = start;
						while (cur > width) {
							// Moves end forward until the piece is at least as wide as the screen,
							// then steps back one character so the emitted piece fits.
							for (int w = 0; w < width; w = font.stringWidth(s.substring(lineStart, end))) {
								end++;
							}
							end--;
							int lw = font.stringWidth(s.substring(lineStart, end));
							lines.addElement(s.substring(lineStart, end));
							cur -= lw;
							start = end;
							lineStart = end;
						}
						cur = 0;
					} else {
						start = end;
					}
				}
			}
			// Whatever is left after the loop becomes the paragraph's final line, so an empty
			// paragraph still adds one blank line.
			lines.addElement(s.substring(lineStart, length));
		}
		contentHeight = lines.size() * lineHeight;
	}
	
	/**
	 * Maps each byte to one char; if reading fails, the text read up to that point is returned.
	 */
	private String readResourceText(String resource) {
		DataInputStream is = new DataInputStream(getClass().getResourceAsStream(resource));
		StringBuffer s = new StringBuffer();
		int b;
		try {
			while ((b = is.read()) != -1) {
				s.append(CharTranslator.translate((byte)b));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s.toString();
	}
}
