package seps;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per test class (each class runs in a JVM of its own) and drives it as a
 * user would: keys, commands and what the screens draw.
 */
public abstract class MidletTest {
	static final String PLAYLIST = "stubs/playlist.txt";

	private static final Map<Field, Object> defaults = new HashMap<Field, Object>();

	@BeforeClass
	public static void boot() throws Exception {
		for (Field f : Settings.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				defaults.put(f, f.get(null));
			}
		}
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
			for (int i = 0; i < 200 && (Main.instance == old || Main.instance.display.getCurrent() == null); i++) {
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
		for (int i = 0; i < 200; i++) {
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
		for (int i = 0; i < 200 && !screenClass.isInstance(Main.instance.display.getCurrent()); i++) {
			Thread.sleep(10);
		}
		return Main.instance.display.getCurrent();
	}

	/** Waits until the display shows the given screen. */
	static void awaitShown(Displayable screen) throws InterruptedException {
		for (int i = 0; i < 200 && Main.instance.display.getCurrent() != screen; i++) {
			Thread.sleep(10);
		}
	}

	/**
	 * The next start of the program: the settings are saved, as an exit does, the values in
	 * memory go back to the defaults, and the MIDlet starts again.
	 */
	static Displayable restart() throws Exception {
		Settings.save();
		resetSettings();
		Main.instance.startApp();
		Displayable next = Main.instance.display.getCurrent();
		for (int i = 0; i < 200 && Main.instance.display.getCurrent() == next; i++) {
			Thread.sleep(10);
		}
		return Main.instance.display.getCurrent();
	}

	/** Starts again on the player screen, with the phone player on the sample playlist. */
	static PlayerScreen startPlayer() throws Exception {
		System.setProperty("mediaplayer.playlist", PLAYLIST);
		Settings.showSettingsForm = false;
		restart();
		awaitShown(Main.instance.playerScreen);
		return Main.instance.playerScreen;
	}

	static boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != Main.instance;
	}

	static void command(Displayable screen, String commandField) throws Exception {
		((CommandListener) screen).commandAction((Command) field(screen, commandField), screen);
	}

	static void tap(PlayerScreen screen, int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}

	/** Paints frames until the slides, sweeps and transitions that are under way have ended. */
	static Image settle(PlayerScreen screen) throws Exception {
		for (int i = 0; i < 30 || field(screen, "transition") != null; i++) {
			paint(screen);
			Thread.sleep(i < 30 ? 0 : 20);
		}
		return paint(screen);
	}

	/** Opens the menu with the left soft key and chooses the item at index. */
	static void choose(PlayerScreen screen, int index) throws Exception {
		if (!((Boolean) field(screen, "menuVisible")).booleanValue()) {
			tap(screen, -6);
			settle(screen);
		}
		int steps = index - ((Integer) field(screen, "selectedIndex")).intValue();
		for (int i = 0; i < steps; i++) {
			tap(screen, -2);
		}
		for (int i = 0; i > steps; i--) {
			tap(screen, -1);
		}
		tap(screen, -5);
	}

	static Image paint(PlayerScreen screen) {
		Image image = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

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
