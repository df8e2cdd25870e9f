package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.Headless;

import unnamed.MiscUtil;

public class SleepAndOptionsTest extends MidletTest {
	@Test
	public void aSleepTimeSetsTheTimerShowsItsIconAndEndsTheMidletWhenItComes() throws Exception {
		PlayerScreen player = startPlayer();
		int icon = pixel(settle(player), player.getWidth() - 5, 40);

		tap(player, Canvas.KEY_NUM9);
		SleepModeScreen sleep = (SleepModeScreen) shown(SleepModeScreen.class);
		command(sleep, "okCommand");
		assertFalse(Settings.sleepEnabled);
		sleep = new SleepModeScreen();
		((TextField) sleep.get(0)).setString("5");
		command(sleep, "backCommand");
		assertFalse(Settings.sleepEnabled);

		// The time to turn off is past midnight, in another hour than now.
		Calendar now = Calendar.getInstance();
		int target = 24 * 60 + (now.get(Calendar.HOUR_OF_DAY) == 0 ? 90 : 30);
		int minutes = target - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
		((TextField) sleep.get(0)).setString(Integer.toString(minutes));
		command(sleep, "okCommand");
		assertSame(player, shown(PlayerScreen.class));
		assertTrue(Settings.sleepEnabled);
		assertEquals(target % 1440, Settings.alarmHour * 60 + Settings.alarmMinute);
		assertEquals(0xc0c0c0, pixel(settle(player), player.getWidth() - 5, 40));
		assertTrue(icon != 0xc0c0c0);

		tap(player, -5);
		assertEquals(1, state(player));
		sleep = new SleepModeScreen();
		((TextField) sleep.get(0)).setString("0");
		command(sleep, "okCommand");
		for (int i = 0; i < 200 && !ended(); i++) {
			Thread.sleep(10);
		}
		assertTrue(ended());
		assertEquals(0, state(player));

		// Ended once: the settings record is not saved again after the end.
		int version = settingsVersion();
		Thread.sleep(300);
		assertEquals(version, settingsVersion());

		// A new start within the alarm's hour loads the timer off, so the player stays open.
		Settings.init();
		assertFalse(Settings.sleepEnabled);
		assertTrue(MiscUtil.isAlarmTime());
		Headless.main(new String[] { "--usesystemclassloader", "seps.Main" });
		PlayerScreen next = (PlayerScreen) shown(PlayerScreen.class);
		assertTrue(next != player);
		Thread.sleep(300);
		assertFalse(ended());
		assertSame(next, Main.instance.display.getCurrent());
	}

	private static int settingsVersion() throws Exception {
		RecordStore store = RecordStore.openRecordStore("settings", false);
		try {
			return store.getVersion();
		} finally {
			store.closeRecordStore();
		}
	}

	@Test
	public void optionsOkPutsTheValuesInForceAndBackDiscardsThem() throws Exception {
		writeCard("c/texts/Sample Artist - First Song.lrc", "[00:00.00]la la\n".getBytes("US-ASCII"));
		Settings.passwordRaw = "old";
		Settings.passwordHash = "hash of old";
		PlayerScreen player = startPlayer();

		choose(player, 3);
		OptionsScreen options = (OptionsScreen) shown(OptionsScreen.class);
		assertEquals("5", ((TextField) options.get(0)).getString());
		assertEquals("e/lyrics/", ((TextField) options.get(2)).getString());
		((TextField) options.get(2)).setString("c/texts/");
		((TextField) options.get(1)).setString("");
		((ChoiceGroup) options.get(3)).setSelectedIndex(4, true);
		((TextField) options.get(4)).setString("alice");
		((TextField) options.get(5)).setString("new");
		command(options, "okCommand");
		assertSame(player, shown(PlayerScreen.class));
		assertEquals("c/texts/", Settings.lyricsFolder);
		assertEquals(50, Settings.vibrationMs);
		assertTrue(Settings.reverseScroll);
		assertEquals("alice", Settings.username);
		assertEquals("new", Settings.passwordRaw);
		assertEquals("", Settings.passwordHash);

		LyricsParser lyrics = awaitLyrics(player);
		assertNotNull(lyrics);
		assertEquals("la la", lyrics.lineAt(10));

		options = new OptionsScreen();
		((TextField) options.get(0)).setString("9");
		((TextField) options.get(2)).setString("x/");
		((ChoiceGroup) options.get(3)).setSelectedIndex(4, false);
		command(options, "backCommand");
		assertEquals(5, Settings.sensitivity);
		assertEquals("c/texts/", Settings.lyricsFolder);
		assertTrue(Settings.reverseScroll);
	}
}
