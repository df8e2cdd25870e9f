/*
 * A full-screen canvas for the music player that draws a track-info view or a full-picture view
 * into an off-screen buffer. On top of that it draws a sliding menu, moving flash bands and
 * view-change transitions, and while open a visualization chooser or colour picker takes the whole
 * screen instead. Key handlers change shared fields (view mode, menu state, loop marks, cursor,
 * scroll values) that paint reads on the next frame, and paint ends by calling repaint, so frames
 * are drawn continuously. A second thread started in the constructor polls the tilt sensor, sleep
 * alarm, A-B loop, lyrics loading and track submission against the same engine.
 */
package seps;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CurveScreen;
import unnamed.FlashOverlay;
import unnamed.GraphicsUtil;
import unnamed.HsbColor;
import unnamed.IntBinaryOp;
import unnamed.Md5;
import unnamed.MediaPlayerControl;
import unnamed.MiscUtil;
import unnamed.MotionSensorOp;
import unnamed.NullMediaControl;
import unnamed.OffscreenCanvas;
import unnamed.ParticleEffect;
import unnamed.PlasmaEffect;
import unnamed.PlayerControls;
import unnamed.RandomTileTransition;
import unnamed.SlideTransition;
import unnamed.SliceTransition;
import unnamed.StaggeredSliceTransition;
import unnamed.TrackInfo;
import unnamed.Transition;
import unnamed.TransitionImage;
import unnamed.WaveTransition;
import unnamed.WipeTransition;
import unnamed.ZeroIntOp;

public final class PlayerScreen extends Canvas implements Runnable {
	private int width;
	private int height;
	private PlayerControls engine;
	private Thread thread;
	private Image backBuffer;
	private Graphics backGraphics;
	private TitleBarImages resources;
	private boolean menuVisible;
	private Image previewImage;
	private OffscreenCanvas background;
	private LyricsParser lyrics;
	/**
	 * Number of A-B loop marks set: 0 none, 1 start only, 2 both; run jumps back only when it is
	 * 2.
	 */
	private byte loopMarks;
	private int loopStart;
	private int loopEnd;
	/**
	 * 0 draws the info view and 1 the full-picture view; up or down on key release flips it.
	 */
	private byte viewMode;
	/**
	 * Non-null while a view-change animation plays; paint draws it over the snapshot and drops it
	 * once it reports finished.
	 */
	private TransitionImage transition = null;
	private Image snapshot;
	private Transition overlay;
	private boolean fastForwarding;
	private boolean rewinding;
	/**
	 * Screen coordinates of the colour picker crosshair, wrapped by keyPressed to stay inside the
	 * palette icon, which is centred horizontally with its top at 4 * imageHeight.
	 */
	private int cursorX;
	private int cursorY;
	private int selectedColor;
	private boolean colorPickerOpen;
	/**
	 * Y positions of the two flash bands: scrollUp is drawn while above 0 and moves up 10 px per
	 * frame, scrollDown is drawn while below height and moves down 10 px per frame.
	 */
	private int scrollUp;
	private int scrollDown;
	private IntBinaryOp tiltSensor;
	private boolean chooserOpen;
	private FontWidthCache font;
	/**
	 * Width of 'a' in font 1; scrollText also uses it as the number of frames to wait before
	 * shifting a long line by one character.
	 */
	private int charSize;
	private LocalStrings strings;
	/**
	 * Characters that fit across the screen at charSize + 1 pixels each; slotWidth is one less for
	 * the three lines that share their row with an icon. For example, width 176 and charSize 6
	 * give 176 / 7 = 25 and 24.
	 */
	private int charsPerSlot;
	private int slotWidth;
	private String[] menuLabels;
	private int menuWidth;
	private int menuHeight;
	private int selectedIndex;
	/**
	 * Top of the menu: 2 * imageHeight when fully shown, 2 * imageHeight - menuHeight when fully
	 * hidden above.
	 */
	private int slideY;
	
	/**
	 * Per-line scrolling state for artist, title, album and lyric (indexes 0 to 3): window start
	 * offset, frame counter, and direction (true means moving back toward offset 0).
	 */
	private int[] scrollReset = {0,0,0,0};
	private int[] scrollPos = {0,0,0,0};
	private boolean[] scrollDir = {false,false,false,false};
	/**
	 * Set when the right soft key goes down on the normal screen, so that keyReleased exits only
	 * on a release that follows a press here.
	 */
	private boolean softRight;

