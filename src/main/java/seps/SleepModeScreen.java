package seps;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SleepModeScreen extends Form implements CommandListener {
	private TextField minutesField;
	private Command okCommand;
	private Command backCommand;

	public SleepModeScreen() {
		super(Main.instance.strings.sleepModeLabel);
		LocalStrings ls = Main.instance.strings;
		okCommand = new Command(ls.okLabel, Command.OK, 0x01);
		backCommand = new Command(ls.backLabel, Command.BACK, 0x02);
		minutesField = new TextField(ls.sleepTimeLabel, "", 4, TextField.NUMERIC);
		append(minutesField);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Ok sets the alarm to now plus the minutes, wrapping past midnight, and turns the sleep timer
	 * on. An empty field, or Back, leaves the timer as it was.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand && minutesField.getString().length() > 0) {
			Calendar now = Calendar.getInstance();
			// Minutes since midnight plus the entry. For example, at 23:50 an entry of 20 gives
			// 1450.
			int at = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
					+ Integer.parseInt(minutesField.getString());
			// % 24 drops whole days: 1450 gives 00:10. The field allows up to 9999 minutes, and
			// only the time of day is kept.
			Settings.alarmHour = (at / 60) % 24;
			Settings.alarmMinute = at % 60;
			Settings.sleepEnabled = true;
		}
		Main.instance.display.setCurrent(Main.instance.playerScreen);
	}
}
