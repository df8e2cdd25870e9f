package seps;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;

import com.sonyericsson.multimedia.control.MediaControl;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per test class (each class runs in a JVM of its own) and drives it as a
 * user would: keys, commands and what the screens draw.
 */
public abstract class MidletTest {
	static final String PLAYLIST = "stubs/playlist.txt";

	/**
	 * Filled before the MIDlet starts, so it holds the initial values and not anything loaded from
	 * the record store.
	 */
	private static final Map<Field, Object> defaults = new HashMap<Field, Object>();

	@BeforeClass
	public static void boot() throws Exception {
		for (Field f : Settings.class.getFields()) {
			// f.get(null) works only on static fields.
			if (Modifier.isStatic(f.getModifiers())) {
				defaults.put(f, f.get(null));
			}
		}
		// The test reads Main.instance and Settings directly, so these must be the classes the
		// MIDlet runs with.
		Headless.main(new String[] { "--usesystemclassloader", "seps.Main" });
		awaitCurrent();
	}

	/**
	 * Each test starts from the default settings. A test that ended the MIDlet leaves the next one
	 * a new MIDlet, with an empty record store.
	 */
	@Before
	public void startFresh() throws Exception {
		resetSettings();
		if (ended()) {
			Main old = Main.instance;
			Headless.main(new String[] { "--usesystemclassloader", "seps.Main" });
			// Waits up to 500 × 10 ms = 5 s for a new Main with a current screen, then goes on
			// without failing.
			for (int i = 0; i < 500 && (Main.instance == old || Main.instance.display.getCurrent() == null); i++) {
				Thread.sleep(10);
			}
		}
	}

	static void resetSettings() throws Exception {
		for (Map.Entry<Field, Object> e : defaults.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	/** Waits until the display shows something, and returns it. */
	static Displayable awaitCurrent() throws InterruptedException {
		// After 5 s it gives null.
		for (int i = 0; i < 500; i++) {
			Displayable d = Main.instance.display.getCurrent();
			if (d != null) {
				return d;
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** Waits until the display shows a screen of the given class, and returns it. */
	static Displayable shown(Class screenClass) throws InterruptedException {
		// After the timeout it returns whatever is current, so callers check the class.
		for (int i = 0; i < 500 && !screenClass.isInstance(Main.instance.display.getCurrent()); i++) {
			Thread.sleep(10);
		}
		return Main.instance.display.getCurrent();
	}

	/** Waits until the display shows the given screen. */
	static void awaitShown(Displayable screen) throws InterruptedException {
		for (int i = 0; i < 500 && Main.instance.display.getCurrent() != screen; i++) {
			Thread.sleep(10);
		}
	}

	/**
	 * The next start of the program: the settings are saved, as an exit does, the values in
	 * memory go back to the defaults, and the MIDlet starts again.
	 */
	static Displayable restart() throws Exception {
		// Saves first, so init loads what the test put in memory. The reset then makes sure
		// nothing survives only in memory.
		Settings.save();
		resetSettings();
		Main.instance.startApp();
		Displayable next = Main.instance.display.getCurrent();
		// Waits up to 5 s for the screen shown before startApp to be replaced.
		for (int i = 0; i < 500 && Main.instance.display.getCurrent() == next; i++) {
			Thread.sleep(10);
		}
		return Main.instance.display.getCurrent();
	}

	/** Starts again on the player screen, with the phone player on the sample playlist. */
	static PlayerScreen startPlayer() throws Exception {
		// Set before restart, because the player reads it at start.
		System.setProperty("mediaplayer.playlist", PLAYLIST);
		Settings.showSettingsForm = false;
		restart();
		awaitShown(Main.instance.playerScreen);
		return Main.instance.playerScreen;
	}

	/** Writes a file on the emulated memory card, such as "e/lyrics/A - T.lrc". */
	static void writeCard(String path, byte[] content) throws Exception {
		// Files stay on the emulated card between tests.
		File file = new File(System.getProperty("user.home"), ".microemulator/filesystem/" + path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
	}

	/**
	 * Skips 10 s into the track, past the start where the lyrics are read again and again, and
	 * waits for the player screen to hold them.
	 */
	static LyricsParser awaitLyrics(PlayerScreen player) throws Exception {
		// 6 seeks 10 s forward.
		tap(player, Canvas.KEY_NUM6);
		LyricsParser lyrics = null;
		// Up to 3 s. Returns null if the lyrics never arrive.
		for (int i = 0; i < 300 && lyrics == null; i++) {
			Thread.sleep(10);
			lyrics = (LyricsParser) field(player, "lyrics");
		}
		return lyrics;
	}

	/** The phone player's state: 1 while playing. */
	static int state(PlayerScreen player) throws Exception {
		return ((MediaControl) field(player.getEngine(), "control")).getState();
	}

	/**
	 * A new or ended MIDlet no longer matches Main.instance.
	 */
	static boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != Main.instance;
	}

	static void command(final Displayable screen, String commandField) throws Exception {
		final Command command = (Command) field(screen, commandField);
		onUi(() -> ((CommandListener) screen).commandAction(command, screen));
	}

	interface UiAction {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the emulator's event thread, as a key press or a paint of the phone
	 * runs, one after another with the others; and waits for it.
	 */
	static void onUi(final UiAction action) throws Exception {
		// The Runnable can only capture final locals, so the array carries the exception out.
		final CountDownLatch done = new CountDownLatch(1);
		final Exception[] error = new Exception[1];
		Main.instance.display.callSerially(new Runnable() {
			public void run() {
				try {
					action.run();
				} catch (Exception e) {
					error[0] = e;
				} finally {
					done.countDown();
				}
			}
		});
		// A stuck event thread fails the test instead of hanging it.
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the event thread did not run the action");
		}
		if (error[0] != null) {
			// Rethrown on the test thread, so the test fails with the action's own exception.
			throw error[0];
		}
	}

	static void tap(final PlayerScreen screen, final int key) throws Exception {
		onUi(() -> {
			screen.keyPressed(key);
			screen.keyReleased(key);
		});
	}

	/** Paints frames until the slides, sweeps and transitions that are under way have ended. */
	static Image settle(PlayerScreen screen) throws Exception {
		// Paints at least 30 frames, then keeps going every 20 ms while a transition exists.
		for (int i = 0; i < 30 || field(screen, "transition") != null; i++) {
			paint(screen);
			Thread.sleep(i < 30 ? 0 : 20);
		}
		return paint(screen);
	}

	/** Opens the menu with the left soft key and chooses the item at index. */
	static void choose(PlayerScreen screen, int index) throws Exception {
		if (!((Boolean) field(screen, "menuVisible")).booleanValue()) {
			// -6 opens the menu.
			tap(screen, -6);
			settle(screen);
		}
		// Steps may be negative. Then only the second loop runs, with -1 moving up. -2 moves down,
		// and -5 picks.
		int steps = index - ((Integer) field(screen, "selectedIndex")).intValue();
		for (int i = 0; i < steps; i++) {
			tap(screen, -2);
		}
		for (int i = 0; i > steps; i--) {
			tap(screen, -1);
		}
		tap(screen, -5);
	}

	static Image paint(final PlayerScreen screen) throws Exception {
		final Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		onUi(() -> screen.paint(image.getGraphics()));
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha, so comparisons are RGB only.
		return rgb[0] & 0xffffff;
	}

	/**
	 * getDeclaredField sees only one class's own fields, so this walks up the superclasses and
	 * throws if none declares the name.
	 */
	static Object field(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}
}