	public PlayerScreen(TitleBarImages resources, LocalStrings strings) {
		setFullScreenMode(true);
		this.width = getWidth();
		this.height = getHeight();
		this.resources = resources;
		this.strings = strings;
		// Any exception while creating the media control falls back to NullMediaControl, so engine
		// is never left null.
		try {
			if(!Settings.multimediaApi) { 
				this.engine = new NullMediaControl();
			} else { 
				this.engine = new MediaPlayerControl();
			}
		} catch(Exception e) { 
			this.engine = new NullMediaControl();
		}
		if(Settings.accelerometer) { 
			this.tiltSensor = new MotionSensorOp(); 
		} else {
			this.tiltSensor = new ZeroIntOp();
		}
		// run() reads engine and tiltSensor as soon as the thread starts, so both must be assigned
		// before this point.
		this.thread = new Thread(this);
		this.thread.start();
		// updateBackground sizes the effect from width and height, so they must be read first.
		updateBackground();
		this.backBuffer = Image.createImage(width, height);
		this.backGraphics = backBuffer.getGraphics();
		this.viewMode = 0;
		softRight = false;
		chooserOpen = false;
		colorPickerOpen = false;
		menuVisible = false;
		rewinding = false;
		fastForwarding = false;
		loopMarks = 0;
		selectedIndex = 0;
		slideDir = 0;
		scrollDown = 0;
		scrollUp = 0;
		lastSide = 0;
		charSize = GraphicsUtil.fontFor((byte) 1).charWidth('a');
		// For example, width 240 and charSize 7 give 240 / 8 = 30 characters per line.
		charsPerSlot = width / (charSize + 1);
		slotWidth = charsPerSlot - 1;
		cursorX = width / 2;
		// The crosshair starts at the centre of the palette image.
		cursorY = (4 * resources.imageHeight) + (resources.palIcon.getHeight() / 2);
		setMenuItems(strings);
		// Starts hidden; this needs menuHeight, so setMenuItems must run first.
		slideY = (2 * resources.imageHeight) - menuHeight;
		if(Settings.autoPlay) { engine.play(); }
		engine.refreshTrackInfo();
	}
	
	/**
	 * Rebuilds the menu from the given strings. Width becomes the widest label plus 6 pixels of
	 * padding, and height is the label count times line height plus 2. keyPressed finds the chosen
	 * action by comparing label text, so if two labels were equal the first matching branch would
	 * win.
	 */
	public void setMenuItems(LocalStrings strings) { 
		menuLabels = new String[] {
			strings.sleepModeLabel,
			strings.visualizationLabel,
			strings.skinLabel,
			strings.optionsLabel,
			strings.aboutLabel,
			strings.minimizeLabel,
			strings.exitLabel
		};
		font = FontWidthCache.forFont(GraphicsUtil.fontFor((byte) 2));
		menuWidth = font.measureWidth(menuLabels[0]);
		menuHeight = menuLabels.length * (GraphicsUtil.getLineHeight((byte) 2) + 2);
		for(int i = 1; i < menuLabels.length; i++) { 
			if(font.measureWidth(menuLabels[i]) > menuWidth) {
				menuWidth = font.measureWidth(menuLabels[i]);
			}
		}
		menuWidth += 6;
	}

