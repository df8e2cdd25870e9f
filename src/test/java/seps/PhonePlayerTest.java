/*
 * Drives the player screen against the emulated phone player on the sample playlist. It covers
 * titles and metadata, play and pause, previous and next, 10-second seeks on 4 and 6, held-key
 * seeking, an A-B loop on 3, the unknown track when the multimedia option is off, and track
 * switching by tilt read from a file. Each test begins with startPlayer, whose restart saves the
 * settings set before it and loads them again. Seeking to a set position and the loop checks
 * depend on the sleeps between key taps.
 */
package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;


import unnamed.PlayerControls;

public class PhonePlayerTest extends MidletTest {
	/**
	 * The title comes from the engine's track info, not from what the screen draws.
	 */
	static String title(PlayerScreen player) {
		return player.getEngine().getTrackInfo().getTitle();
	}

	/**
	 * Polls up to 300 times at 10 ms, about 3 s, and then asserts, so a failure reports the last
	 * title seen.
	 */
	static void awaitTitle(PlayerScreen player, String title) throws InterruptedException {
		for (int i = 0; i < 300 && !title.equals(title(player)); i++) {
			Thread.sleep(10);
		}
		assertEquals(title, title(player));
	}

	@Test
	public void thePlayerShowsTheTrackAndTheKeysDriveIt() throws Exception {
		PlayerScreen player = startPlayer();
		PlayerControls engine = player.getEngine();
		assertEquals("First Song", title(player));
		assertEquals("Sample Artist", engine.getTrackInfo().getArtist());
		assertEquals(200, engine.getTrackInfo().getDuration());

		// The select key toggles playback: state 1 after the first tap, 0 after the second.
		tap(player, -5);
		assertEquals(1, state(player));
		Thread.sleep(1100);
		assertTrue(engine.getPosition() >= 1);
		tap(player, -5);
		assertEquals(0, state(player));

		tap(player, -4);
		assertEquals("Second Song", title(player));
		tap(player, -3);
		assertEquals("First Song", title(player));

		// Each tap on 6 or 4 is a 10-second step, for example from 0 to 10 and back to 0.
		long at = engine.getPosition();
		tap(player, Canvas.KEY_NUM6);
		assertEquals(at + 10, engine.getPosition());
		tap(player, Canvas.KEY_NUM4);
		assertEquals(at, engine.getPosition());

		// Holding 6 seeks forward until the release, which plays on.
		onUi(() -> player.keyPressed(Canvas.KEY_NUM6));
		onUi(() -> player.keyRepeated(Canvas.KEY_NUM6));
		onUi(() -> player.keyRepeated(Canvas.KEY_NUM6));
		Thread.sleep(500);
		onUi(() -> player.keyReleased(Canvas.KEY_NUM6));
		// A hold of about half a second moves at least 3 s forward, and state 1 after the release
		// shows playback goes on.
		assertTrue(engine.getPosition() >= at + 3);
		assertEquals(1, state(player));
		long seeked = engine.getPosition();
		onUi(() -> player.keyPressed(Canvas.KEY_NUM4));
		onUi(() -> player.keyRepeated(Canvas.KEY_NUM4));
		Thread.sleep(300);
		onUi(() -> player.keyReleased(Canvas.KEY_NUM4));
		assertTrue(engine.getPosition() < seeked);
		assertEquals(1, state(player));
	}

	@Test
	public void key3LoopsBetweenTwoMarksAndAThirdPressClears() throws Exception {
		PlayerScreen player = startPlayer();
		PlayerControls engine = player.getEngine();
		tap(player, Canvas.KEY_NUM6);
		tap(player, Canvas.KEY_NUM3);
		tap(player, -5);
		Thread.sleep(2100);
		tap(player, Canvas.KEY_NUM3);
		// The 6 tap moves to 10 s, so the first 3 marks 10. After 2.1 s of play the second 3 marks
		// at least 12. For the next 2.5 s the position must stay between the two marks.
		int a = ((Integer) field(player, "loopStart")).intValue();
		int b = ((Integer) field(player, "loopEnd")).intValue();
		assertEquals(10, a);
		assertTrue(b >= 12);
		for (int i = 0; i < 25; i++) {
			Thread.sleep(100);
			assertTrue(engine.getPosition() >= a && engine.getPosition() <= b);
		}

		// A third press clears the loop, so within about 3 s the position passes the old end mark.
		tap(player, Canvas.KEY_NUM3);
		for (int i = 0; i < 300 && engine.getPosition() <= b; i++) {
			Thread.sleep(10);
		}
		assertTrue(engine.getPosition() > b);
	}

	@Test
	public void withThePlayerOptionOffTheUnknownTrackShows() throws Exception {
		// restart saves this value before putting the fields back to the defaults, so the screen
		// gets it only through the store.
		Settings.multimediaApi = false;
		PlayerScreen player = startPlayer();
		assertEquals("Unknown title", title(player));
		assertEquals("Unknown artist", player.getEngine().getTrackInfo().getArtist());
	}

	@Test
	public void aTiltPastTheSensitivitySwitchesTracks() throws Exception {
		// The tilt reading comes from this temporary file, named by the sensor.tilt property.
		File tilt = File.createTempFile("tilt", ".txt");
		System.setProperty("sensor.tilt", tilt.getPath());
		Settings.accelerometer = true;
		PlayerScreen player = startPlayer();

		// 12 and -12 lie beyond the default sensitivity of 5, while 3 and 0 lie within it.
		tilt(tilt, "12");
		awaitTitle(player, "Second Song");
		// Held past the sensitivity, one tilt is one switch.
		Thread.sleep(300);
		assertEquals("Second Song", title(player));
		tilt(tilt, "3");
		Thread.sleep(200);
		// The swing back is ignored once; the next flick to the left goes back.
		tilt(tilt, "-12");
		Thread.sleep(200);
		assertEquals("Second Song", title(player));
		tilt(tilt, "0");
		Thread.sleep(200);
		tilt(tilt, "-12");
		awaitTitle(player, "First Song");
		tilt(tilt, "0");
		Thread.sleep(200);

		// With List Forward both sides go forward.
		Settings.reverseScroll = true;
		tilt(tilt, "-12");
		awaitTitle(player, "Second Song");
		tilt(tilt, "0");
		Thread.sleep(200);
		tilt(tilt, "-12");
		awaitTitle(player, "Third Song");
		Settings.accelerometer = false;
	}

	static void tilt(File file, String value) throws Exception {
		// FileWriter replaces the whole file, so it holds only the latest value.
		FileWriter w = new FileWriter(file);
		w.write(value);
		w.close();
	}
}
