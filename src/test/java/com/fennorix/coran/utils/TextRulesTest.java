/*
 * Robolectric unit tests of time formatting and Arabic letter shaping.
 */
package com.fennorix.coran.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennorix.coran.arabic.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {
	@Test
	public void timesPutHoursThenDaysInFrontOnlyWhenNotZero() {
		assertEquals("00:00", UtilsTime.millisToShortDHMS(0));
		// 3599999 ms drops its last 999 ms; 3723000 ms is 1 h 2 min 3 s; 86405000 ms is one day
		// and 5 s.
		assertEquals("59:59", UtilsTime.millisToShortDHMS(3599999));
		assertEquals("01:02:03", UtilsTime.millisToShortDHMS(3723000));
		assertEquals("1d 00:00:05", UtilsTime.millisToShortDHMS(86405000));
	}

	@Test
	public void arabicLettersAreJoinedAndOtherTextIsLeftAlone() {
		String shaped = ArabicUtilities.reshape("الله");
		for (char c : shaped.toCharArray()) {
			// Every shaped char must be an Arabic presentation form, at or above 0xFB50; its hex
			// code is the failure message.
			assertTrue(Integer.toHexString(c), c >= 0xFB50);
		}
		assertEquals("Al-Fatihah [1:1]", ArabicUtilities.reshape("Al-Fatihah [1:1]"));
	}
}
