/*
 * Builds a form that shows the current Settings values in editable fields and a multiple-choice
 * group, and copies them back into Settings when Ok is chosen. The constructor reads Settings
 * once, so the fields hold the values of the moment the form was made. commandAction writes them
 * back field by field and then, for Ok or Back alike, returns the display to the player screen.
 * This class does not call Settings.save, so the edits live only in the static fields.
 */
package seps;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form is its own command listener, so both Ok and Back arrive in commandAction below.
 */
public final class OptionsScreen extends Form implements CommandListener {
	private TextField sensitivityField, vibrationField, folderField, loginField, passwordField;
	private ChoiceGroup flagsGroup;
	private Command okCommand;
	private Command backCommand;

	/**
	 * The order of the flags matters: commandAction reads them back by index.
	 */
	public OptionsScreen() {
		// Main.instance must already exist, since the title and every label come from its strings.
		super(Main.instance.strings.optionsLabel);
		LocalStrings ls = Main.instance.strings;
		okCommand = new Command(ls.okLabel, Command.OK, 0x01);
		backCommand = new Command(ls.backLabel, Command.BACK, 0x02);

		// The sensitivity must fit in 4 characters and the vibration time in 5, or the TextField
		// constructor rejects the initial text; for example, a sensitivity of 10000 is too long.
		sensitivityField = new TextField(ls.sensitivityLabel, Integer.toString(Settings.sensitivity), 4, TextField.NUMERIC);
		vibrationField = new TextField(ls.vibrationLabel, Integer.toString(Settings.vibrationMs), 5, TextField.NUMERIC);
		folderField = new TextField(ls.folderLabel, Settings.lyricsFolder, 256, TextField.ANY);

		flagsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
		flagsGroup.append(ls.backlightLabel, null);
		flagsGroup.append(ls.launchPlayerLabel, null);
		flagsGroup.append(ls.closePlayerLabel, null);
		flagsGroup.append(ls.flashBacklightLabel, null);
		flagsGroup.append(ls.listForwardLabel, null);
		flagsGroup.append(ls.scrobblingLabel, null);
		// Each index matches the append order above. For example, index 4 is the List Forward
		// label and maps to Settings.reverseScroll, both here and in commandAction.
		flagsGroup.setSelectedIndex(0, Settings.backlightOn);
		flagsGroup.setSelectedIndex(1, Settings.autoPlay);
		flagsGroup.setSelectedIndex(2, Settings.closePlayerOnExit);
		flagsGroup.setSelectedIndex(3, Settings.flashBacklight);
		flagsGroup.setSelectedIndex(4, Settings.reverseScroll);
		flagsGroup.setSelectedIndex(5, Settings.scrobblingEnabled);

		loginField = new TextField(ls.loginLabel, Settings.username, 64, TextField.ANY);
		// The field starts with the stored raw password, which commandAction compares against to
		// tell whether it was edited.
		passwordField = new TextField(ls.passwordLabel, Settings.passwordRaw, 64, TextField.PASSWORD);

		append(sensitivityField);
		append(vibrationField);
		append(folderField);
		append(flagsGroup);
		append(loginField);
		append(passwordField);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Ok stores the values; an empty number keeps the old one, and a new password clears the
	 * stored hash so the scrobbler hashes it again. Back discards them.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			if (sensitivityField.getString().length() > 0) {
				Settings.sensitivity = Integer.parseInt(sensitivityField.getString());
			}
			if (vibrationField.getString().length() > 0) {
				Settings.vibrationMs = Integer.parseInt(vibrationField.getString());
			}
			Settings.lyricsFolder = folderField.getString();
			Settings.backlightOn = flagsGroup.isSelected(0);
			Settings.autoPlay = flagsGroup.isSelected(1);
			Settings.closePlayerOnExit = flagsGroup.isSelected(2);
			Settings.flashBacklight = flagsGroup.isSelected(3);
			Settings.reverseScroll = flagsGroup.isSelected(4);
			Settings.scrobblingEnabled = flagsGroup.isSelected(5);
			Settings.username = loginField.getString();
			// With "p" stored, an unchanged field keeps passwordHash. Typing "q" stores "q" and
			// empties the hash.
			if (!passwordField.getString().equals(Settings.passwordRaw)) {
				Settings.passwordRaw = passwordField.getString();
				Settings.passwordHash = "";
			}
		}
		// Both commands end here, so the player screen comes back whichever command was chosen.
		Main.instance.display.setCurrent(Main.instance.playerScreen);
	}
}
