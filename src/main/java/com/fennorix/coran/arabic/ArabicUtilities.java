package com.fennorix.coran.arabic;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicUtilities {
	private static final ArabicShaping SHAPING = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
			| ArabicShaping.LENGTH_GROW_SHRINK);

	/**
	 * Joins Arabic letters into their presentation forms, for displays that do not shape them.
	 * Other text comes back unchanged.
	 */
	public static String reshape(String pText) {
		try {
			return SHAPING.shape(pText);
		} catch (ArabicShapingException e) {
			return pText;
		}
	}
}
