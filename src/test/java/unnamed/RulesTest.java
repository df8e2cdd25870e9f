package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The rules under scrobbling and Russian text: MD5, URL encoding, responses, back-off, cp1251. */
public class RulesTest {
	@Test
	public void md5MatchesTheKnownDigestsAcrossThePaddingCases() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5("abc"));
		// 80 bytes: a full block, then a partial one past 56 bytes.
		assertEquals("57edf4a22be3c955ac49da2e2107b67a",
				Md5.md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
	}

	@Test
	public void urlEncodingEscapesReservedCharsAndWritesOthersAsUtf8() {
		assertEquals("AC%2FDC%20%26%20Co%2E%3A%20%d0%81%e2%82%ac", TransitionImage.urlEncode("AC/DC & Co.: \u0401\u20ac"));
	}

	@Test
	public void responsesSplitIntoLinesAndDropAnUnendedLastLine() {
		Vector lines = TransitionImage.splitLines("OK\nid\n\nhttp://x:1/s\ntail".getBytes());
		assertEquals(4, lines.size());
		assertEquals("", lines.elementAt(2));
		assertEquals("http://x:1/s", lines.elementAt(3));
	}

	@Test
	public void backOffStartsAtAMinuteAndDoublesUpToTwoHoursAndResets() {
		ScrobblerSession session = new ScrobblerSession();
		assertTrue(session.isStale());
		int[] expected = { 60000, 120000, 240000, 480000, 960000, 1920000, 3840000, 7680000, 7680000 };
		for (int i = 0; i < expected.length; i++) {
			session.increaseBackoff();
			assertEquals(expected[i], session.getBackoff());
		}
		session.resetBackoff();
		assertEquals(0, session.getBackoff());
	}

	@Test
	public void windows1251BytesAndSingleByteCharsBecomeCyrillic() {
		assertEquals('A', CharTranslator.translate((byte) 'A'));
		assertEquals('\u0410', CharTranslator.translate((byte) 0xc0));
		assertEquals('\u044f', CharTranslator.translate((byte) 0xff));
		assertEquals('\u0401', CharTranslator.translate((byte) 0xa8));
		assertEquals('\u0451', CharTranslator.translate((byte) 0xb8));
		assertEquals('\u2116', CharTranslator.translate((byte) 0xb9));
		assertEquals('\u0436', CharTranslator.translate((char) 0xe6));
		assertEquals('\u0436', CharTranslator.translate('\u0436'));
		assertEquals('z', CharTranslator.translate('z'));
	}
}
