/*
 * Builds the first-run settings form: two checkboxes (accelerometer and multimedia API) and an
 * exclusive language choice, each starting from the current Settings values. Confirming writes the
 * choices back to Settings, rebuilds the labels and creates a new player screen. It then clears
 * the flag that made startApp show this form and switches the display to the player. Exit goes
 * through Main.destroyApp, so settings are saved before the program ends.
 */
package seps;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SettingsForm extends Form implements CommandListener {
	private ChoiceGroup optionsGroup, languageGroup;
	private Command saveCommand;
	private Command exitCommand;
	
	public SettingsForm(LocalStrings ls) {
		super(ls.optionsLabel + ls.apiSuffix);
		saveCommand = new Command(ls.okLabel, Command.OK, 0x01);
		exitCommand = new Command(ls.exitLabel, Command.EXIT, 0x02);
		
		optionsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
		optionsGroup.append(ls.accelerometerLabel, null);
		optionsGroup.append(ls.servicesName + ls.apiSuffix, null);
		
		optionsGroup.setSelectedIndex(0, Settings.accelerometer);
		optionsGroup.setSelectedIndex(1, Settings.multimediaApi);
		
		languageGroup = new ChoiceGroup("Language / Язык", ChoiceGroup.EXCLUSIVE);
		languageGroup.append("English", null);
		languageGroup.append("Русский", null);
		// Settings.language is used as the choice index, so it must be 0 or 1.
		languageGroup.setSelectedIndex(Settings.language, true);
		
		append(optionsGroup);
		append(languageGroup);
		addCommand(saveCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			// destroyApp calls notifyDestroyed, so the save branch below does not run for the exit
			// command.
			Main.instance.destroyApp(true);
		}
		if (c == saveCommand) {
			Settings.accelerometer = optionsGroup.isSelected(0);
			Settings.multimediaApi = optionsGroup.isSelected(1);
			Settings.language = languageGroup.getSelectedIndex();
			
			// Strings are rebuilt before the new PlayerScreen is made, so the canvas starts in the
			// chosen language.
			Main.instance.strings = new LocalStrings(Settings.language);
			
			Main.instance.playerScreen = new PlayerScreen(Main.instance.images, Main.instance.strings);
			
			Settings.showSettingsForm = false;
			Main.instance.display.setCurrent(Main.instance.playerScreen);
		}
	}
}
