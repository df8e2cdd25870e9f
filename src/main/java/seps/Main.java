/*
 * The MIDlet entry point. The constructor publishes the static instance that other screens use to
 * reach the display, strings, images and player screen. startApp loads settings, then images,
 * strings and theme, and shows either the settings form or a new player screen. destroyApp saves
 * settings and can shut down the player engine before exiting.
 */
package seps;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public Display display;
	public PlayerScreen playerScreen;
	public LocalStrings strings;
	public TitleBarImages images;

	public static Main instance;
	
	public Main() {
		instance = this;
		display = Display.getDisplay(this);
	}
	
	/**
	 * Settings.init runs first because the language, theme name and start-screen flag read
	 * below all come from it.
	 */
	public void startApp() {
		Settings.init();
		
		images = new TitleBarImages();
		strings = new LocalStrings(Settings.language);
		
		Theme.load(Settings.themeName);

		Displayable next;
		if (Settings.showSettingsForm) {
			next = new SettingsForm(strings);
		} else {
			playerScreen = new PlayerScreen(images, strings);
			next = playerScreen;
		}
		
		display = Display.getDisplay(this);
		display.setCurrent(next);
	}

	public void pauseApp() { }

	public void destroyApp(boolean u) {
		Settings.save();
		// playerScreen is still null when the settings form was shown and never confirmed.
		if (Settings.closePlayerOnExit && playerScreen != null) {
			playerScreen.getEngine().shutdown();
		}
		notifyDestroyed();
	}
	
}
