package seps;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public Display display;
	public GameCanvas playerScreen;
	public LocalStrings strings;
	public TitleBarImages images;

	public static Main instance;
	
	public Main() {
		instance = this;
		display = Display.getDisplay(this);
	}
	
	/**
	 * AlarmSettings.init runs first because the language, theme name and start-screen flag read
	 * below all come from it.
	 */
	public void startApp() {
		AlarmSettings.init();
		
		images = new TitleBarImages();
		strings = new LocalStrings(AlarmSettings.language);
		
		Theme.load(AlarmSettings.themeName);

		Displayable next;
		if (AlarmSettings.showSettingsForm) {
			next = new SettingsForm(strings);
		} else {
			playerScreen = new GameCanvas(images, strings);
			next = playerScreen;
		}
		
		display = Display.getDisplay(this);
		display.setCurrent(next);
	}

	public void pauseApp() { }

	public void destroyApp(boolean u) {
		// Settings are saved before the player shutdown and notifyDestroyed, so a choice made on
		// the settings form persists.
		AlarmSettings.save();
		if (AlarmSettings.closePlayerOnExit) {
			playerScreen.getEngine().shutdown();
		}
		notifyDestroyed();
	}
	
}
