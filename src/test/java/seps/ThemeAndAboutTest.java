package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GraphicsUtil;
import unnamed.MiscUtil;

public class ThemeAndAboutTest extends MidletTest {
	@Test
	public void playerDrawsTheTitleBarWithTheClockAndItsIcons() throws Exception {
		PlayerScreen player = startPlayer();
		Image screen = settle(player);
		assertEquals(0x404040, pixel(screen, 1, 1));
		// The artist icon stands at the left of the first line under the title bar.
		int top = GraphicsUtil.getLineHeight((byte) 1) + 2;
		assertEquals(0xc0c0c0, pixel(screen, 5, top + top / 2 + 5));
		// The title bar carries the clock: the same pixels as a title bar drawn with the time.
		Image clock = Image.createImage(player.getWidth(), player.getHeight());
		GraphicsUtil.drawTitleBar(clock.getGraphics(), MiscUtil.currentTimeString(), Main.instance.images, true);
		for (int x = 0; x < player.getWidth(); x++) {
			for (int y = 0; y < 14; y++) {
				assertEquals(pixel(clock, x, y), pixel(screen, x, y));
			}
		}
	}

	@Test
	public void aboutShowsTheWrappedTextAndScrollsByKeysAndTouch() throws Exception {
		PlayerScreen player = startPlayer();
		choose(player, 4);
		AboutCanvas about = (AboutCanvas) shown(AboutCanvas.class);
		Font font = Font.getDefaultFont();
		Vector lines = (Vector) field(about, "lines");
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(font.stringWidth((String) lines.elementAt(i)) < about.getWidth());
		}
		int line = font.getHeight() + 2;
		int page = ((Integer) field(about, "bottomLimit")).intValue();
		assertTrue(lines.size() * line > 2 * page);

		onUi(() -> about.keyPressed(-2));
		assertEquals(-line, field(about, "scrollOffset"));
		onUi(() -> about.keyPressed(-1));
		assertEquals(0, field(about, "scrollOffset"));
		onUi(() -> about.keyPressed(-4));
		assertEquals(-page, field(about, "scrollOffset"));
		onUi(() -> about.keyPressed(-3));
		assertEquals(0, field(about, "scrollOffset"));

		int w = about.getWidth();
		int h = about.getHeight();
		onUi(() -> about.pointerPressed(w / 2, h - 5));
		assertEquals(-line, field(about, "scrollOffset"));
		onUi(() -> about.pointerPressed(w - 5, h / 2));
		assertEquals(-line - page, field(about, "scrollOffset"));
		onUi(() -> about.pointerPressed(w / 2, h / 2));
		assertSame(player, shown(PlayerScreen.class));

		choose(player, 4);
		final AboutCanvas again = (AboutCanvas) shown(AboutCanvas.class);
		onUi(() -> again.keyPressed(-5));
		assertSame(player, shown(PlayerScreen.class));
	}

	@Test
	public void aPickedColourIsTheForegroundColourAfterARestart() throws Exception {
		PlayerScreen player = startPlayer();
		int themeColour = Theme.foregroundColor;
		choose(player, 2);
		onUi(() -> player.keyPressed(-4));
		paint(player);
		onUi(() -> player.keyPressed(Canvas.KEY_NUM0));
		int picked = Theme.foregroundColor;
		assertEquals(0xff808080, picked);
		assertNotEquals(themeColour, picked);
		onUi(() -> player.keyPressed(-5));
		assertEquals(false, field(player, "colorPickerOpen"));

		restart();
		assertEquals(picked, Theme.foregroundColor);
	}

	@Test
	public void aRussianLyricsLineShowsInCyrillic() throws Exception {
		byte[] russian = { (byte) 0xcf, (byte) 0xf0, (byte) 0xe8, (byte) 0xe2, (byte) 0xe5, (byte) 0xf2, ' ',
				(byte) 0xb8, (byte) 0xeb, (byte) 0xea, (byte) 0xe0 };
		writeCard("e/lyrics/Sample Artist - First Song.lrc", ("[ti:First Song]\n[00:00.00]"
				+ new String(russian, "ISO-8859-1") + "\n[01:00.00]second\n").getBytes("ISO-8859-1"));

		PlayerScreen player = startPlayer();
		LyricsParser lyrics = awaitLyrics(player);
		assertEquals("Привет ёлка", lyrics.lineAt((int) player.getEngine().getPosition()));
	}
}
