package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import audioscrobbler.AudioscrobblerServer;

public class ScrobbleTest extends MidletTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private AudioscrobblerServer server;

	@Before
	public void startServer() throws Exception {
		server = new AudioscrobblerServer(0, "alice", "secret", new PrintStream(printed, true));
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	/** The player's thread goes on after a test: it moves to a track with nothing to scrobble. */
	@After
	public void stopServer() throws Exception {
		tap(Main.instance.playerScreen, -4);
		server.stop();
	}

	/** Logs in, plays the first track and skips past its half (100 of 200 s). */
	private PlayerScreen playPastHalf(String password) throws Exception {
		Settings.scrobblingEnabled = true;
		Settings.username = "Alice";
		Settings.passwordRaw = password;
		PlayerScreen player = startPlayer();
		tap(player, -5);
		for (int i = 0; i < 11; i++) {
			tap(player, Canvas.KEY_NUM6);
		}
		return player;
	}

	@Test
	public void aTrackPlayedPastHalfIsScrobbledOnce() throws Exception {
		long before = System.currentTimeMillis() / 1000;
		playPastHalf("secret");
		for (int i = 0; i < 500 && printed.size() == 0; i++) {
			Thread.sleep(10);
		}
		long after = System.currentTimeMillis() / 1000;
		Thread.sleep(500);
		String[] lines = printed.toString("UTF-8").split("\n");
		assertEquals(1, lines.length);
		String prefix = "scrobble: Sample Artist - First Song [Sample Album] length 200 started ";
		assertTrue(lines[0], lines[0].startsWith(prefix));
		long start = Long.parseLong(lines[0].substring(prefix.length()).trim());
		// The start is the time of the submit less the position, past 100 of the 110 s skipped.
		assertTrue(start + " " + before + " " + after, start >= before - 112 && start <= after - 100);
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndTheTrackIsNotTriedAgain() throws Exception {
		playPastHalf("wrong");
		Alert alert = (Alert) shown(Alert.class);
		assertEquals("BADAUTH", alert.getString());
		assertEquals("Sample Artist - First Song", Settings.lastScrobbled);
		Thread.sleep(300);
		assertEquals(0, printed.size());
	}
}
