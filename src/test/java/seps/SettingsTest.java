package seps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import unnamed.MotionSensorOp;
import unnamed.NullMediaControl;

public class SettingsTest extends MidletTest {
	@Test
	public void firstStartShowsTheFormAndItsChoicesOpenThePlayerAtEveryStart() throws Exception {
		Displayable first = awaitCurrent();
		assertTrue(first instanceof SettingsForm);
		SettingsForm form = (SettingsForm) first;
		ChoiceGroup options = (ChoiceGroup) form.get(0);
		options.setSelectedIndex(0, true);
		options.setSelectedIndex(1, false);
		((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
		command(form, "saveCommand");

		for (int start = 0; start < 2; start++) {
			PlayerScreen player = Main.instance.playerScreen;
			awaitShown(player);
			assertSame(player, Main.instance.display.getCurrent());
			assertEquals("Спящий режим", ((String[]) field(player, "menuLabels"))[0]);
			assertTrue(player.getEngine() instanceof NullMediaControl);
			assertTrue(field(player, "tiltSensor") instanceof MotionSensorOp);
			assertEquals("Unknown title", player.getEngine().getTrackInfo().getTitle());
			restart();
		}
	}

	@Test
	public void exitOnTheFormEndsTheMidletAndSaves() throws Exception {
		Settings.showSettingsForm = true;
		SettingsForm form = (SettingsForm) restart();
		Settings.effectIndex = 9;
		command(form, "exitCommand");
		assertTrue(ended());
		Settings.effectIndex = 0;
		Settings.init();
		assertEquals(9, Settings.effectIndex);
	}
}
