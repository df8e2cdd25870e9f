/*
 * Checks three rules through the running MIDlet. Lyrics files on the emulated card become stamped
 * lines that can be looked up by second. Every public Settings field survives a save followed by
 * init. The alarm check matches the current hour and minute. Being a MidletTest, each test starts
 * from the default settings.
 */
package seps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import unnamed.MiscUtil;

public class LyricsAndSettingsRulesTest extends MidletTest {
	@Test
	public void lyricsKeepStampedLinesInOrderAndFindTheLineOfASecond() throws Exception {
		// The file mixes a tag line with no time, a line with two stamps, and times past one
		// minute. "three" is stamped at 20 s and 40 s, so lineAt(64) gives "three" because 40 s is
		// the last stamp at or below 64.
		writeCard("e/lyrics/A - T.lrc", ("[ar:A]\n[00:05.00]one\n[00:10.50]two\n[00:20.00][00:40.00]three\n"
				+ "[01:05.00]four\n[02:00.00]five\n").getBytes("US-ASCII"));
		assertTrue(LyricsParser.hasLyrics("A - T"));
		assertFalse(LyricsParser.hasLyrics("A - None"));

		LyricsParser lyrics = new LyricsParser("A - T");
		// Before the first stamp at 5 s, the line is empty.
		assertEquals("", lyrics.lineAt(4));
		assertEquals("one", lyrics.lineAt(5));
		assertEquals("two", lyrics.lineAt(19));
		assertEquals("three", lyrics.lineAt(64));
		assertEquals("four", lyrics.lineAt(65));
		assertEquals("five", lyrics.lineAt(3000));
		// Five lines come back with the current one in the middle. Past the last line an empty
		// string fills the slot, and at 0 three empty strings pad the start.
		assertArrayEquals(new String[] { "two", "three", "four", "five", "" }, lyrics.linesAround(65));
		assertArrayEquals(new String[] { "", "", "", "one", "two" }, lyrics.linesAround(0));
		// At 999 minutes the first slot of the window is null, not an empty string.
		assertNull(lyrics.linesAround(999 * 60)[0]);

		// A leading unstamped line, a blank line, CRLF endings and no final newline still give the
		// stamped lines.
		writeCard("e/lyrics/A - Plain.lrc", "Plain words\r\n\r\n[00:05.00]one\r\n[00:10.00]two".getBytes("US-ASCII"));
		LyricsParser plain = new LyricsParser("A - Plain");
		assertEquals("one", plain.lineAt(5));
		assertEquals("two", plain.lineAt(10));
	}

	@Test
	public void everySettingComesBackFromTheStore() throws Exception {
		Settings.language = 1;
		Settings.themeName = "t";
		Settings.showSettingsForm = false;
		Settings.accelerometer = true;
		Settings.multimediaApi = false;
		Settings.reverseScroll = true;
		Settings.lyricsFolder = "c/x/";
		Settings.alarmHour = 23;
		Settings.alarmMinute = 59;
		Settings.closePlayerOnExit = true;
		Settings.autoPlay = true;
		Settings.effectIndex = 16;
		Settings.pickedColor = 0xff010203;
		Settings.savedColor = 0xff040506;
		Settings.animatedBackground = true;
		Settings.showLyrics = false;
		Settings.backlightOn = true;
		Settings.sensitivity = 7;
		Settings.scrobblingEnabled = true;
		Settings.lastScrobbled = "A - T";
		Settings.username = "u";
		Settings.passwordRaw = "p";
		Settings.passwordHash = "h";
		Settings.vibrationMs = 300;
		Settings.flashBacklight = true;
		// The snapshot is taken before saving. resetSettings between save and init makes the
		// compared values come from the store, not from memory.
		Object[] stored = values();
		Settings.save();
		resetSettings();
		Settings.init();
		assertArrayEquals(stored, values());
	}

	private static Object[] values() throws Exception {
		java.lang.reflect.Field[] fields = Settings.class.getFields();
		Object[] values = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// Each entry is "name=value", so a mismatch names its field in the failure message.
			values[i] = fields[i].getName() + "=" + fields[i].get(null);
		}
		return values;
	}

	@Test
	public void theAlarmComesFromItsMinuteToTheEndOfItsHour() {
		Calendar now = Calendar.getInstance();
		// The current hour and minute must count as alarm time, while the next hour at minute 0
		// must not.
		Settings.alarmHour = now.get(Calendar.HOUR_OF_DAY);
		Settings.alarmMinute = now.get(Calendar.MINUTE);
		assertTrue(MiscUtil.isAlarmTime());
		Settings.alarmHour = (Settings.alarmHour + 1) % 24;
		Settings.alarmMinute = 0;
		assertFalse(MiscUtil.isAlarmTime());
		// Only the shape of the string is checked, for example "07:05".
		assertTrue(MiscUtil.currentTimeString().matches("\\d\\d:\\d\\d"));
	}
}