	/**
	 * Exactly one screen is drawn per frame, checked in this order: visualization chooser, colour
	 * picker, view transition, then the normal view with menu and flash bands.
	 */
	public final void paint(Graphics g) {
		int effect;
		Image original;
		int centerX;
		int centerY;
		int imgWidth;
		int[] fadePixels;
		int[] result;
		double fadeSteps;
		if(chooserOpen) {
			effect = Settings.effectIndex;
			g.setColor(0);
			g.fillRect(0, 0, this.width, this.height);
			// Used as the preview size here, three quarters of the width; for example, 240 gives a
			// 180 by 180 effect.
			centerX = this.width - (this.width / 4);
			this.background.resize(centerX, centerX);
			original = this.background.getImage();
			imgWidth = original.getWidth();
			centerY = original.getHeight();
			// The result holds the image, then one empty row, then room for a mirror of equal
			// height; rows the loop never writes stay 0, which is fully transparent.
			fadePixels = new int[(imgWidth * centerY)];
			result = new int[(imgWidth * ((centerY << 1) + 1))];
			original.getRGB(fadePixels, 0, imgWidth, 0, 0, imgWidth, centerY);
			// Alpha drops from 255 to 0 over half the image height; for example, a height of 180
			// gives 255 / 90, about 2.83 per row.
			fadeSteps = (double)255 / ((double)centerY * 0.5);
			System.arraycopy(fadePixels, 0, result, 0, fadePixels.length);
			// mirror the lower half below the image, fading out towards the bottom
			for(int i = 0; i < imgWidth; i++) { 
				// Walks the lower half of the source from the bottom row up. Row i2 is written to
				// row 2 * centerY - i2, so the bottom row lands just below the empty separator
				// row.
				for(int i2 = centerY - 1; i2 >= centerY - (double)centerY * 0.5; i2--) { 
					int alpha = fadePixels[(i2 * imgWidth + i)] >>> 24;
					int red = fadePixels[(i2 * imgWidth + i)] >> 16 & 0xff;
					int green = fadePixels[(i2 * imgWidth + i)] >> 8 & 0xff;
					int blue = fadePixels[(i2 * imgWidth + i)] & 0xff;
					int mirroredAlpha;
					// Alpha falls with distance from the bottom row but never exceeds the pixel's
					// own alpha, so transparent pixels stay transparent. For example, 45 rows up
					// at 2.83 per row gives about 127.
					if((mirroredAlpha = (int)((double)255 - (fadeSteps * (double)(centerY - 1 - i2)))) > alpha) { mirroredAlpha = alpha; }
					result[((centerY * 2 - i2) * imgWidth + i)] = mirroredAlpha << 24 | red << 16 | green << 8 | blue;
				}
			}
			Image reflected = Image.createRGBImage(result, imgWidth, (centerY << 1) + 1, true);
			// The title bar shows the number of the effect being previewed.
			g.drawImage(reflected, this.width / 2, resources.imageHeight * 2, Graphics.HCENTER | Graphics.TOP);
			GraphicsUtil.drawTitleBar(g, Integer.toString(effect), resources, viewMode == 0);
		} else if(colorPickerOpen) { 
			centerX = cursorX;
			centerY = cursorY;
			g.setColor(0);
			int left = this.width / 2 - resources.palIcon.getWidth() / 2;
			g.fillRect(0, 0, this.width, this.height);
			g.drawImage(resources.palIcon, left, 4 * resources.imageHeight, 
				Graphics.TOP | Graphics.LEFT);
			g.setColor(0);
			// The four arms leave the centre pixel undrawn, so the colour under the crosshair
			// stays visible.
			g.drawLine(centerX + 1, centerY, centerX + 4, centerY);
			g.drawLine(centerX - 4, centerY, centerX - 1, centerY);
			g.drawLine(centerX, centerY - 4, centerX, centerY - 1);
			g.drawLine(centerX, centerY + 1, centerX, centerY + 4);
			// Sampled from the palette image at the cursor's offset from the image's top-left;
			// FIRE saves this value.
			selectedColor = HsbColor.getPixelRgb(resources.palIcon, centerX 
				- left, centerY - 4 * resources.imageHeight);
			GraphicsUtil.drawTitleBar(g, Integer.toHexString(selectedColor), resources, false);
		} else if(transition != null && snapshot != null) { 
			g.drawImage(snapshot, width / 2, height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			transition.draw(g, width / 2, height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			// Clearing it here makes the next frame fall back to the normal view.
			if(transition.isFinished()) { transition = null; }
		} else {
			// The view is drawn into the back buffer and then copied to the screen in a single
			// drawImage.
			if(viewMode == 0) {
				drawInfoView(backGraphics);
			} else if(viewMode == 1) { 
				drawFullView(backGraphics);
			}
			g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			// A positive slideDir moves the menu up 25 px per frame until hidden, a negative one
			// down until shown. menuVisible changes only when the slide ends, and keyPressed sends
			// keys to the menu for as long as a slide is in progress.
			if(slideDir != 0) {
				if(slideDir > 0) {
					slideY -= 25;	
					if(slideY <= (2 * resources.imageHeight) - menuHeight) {
						menuVisible = false;
						slideDir = 0;
					}
				} else {
					slideY += 25;
					if(slideY >= 2 * resources.imageHeight) {
						menuVisible = true;
						slideDir = 0;
					}
				}
				drawMenu(g, selectedIndex, slideY);
			} else if(menuVisible) {
				drawMenu(g, selectedIndex, slideY);
			}
			// Each band is two 20-pixel gradients meeting at the band's y, one fading toward it
			// and one away from it.
			if(scrollUp > 0) {
				GraphicsUtil.drawGradientRect(g, Theme.flashStart, Theme.flashEnd,
					0,
					scrollUp - 20,
					width,
					20
				);
				GraphicsUtil.drawGradientRect(g, Theme.flashEnd, Theme.flashStart,
					0,
					scrollUp,
					width,
					20
				);
				scrollUp -= 10;
			}
			if(scrollDown < height) {				
				GraphicsUtil.drawGradientRect(g, Theme.flashStart, Theme.flashEnd,
					0,
					scrollDown - 20,
					width,
					20
				);
				GraphicsUtil.drawGradientRect(g, Theme.flashEnd, Theme.flashStart,
					0,
					scrollDown,
					width,
					20
				);
				scrollDown += 10;
			}
		}
		// Asking for the next frame here is what advances the menu slide, the flash bands,
		// scrolling text and transitions.
		repaint();
	}
	
	/**
	 * Album art is scaled to the screen height with aspect ratio kept when taller, for example
	 * 200x300 art on a 220-pixel screen becomes 146x220. With no art, the animated background
	 * fills the screen if enabled.
	 */
	private void drawFullView(Graphics g) {
		g.setColor(Theme.backgroundColor);
		g.fillRect(0, 0, width, height);
		int bottomLimit = height;
		TrackInfo nowPlaying = engine.getTrackInfo();
		previewImage = nowPlaying.getAlbumArt();
		if(previewImage != null) {
			if(previewImage.getHeight() > bottomLimit) { 
				previewImage = HsbColor.scaleImage(previewImage, 
						previewImage.getWidth() * bottomLimit
							/ previewImage.getHeight(), 
							bottomLimit);
			}
			g.drawImage(previewImage, width / 2, height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if(Settings.animatedBackground) {
			background.resize(width, bottomLimit);
			g.drawImage(background.getImage(), width / 2, height / 2, 
				Graphics.HCENTER | Graphics.VCENTER);
		}
		if(Settings.showLyrics) {
			if(lyrics != null) { 
				try { 
					String[] songLyrics = lyrics.linesAround((int)engine.getPosition());
					GraphicsUtil.drawCenteredLines(g, songLyrics);
				} catch(Exception e) { 
				}
			}
		}
		g.setColor(Theme.foregroundColor);
		g.drawString(nowPlaying.getTitle(), 9, 2, Graphics.LEFT 
				| Graphics.TOP);
	}
	
	private String scrollText(String str, int line) {
		int n = slotWidth;
		if(line == 3) { n = charsPerSlot; }
		int strLength = str.length();
		int maxOffset = strLength - n;
		try {
			if(strLength > n) {
				str = str.substring(scrollReset[line], scrollReset[line] + n);
				if(scrollPos[line] < charSize) {
					scrollPos[line]++;
				} else {
					if(scrollDir[line]) {
						scrollReset[line]--;
					} else {
						scrollReset[line]++;
					}
					// Bounce example: length 30 and n 24 give maxOffset 6. The offset climbs 0 to
					// 6, reaching 7 steps it back to 6 and reverses, and going below 0 resets it
					// to 0 and reverses again. The shift shows on the next call, since the window
					// above was cut first.
					if(scrollReset[line] > maxOffset) {
						scrollReset[line]--;
						scrollDir[line] = !scrollDir[line];
					} else if(scrollReset[line] < 0) {
						scrollReset[line] = 0;
						scrollDir[line] = !scrollDir[line];
					}
					scrollPos[line] = 0;
				}
			}
			// If a new, shorter string meets an offset stored for an older one, substring throws,
			// the full string is returned unchanged and the window starts again at offset 0.
			return str;
		} catch(Exception ignore) { scrollReset[line] = 0; }
		return str;
	}
	
	/**
	 * Lines are stacked from y = 1.5 * top down; drawSectionHeader returns the y for the next
	 * line, so y moves only when a field is present.
	 */
	private void drawInfoView(Graphics g) {
		g.setColor(Theme.backgroundColor);
		g.fillRect(0, 0, width, height);
		GraphicsUtil.drawTitleBar(g, MiscUtil.currentTimeString(), resources, 
				viewMode == 0);
		int top = GraphicsUtil.getLineHeight((byte) 1) + 2;
		int y = top + (top / 2);

		g.setFont(GraphicsUtil.fontFor((byte) 2));
		TrackInfo nowPlaying = engine.getTrackInfo();

		{
			String artist = nowPlaying.getArtist();
			g.drawImage(resources.artistIcon, 2, y, 
					Graphics.TOP | Graphics.LEFT);
			if(artist != null) {
				  y = GraphicsUtil.drawSectionHeader(g, scrollText(artist,0),y,0);
			}
			if(Settings.sleepEnabled) {
				g.drawImage(resources.sleepIcon, width - 2, y + 2, 
						Graphics.TOP | Graphics.RIGHT);
			}
		}
		{
			String title = nowPlaying.getTitle();
			g.drawImage(resources.trackIcon, 1, y, 
					Graphics.TOP | Graphics.LEFT);
			if(title != null) {
				y = GraphicsUtil.drawSectionHeader(g, scrollText(title,1),y,1);
			}
		}

		{
			String album = nowPlaying.getAlbum();
			g.drawImage(resources.albumIcon, 2, y, 
					Graphics.TOP | Graphics.LEFT);
			if(album != null) {
				y = GraphicsUtil.drawSectionHeader(g, scrollText(album,2),y,2);
			}
		}

		{
			if(Settings.showLyrics) {
				// The run loop may clear lyrics between the check and the lookup, so both use
				// one read of it.
				LyricsParser current = lyrics;
				if(current != null) { 
					String line = current.lineAt((int)engine.getPosition());
					y = GraphicsUtil.drawSectionHeader(g, scrollText(line,3),y,3);
				}
			}
		}
		// Maps a position to pixels across width - 10, starting at x = 5. For example, width 176
		// and duration 200 give 0.83, so position 100 fills 83 pixels.
		float scaleFactor = (float)(width - 10) / (float)nowPlaying.getDuration();
		g.setColor(Theme.foregroundColor);
		int progressX = 3 + resources.imageWidth;
		GraphicsUtil.drawGradientRect(g, Theme.highlightStart, Theme.highlightEnd,
			5,
			y,
			(int)((float)((int)engine.getPosition()) * scaleFactor),
			resources.imageHeight
		);
		// The scroll bar image is repeated one pixel column at a time between the two end caps.
		for(int i = progressX; i < width - progressX; i++) { 
			g.drawImage(resources.scrollBar, i, y, Graphics.TOP 
					| Graphics.LEFT);
		}
		g.drawImage(resources.scrollEndLeft, 3, y, Graphics.TOP 
				| Graphics.LEFT);
		g.drawImage(resources.scrollEndRight, width - 3, y, 
				Graphics.TOP | Graphics.RIGHT);
		g.setColor(Theme.markerColor);
		// Loop marks use the same scale as the progress fill, so each line sits at its position on
		// the bar.
		if(loopMarks == 1) {
			g.drawLine(5 + (int)((float)this.loopStart * scaleFactor), y, 
					5 + (int)((float)this.loopStart * scaleFactor), y + 10);
		}
		if(loopMarks == 2) { 
			g.drawLine(5 + (int)((float)this.loopStart * scaleFactor), y, 
					5 + (int)((float)this.loopStart * scaleFactor), y + 10);
			g.drawLine(5 + (int)((float)this.loopEnd * scaleFactor), y, 
					5 + (int)((float)this.loopEnd * scaleFactor), y + 10);
		}
		previewImage = nowPlaying.getAlbumArt();
		if(previewImage != null) {		
			// Height left below the progress bar, keeping a 20-pixel margin above the bottom bar.
			int bottomLimit = height - top - 2 - y - 20;
			if(previewImage.getHeight() > bottomLimit) { 
				previewImage = HsbColor.scaleImage(previewImage, 
						previewImage.getWidth() * bottomLimit
							/ previewImage.getHeight(), 
							bottomLimit);
			}
			g.drawImage(previewImage, width / 2, y + 15,
					Graphics.HCENTER | Graphics.TOP);
		} else if(Settings.animatedBackground) {
			int bottomLimit = height - top - 2 - y - 20;
			background.resize(bottomLimit, bottomLimit);
			g.drawImage(background.getImage(), width / 2, y + 15, 
				Graphics.HCENTER | Graphics.TOP);
		}
		// Bottom bar: the left menu button is highlighted while the menu is shown or sliding, the
		// right exit button while softRight is set, and the *, 0 and # slots while their settings
		// are on.
		int buttonHeight = GraphicsUtil.getLineHeight((byte) 2) + 2;
		// 52 is the two 26-pixel soft-key buttons; for example, width 176 gives slots of 41
		// pixels. The middle slot takes whatever is left, width - 2 * (26 + slotW).
		int slotW = (width - 52) / 3;
		g.setFont(GraphicsUtil.fontFor((byte) 2));
		g.setColor(0);
		g.drawLine(0, height - buttonHeight - 1, width, height - buttonHeight - 1);
		GraphicsUtil.drawGradientRect(g, (slideDir == 0 && !menuVisible 
				? Theme.normalStart : Theme.highlightStart), 
				(slideDir == 0 && !menuVisible 
						? Theme.normalEnd : Theme.highlightEnd), 0,
			height - buttonHeight, 26, buttonHeight);
		g.setColor(Theme.foregroundColor);
		int ax = 3;
		int ay = height - buttonHeight;
		g.fillTriangle(13, height - 5, 
				ax, ay + 7, 23, ay + 7);
		GraphicsUtil.drawGradientRect(g, 
			(softRight ? Theme.highlightStart : Theme.normalStart), 
			(softRight ? Theme.highlightEnd : Theme.normalEnd), width - 26,
			height - buttonHeight, 26, buttonHeight);
		g.drawImage(resources.exitIcon, width - 2, height - buttonHeight, 
				Graphics.TOP | Graphics.RIGHT);
		GraphicsUtil.drawGradientRect(g, 
			(Settings.animatedBackground ? Theme.highlightStart : Theme.normalStart), 
			(Settings.animatedBackground ? Theme.highlightEnd : Theme.normalEnd), 26,
			height - buttonHeight, slotW, buttonHeight);
		g.drawChar('*', 26 + (slotW / 6), height - buttonHeight + 2, 
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(resources.starIcon, 26 + slotW - (slotW / 6), height - buttonHeight 
				+ (buttonHeight / 2), Graphics.VCENTER | Graphics.RIGHT);
		GraphicsUtil.drawGradientRect(g, 
			(Settings.showLyrics ? Theme.highlightStart : Theme.normalStart), 
			(Settings.showLyrics ? Theme.highlightEnd : Theme.normalEnd), 26 + slotW,
			height - buttonHeight, width - (2 * (26 + slotW)), buttonHeight);
		g.drawChar('0', (width / 2) - (slotW / 4), height - buttonHeight + 2,
			Graphics.HCENTER | Graphics.TOP);
		g.drawImage(resources.zeroIcon, (width / 2) + (slotW / 4), 
				height - buttonHeight + (buttonHeight / 2), Graphics.HCENTER 
				| Graphics.VCENTER);
		GraphicsUtil.drawGradientRect(g, 
			(Settings.sleepEnabled ? Theme.highlightStart : Theme.normalStart), 
			(Settings.sleepEnabled ? Theme.highlightEnd : Theme.normalEnd), width - 26 - slotW,
			height - buttonHeight, slotW, buttonHeight);
		g.drawChar('#', width - 26 - slotW + (slotW / 6), height - buttonHeight 
				+ 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(resources.poundIcon, width - 26 - (slotW / 6), height 
				- buttonHeight + (buttonHeight / 2), Graphics.RIGHT 
				| Graphics.VCENTER);
	}
		
	private void drawMenu(Graphics g, int highlightIndex, int y) {
		// Dims the whole frame first; the title bar is drawn last so it stays above both the
		// dimming and the menu sliding under it.
		GraphicsUtil.fillScreenWithAlpha(g, 180, 0);
		int itemHeight = GraphicsUtil.getLineHeight((byte) 2) + 2;
		int startX = width / 2 - menuWidth / 2;
		for(int i = 0; i < menuLabels.length; i++) { 
			if(i == highlightIndex) {
				GraphicsUtil.drawGradientRect(g, Theme.highlightStart, Theme.highlightEnd,
					startX, y + (itemHeight * i),
					menuWidth, itemHeight
				);
				g.setColor(Theme.foregroundColor);
			} else {
				GraphicsUtil.drawGradientRect(g, Theme.normalStart, Theme.normalEnd,
					startX, y + (itemHeight * i),
					menuWidth, itemHeight
				);
				g.setColor(Theme.menuTextColor);				
			}
			g.drawString(menuLabels[i], 
					width / 2, y + (itemHeight * i), 
					Graphics.HCENTER | Graphics.TOP
			);
		}
		GraphicsUtil.drawTitleBar(g, MiscUtil.currentTimeString(), resources, 
				viewMode == 0);
	}

	protected final void sizeChanged(int w, int h) {
		this.width = getWidth();
		// Setting scrollDown to the new height means no downward band is running after a resize.
		this.height = scrollDown = getHeight();
		this.backBuffer = Image.createImage(w, h);
		this.backGraphics = backBuffer.getGraphics();
		// Recomputed for the new width the same way as in the constructor; menu size and slideY
		// are left as they were.
		charsPerSlot = w / (GraphicsUtil.fontFor((byte) 1).charWidth('a') + 1);
		slotWidth = charsPerSlot - 1;
		this.cursorX = w / 2;
		super.sizeChanged(w, h);
	}
	
	private int slideDir;
	
	protected final void keyPressed(int key) {
		int gameAction = getGameAction(key);
		// -6: left soft key, -7: right soft key
		if(key == -6 && !menuVisible) { 
				slideDir = menuVisible ? 1 : -1;
		}
		// Keys go to the normal screen when no menu is shown or sliding, or to the chooser or
		// picker when one is open; otherwise they go to the menu.
		if(slideDir == 0 && !menuVisible || chooserOpen || colorPickerOpen) {
			if(chooserOpen) { 
				switch(gameAction) { 
					case Canvas.LEFT:
					case Canvas.UP:
						Settings.effectIndex--;
						// Effect indexes wrap around within 0 to 16, and the background is rebuilt
						// for each new index.
						if(Settings.effectIndex < 0) { Settings.effectIndex = 16; }
						updateBackground();
						break;
					case Canvas.RIGHT:
					case Canvas.DOWN:
						Settings.effectIndex++;
						if(Settings.effectIndex > 16) { Settings.effectIndex = 0; }
						updateBackground();
						break;
				}
				// The chosen effect stays in Settings after the chooser closes.
				if(gameAction == Canvas.FIRE || key == -6) { 
					chooserOpen = false;
				}
			} else if(colorPickerOpen) {
				if(gameAction == Canvas.UP) {
					cursorY--;
					// Each axis wraps to the opposite edge of the palette, so the cursor never
					// leaves the image that getPixelRgb reads.
					if(cursorY < 4 * resources.imageHeight) { 
						cursorY = (4 * resources.imageHeight) + resources.palIcon.getHeight() - 1;
					}
				} else if(gameAction == Canvas.DOWN) { 
					cursorY++;
					if(cursorY >= (4 * resources.imageHeight) + resources.palIcon.getHeight()) { 
						cursorY = 4 * resources.imageHeight;
					}
				} else if(gameAction == Canvas.LEFT) {
					cursorX--;
					if(cursorX < width / 2 - resources.palIcon.getWidth() / 2) { 
						cursorX = (width / 2) + resources.palIcon.getWidth() / 2 - 1;
					}
				} else if(gameAction == Canvas.RIGHT) { 
					cursorX++;
					if(cursorX >= (width / 2) + resources.palIcon.getWidth() / 2) { 
						cursorX = width / 2 - (resources.palIcon.getWidth() / 2);
					}
				} else if(key == Canvas.KEY_NUM0) {
					int left = width / 2 - resources.palIcon.getWidth() / 2;
					Settings.pickedColor = Theme.foregroundColor = HsbColor.getPixelRgb(resources.palIcon, 
							cursorX - left, 
							cursorY - (4 * resources.imageHeight));
				} else if(gameAction == Canvas.FIRE 
						|| key == -6) { 
					// Saves the colour that paint last sampled at the cursor.
					Settings.savedColor = selectedColor;
					Theme.savePickedColor(Settings.savedColor);
					colorPickerOpen = false;
				} else if(key == -7) { 
					colorPickerOpen = false;
				}
			} else {
				if(key == -7) { 
					softRight = true;
				} else if(key == Canvas.KEY_POUND) {
					Settings.sleepEnabled = !Settings.sleepEnabled;
				} else if(key == Canvas.KEY_STAR) { 
					Settings.animatedBackground = !Settings.animatedBackground;
				} else if(key == Canvas.KEY_NUM0) {
					Settings.showLyrics = !Settings.showLyrics;
				} else if(key == -36) {
					scrollUp = height;
				} else if(key == -37) {
					scrollDown = 0;
				}
			}
		} else {
			if(key == -6) {
				slideDir = menuVisible ? 1 : -1;
			}
			switch(gameAction) {
				case Canvas.UP:
					selectedIndex--;
					// Selection wraps between the first and last item.
					if(selectedIndex < 0) { selectedIndex = menuLabels.length - 1; }
					break;
				case Canvas.DOWN:
					selectedIndex++;
					if(selectedIndex >= menuLabels.length) { selectedIndex = 0; }
					break;
				case Canvas.FIRE:
					// The action is found by matching the label text against the localized
					// strings.
					if(menuLabels[selectedIndex].equals(strings.sleepModeLabel)) {
						Main.instance.display.setCurrent(new SleepModeScreen());
					} else if(menuLabels[selectedIndex]
					      .equals(Main.instance.strings.optionsLabel)) {
						Main.instance.display.setCurrent(new OptionsScreen());
					} else if(menuLabels[selectedIndex]
			              .equals(Main.instance.strings.aboutLabel)) {
						Main.instance.display.setCurrent(new AboutCanvas(resources));
					}  else if(menuLabels[selectedIndex]
				          .equals(Main.instance.strings.minimizeLabel)) {
						Main.instance.display.setCurrent(null);
					} else if(menuLabels[selectedIndex]
				          .equals(Main.instance.strings.exitLabel)) {
						Main.instance.destroyApp(true);
					} else if(menuLabels[selectedIndex]
						      .equals(Main.instance.strings.skinLabel)) { 
						colorPickerOpen = true;
					} else if(menuLabels[selectedIndex]
				        .equals(Main.instance.strings.visualizationLabel)) { 
						chooserOpen = true;
					}
					break;
			}
		}
		repaint();
	}
	
	protected final void keyReleased(int key) {
		// Release actions run only while no menu is shown or sliding.
		if(slideDir == 0 && !menuVisible) {
			int gameAction = getGameAction(key);
			// Only a release that follows a press here exits, not the release of a soft key that
			// chose a command on the screen before.
			if(key == -7 && softRight) {
				softRight = false;
				if(Settings.closePlayerOnExit) { engine.pause(); }
				Main.instance.destroyApp(true);
			} else if(key == Canvas.KEY_NUM9) {
				Main.instance.display.setCurrent(new SleepModeScreen());
			}
			// After a hold, keyRepeated has started rewind or fast-forward, so the release resumes
			// normal play; a short press instead skips 10 back or forward.
			if(key == Canvas.KEY_NUM4) {
				if(rewinding) {
					rewinding = false;
					engine.play();
				} else {
					engine.skip(-10);
				}
			} else if(key == Canvas.KEY_NUM6) {
				if(fastForwarding) {
					fastForwarding = false;
					engine.play();
				} else {
					engine.skip(10);
				}
			}
			// Keys 4 and 6 are excluded so they only seek, even on devices that map them to LEFT
			// or RIGHT.
			if(gameAction == Canvas.LEFT
					&& key != Canvas.KEY_NUM4) {
				switchTrack(false);
			} else if(gameAction == Canvas.RIGHT 
					&& key != Canvas.KEY_NUM6) {
				switchTrack(true);
			}
			// Key 3 sets an A-B loop. The first press marks the start, the second marks the end
			// (swapped so start <= end), and the third clears both. The count moves on after a mark
			// is set and is cleared before the marks, so the loop in run never jumps by a mark that
			// is not there.
			if(key == Canvas.KEY_NUM3) {
				try {
					switch(loopMarks + 1) {
						case 1:
							this.loopStart = (int) engine.getPosition();
							this.loopMarks++;
							break;
						case 2: 
							this.loopEnd = (int) engine.getPosition();	
							if(loopStart > loopEnd) { 
								int temp = loopEnd;
								loopEnd = loopStart;
								loopStart = temp;
							}
							this.loopMarks++;
							break;
						case 3:
							this.loopMarks = 0;
							this.loopStart = this.loopEnd = 0;
					}
				} catch(Exception ignore) { }
			}
			// Up or down switches the view. The old frame is copied to snapshot, the new view is
			// drawn into the back buffer, and a randomly chosen transition reveals it over the
			// copy; any rand value without its own case uses the staggered slice.
			switch(gameAction) { 
				case Canvas.UP: 
				case Canvas.DOWN:
					viewMode = (byte)(1 - viewMode);
					snapshot = Image.createImage(backBuffer.getWidth(), backBuffer.getHeight());
					snapshot.getGraphics().drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
					if(viewMode == 0) {
						drawInfoView(backGraphics);
					} else if(viewMode == 1) { 
						drawFullView(backGraphics);
					}
					int rand = MiscUtil.randomInt(0, 5);
					transition = new TransitionImage(backBuffer);
					int[] transitionStyles = new int[] { 1,6,2,5 };
					int theStyle = transitionStyles[MiscUtil.randomInt(0, 3)];
					switch(rand) { 
						case 1:
							overlay = new SliceTransition(MiscUtil.randomInt(4, 15), 1, theStyle);
							break;
						case 2:
							overlay = new WaveTransition(MiscUtil.randomInt(6, 30),
									MiscUtil.randomInt(10, 95), theStyle);
							break;
						case 3:
							overlay = new RandomTileTransition(MiscUtil.randomInt(4, 20), 
									MiscUtil.randomInt(4, 20), 1);
							break;
						case 4:
							overlay = new WipeTransition(theStyle, 1);
							break;
						case 5:
							overlay = new SlideTransition(theStyle, 1);
							break;
						default:
							overlay = new StaggeredSliceTransition(MiscUtil.randomInt(4, 15), 1, theStyle);
							break;
					}					
					transition.setTransition(overlay);
					transition.start(1400);
					break;
				case Canvas.FIRE: 
					// FIRE toggles between playing and paused.
					engine.togglePlayPause();
			}
			repaint();
		}
	}
	
	/**
	 * Holding 4 or 6 starts rewind or fast-forward only once, and the flag lets the release resume
	 * play. Other held keys repeat as presses, so the menu selection and the colour cursor keep
	 * moving.
	 */
	protected final void keyRepeated(int key) {
		if(key == Canvas.KEY_NUM4) {
			if(!rewinding) {
				engine.rewind();
				rewinding = true;
			}
		} else if(key == Canvas.KEY_NUM6) { 
			if(!fastForwarding) {
				engine.fastForward();
				fastForwarding = true;
			}
		} else {
			keyPressed(key);
		}
	}
	
	private int lastSide; 
	
	public final void run() {
		// Runs until the sleep alarm ends it; an exception in one pass is printed and the loop
		// goes on.
		for(;;) {
			try {
				if(Settings.backlightOn) {
					DeviceControl.setLights(0, 100);
				}
				int tilt;
				// A tilt opposite in sign to the last one only resets lastSide, so the swing back
				// is ignored. For example, after 1 a reading of -1 sets 0, and a second -1 then
				// starts a scroll.
				if((tilt = this.tiltSensor.apply(0, Settings.sensitivity)) != 0) {
					if(lastSide != 0 && tilt * lastSide < 0) { lastSide = 0; }
					else {
						lastSide = tilt;
						ScrollTask task = new ScrollTask(this, tilt);
						new Thread(task).start();
					}
				}
				if(Settings.sleepEnabled && MiscUtil.isAlarmTime()) {
					engine.pause();
					Main.instance.destroyApp(true);
					return;
				}
				// When playback reaches loopEnd it jumps back by the loop length, landing at
				// loopStart; for example, start 40 and end 70 give a jump of -30 at 70.
				if(this.loopMarks == 2) { 
					int pos = (int)engine.getPosition();
					int loopLength = Math.abs(this.loopEnd - this.loopStart);
					if(pos >= this.loopEnd) { engine.skip(-loopLength); }
				}
				if(Settings.showLyrics) { 
					// A position under 3 counts as the start of a track. Lyrics are cleared first,
					// so the previous track's lines are never shown, and then reloaded using an
					// "artist - title" key; this repeats on every pass while the position stays
					// under 3.
					if(engine.getPosition() < 3) { 
						lyrics = null;
						TrackInfo trackInfo = engine.getTrackInfo();
						String key = trackInfo.getArtist() + " - " + trackInfo.getTitle();
						if(LyricsParser.hasLyrics(key)) {
							lyrics = new LyricsParser(key);
						}
					}
				}
				if(Settings.scrobblingEnabled) {
					TrackInfo track = engine.getTrackInfo();
					String key = track.getArtist() + " - " + track.getTitle();
					// Each track is sent once: it is compared case-insensitively with the last
					// sent key, and is sent only after passing half its duration when that
					// duration is over 30.
					if(!key.equalsIgnoreCase(Settings.lastScrobbled)) { 
						int position = (int)engine.getPosition();
						if(position > (int)((track.getDuration() * 50L) / 100L)
								&& track.getDuration() > 30) {
							try {
								if(Settings.passwordHash.equals("")) { 
									Settings.passwordHash = Md5.md5(Settings.passwordRaw);
								}
								// Start time is the current time in seconds minus the playback
								// position.
								long time = ((System.currentTimeMillis() / 1000L) - position);
								HsbColor lfm = new HsbColor("tst", "1.0",
										Settings.username, Settings.passwordHash);
								lfm.handshake();
								lfm.submit(track, time);
							} catch(Exception e) {
								Main.instance.display.setCurrent(new Alert("Ошибка", 
										e.getMessage(), null, AlertType.INFO));
							}
							// The key is recorded even when sending failed, so a failed track is
							// not retried.
							Settings.lastScrobbled = key;
						}
					}
				}
			} catch(Exception e) { 
				e.printStackTrace();
				repaint();
			}
		}
	}
	
	public final PlayerControls getEngine() { 
		return engine;
	}
	
	/**
	 * Maps effect indexes to backgrounds: up to 5 gives particles with index - 1, 6 gives curves,
	 * 7 to 10 give plasma 0 to 3, and 11 to 16 give flash 1 to 6.
	 */
	private void updateBackground() {
		if(Settings.effectIndex <= 5) { 
			background = new ParticleEffect(width, height, Settings.effectIndex - 1);
		} else if(Settings.effectIndex == 6) { 
			background = new CurveScreen(width, height);
		} else if(Settings.effectIndex <= 10) { 
			background = new PlasmaEffect(width, height, Settings.effectIndex - 7);
		}  else {
			background = new FlashOverlay(width, height, Settings.effectIndex - 10);
		}
	}
	
	private void switchTrack(boolean forward) { 
		// Loop marks belong to the current track, so they are cleared before changing tracks.
		loopStart = loopEnd = loopMarks = 0;
		Main.instance.display.vibrate(Settings.vibrationMs);
		if(Settings.flashBacklight) {
			// Switching the light off and straight back on makes the backlight flash as feedback.
			DeviceControl.setLights(0, 0);
	        DeviceControl.setLights(0, 100);
		}
		if(forward) { 
			engine.next();
		} else { 
			engine.previous();
		}
	}
	
	/**
	 * Lets other code in the package call the private switchTrack on a given screen.
	 */
	static void switchTrackStatic(PlayerScreen screen, 
			boolean forward) {
		screen.switchTrack(forward);
	}
}
