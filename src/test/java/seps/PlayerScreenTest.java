/*
 * Exercises the player screen's menu, views, visualization chooser, toggle keys, exit and
 * backlight options. Key codes are sent on the event thread, frames are painted into images, and
 * private fields are read by reflection. The checks look at pixels of painted frames, at Settings,
 * at the DeviceControl level and change counters, and at whether the MIDlet has ended. startPlayer
 * restarts the MIDlet on the saved settings, so settings set before it take effect at that start.
 */
package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.nokia.mid.ui.DeviceControl;

import unnamed.CurveScreen;
import unnamed.FlashOverlay;
import unnamed.OffscreenCanvas;
import unnamed.ParticleEffect;
import unnamed.PlasmaEffect;

public class PlayerScreenTest extends MidletTest {
	/**
	 * A missing field name throws NoSuchFieldException from field.
	 */
	static boolean flag(PlayerScreen player, String name) throws Exception {
		return ((Boolean) field(player, name)).booleanValue();
	}

	@Test
	public void theMenuSlidesInAndOutAndItsItemsAct() throws Exception {
		PlayerScreen player = startPlayer();
		tap(player, -6);
		settle(player);
		assertTrue(flag(player, "menuVisible"));
		// Up from index 0 wraps to 6 and down from 6 wraps to 0, so the menu has seven items, 0 to
		// 6.
		tap(player, -1);
		assertEquals(6, field(player, "selectedIndex"));
		tap(player, -2);
		assertEquals(0, field(player, "selectedIndex"));
		tap(player, -6);
		settle(player);
		assertFalse(flag(player, "menuVisible"));

		// The array index is the menu index. null marks items 1 and 2, which open overlays within
		// the player screen and are checked below. Each form shown is left by setting the player
		// back directly, not through its Back command.
		Class[] screens = { SleepModeScreen.class, null, null, OptionsScreen.class, AboutCanvas.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] != null) {
				choose(player, i);
				assertTrue(screens[i].isInstance(shown(screens[i])));
				Main.instance.display.setCurrent(player);
				shown(PlayerScreen.class);
			}
		}
		choose(player, 1);
		assertTrue(flag(player, "chooserOpen"));
		onUi(() -> player.keyPressed(-5));
		choose(player, 2);
		assertTrue(flag(player, "colorPickerOpen"));
		onUi(() -> player.keyPressed(-7));
		// Minimize asks for no screen, which MicroEmulator leaves as it is: the MIDlet goes on.
		choose(player, 5);
		Thread.sleep(200);
		assertFalse(ended());
		assertTrue(Main.instance.display.getCurrent() instanceof PlayerScreen);
		// Item 6 ends the MIDlet, and startFresh gives the next test a new one.
		choose(player, 6);
		assertTrue(ended());
	}

	@Test
	public void upAndDownSwapTheViewsAndTheFullViewShowsArtOrTheVisualization() throws Exception {
		PlayerScreen player = startPlayer();
		settle(player);
		// The up key sets viewMode to 1 and starts a transition. settle then paints until the
		// transition field is null.
		tap(player, -1);
		assertEquals(1, ((Byte) field(player, "viewMode")).intValue());
		assertTrue(field(player, "transition") != null);
		Image full = settle(player);
		// The sample art is a grey square in the middle of the screen.
		assertEquals(0x909090, pixel(full, player.getWidth() / 2, player.getHeight() / 2));

		// These are set before the second startPlayer, which saves them and loads them again on
		// the restart.
		Settings.animatedBackground = true;
		Settings.effectIndex = 7;
		PlayerScreen animated = startPlayer();
		tap(animated, -4);
		tap(animated, -2);
		full = settle(animated);
		// The plasma fills every 3 of 5 pixels with a bright colour.
		assertNotEquals(0, pixel(full, 85, 110));
		assertNotEquals(Theme.backgroundColor & 0xffffff, pixel(full, 85, 110));

		tap(animated, -2);
		settle(animated);
		assertEquals(0, ((Byte) field(animated, "viewMode")).intValue());
	}

	@Test
	public void theVisualizationChooserStepsThroughEveryEffect() throws Exception {
		PlayerScreen player = startPlayer();
		choose(player, 1);
		// Left from 0 wraps to 16 and right from 16 back to 0, so there are 17 effects, 0 to 16.
		onUi(() -> player.keyPressed(-3));
		assertEquals(16, Settings.effectIndex);
		onUi(() -> player.keyPressed(-4));
		assertEquals(0, Settings.effectIndex);
		for (int i = 0; i <= 16; i++) {
			// Effects 0 to 5 are particles, 6 the curve screen, 7 to 10 plasma and 11 to 16 the
			// flash overlay; for example, i = 8 expects PlasmaEffect.
			Class expected = i <= 5 ? ParticleEffect.class : i == 6 ? CurveScreen.class
					: i <= 10 ? PlasmaEffect.class : FlashOverlay.class;
			assertEquals(expected, field(player, "background").getClass());
			if (i == 6) {
				// Each frame draws parameter change 11 and then a wave divisor of 0.
				Field random = OffscreenCanvas.class.getDeclaredField("random");
				random.setAccessible(true);
				random.set(field(player, "background"), new Random() {
					public int nextInt(int n) {
						return n == 26 ? 11 : 0;
					}
				});
				// Two paints let both drawn values take effect. Float division by zero gives
				// infinity or NaN, which the loop below looks for in every wave height.
				paint(player);
				paint(player);
				for (float height : (float[]) field(field(player, "background"), "waveHeights")) {
					assertFalse(Float.isInfinite(height) || Float.isNaN(height));
				}
			}
			Image preview = paint(player);
			if (i == 8) {
				// Under the plasma stands its reflection: its lowest row mirrored just below it.
				int size = player.getWidth() * 3 / 4;
				int top = Main.instance.images.imageHeight * 2;
				int x = (player.getWidth() - size) / 2 + 5 * 10 + 1;
				assertNotEquals(0, pixel(preview, x, top + size - 1));
				assertEquals(0, pixel(preview, x, top + size));
				assertEquals(pixel(preview, x, top + size - 1), pixel(preview, x, top + size + 1));
			}
			// Each pass moves to the next effect, so after 17 passes from 0 the index wraps back
			// to 0.
			onUi(() -> player.keyPressed(-2));
		}
		assertEquals(0, Settings.effectIndex);
		onUi(() -> player.keyPressed(-6));
		assertFalse(flag(player, "chooserOpen"));
	}

	@Test
	public void theStarZeroAndPoundKeysToggleAndLightTheirButtons() throws Exception {
		PlayerScreen player = startPlayer();
		int bottom = player.getHeight() - 1;
		// Star, 0 and pound are each checked on the last pixel row at their own column. The flag
		// at the same index must flip, and the second tap restores it before the next key.
		int slot = (player.getWidth() - 52) / 3;
		int[] keys = { Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_POUND };
		int[] xs = { 28, player.getWidth() / 2 - slot / 4 - 8, player.getWidth() - 24 - slot };
		for (int i = 0; i < keys.length; i++) {
			boolean[] before = { Settings.animatedBackground, Settings.showLyrics, Settings.sleepEnabled };
			int unlit = pixel(settle(player), xs[i], bottom);
			tap(player, keys[i]);
			boolean[] after = { Settings.animatedBackground, Settings.showLyrics, Settings.sleepEnabled };
			assertEquals(!before[i], after[i]);
			assertNotEquals(unlit, pixel(settle(player), xs[i], bottom));
			tap(player, keys[i]);
		}

		// The light bands start at the edge in the first frame after the key.
		final Image plain = settle(player);
		final Image down = Image.createImage(player.getWidth(), player.getHeight());
		// The key and the paint run in one event-thread action, so the image is the first frame
		// after the key.
		onUi(() -> {
			player.keyPressed(-37);
			player.paint(down.getGraphics());
		});
		assertNotEquals(pixel(plain, 100, 10), pixel(down, 100, 10));
		settle(player);
		final Image up = Image.createImage(player.getWidth(), player.getHeight());
		onUi(() -> {
			player.keyPressed(-36);
			player.paint(up.getGraphics());
		});
		// The pixels compared lie 10 rows from the top for key -37 and 10 rows from the bottom for
		// key -36.
		assertNotEquals(pixel(plain, 100, player.getHeight() - 10), pixel(up, 100, player.getHeight() - 10));
	}

	@Test
	public void theRightSoftKeyExitsOnReleaseStoppingThePlayerAndSaving() throws Exception {
		Settings.closePlayerOnExit = true;
		PlayerScreen player = startPlayer();
		tap(player, -5);
		tap(player, Canvas.KEY_NUM6);
		assertEquals(1, state(player));
		// Exit waits for the release: after the press the MIDlet is still running. An effect index
		// set between press and release is still saved, as the later init returning 12 shows.
		onUi(() -> player.keyPressed(-7));
		assertFalse(ended());
		Settings.effectIndex = 12;
		onUi(() -> player.keyReleased(-7));
		assertTrue(ended());
		// With closePlayerOnExit on, the player ends stopped at position 0.
		assertEquals(0, state(player));
		assertEquals(0, player.getEngine().getPosition());
		Settings.effectIndex = 0;
		Settings.init();
		assertEquals(12, Settings.effectIndex);
	}

	@Test
	public void backlightFlashAndAutoPlayFollowTheOptions() throws Exception {
		Settings.autoPlay = true;
		Settings.backlightOn = true;
		PlayerScreen player = startPlayer();
		// With autoPlay on, playback is already running right after the start.
		assertEquals(1, state(player));
		// Waits up to about 1 s for the backlight level to reach 100.
		for (int i = 0; i < 100 && DeviceControl.level != 100; i++) {
			Thread.sleep(10);
		}
		assertEquals(100, DeviceControl.level);

		Settings.backlightOn = false;
		Settings.flashBacklight = true;
		int changes = DeviceControl.changes;
		tap(player, -4);
		// With the flash option on, one next-track key adds exactly 2 changes. With it off, the
		// next one adds none, so the count stays at changes + 2.
		assertEquals(changes + 2, DeviceControl.changes);
		Settings.flashBacklight = false;
		tap(player, -4);
		assertEquals(changes + 2, DeviceControl.changes);
	}
}
