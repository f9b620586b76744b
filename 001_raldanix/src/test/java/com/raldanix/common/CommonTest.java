/*
 * Runs the static helpers of NumberUtil and StringUtil on small inputs. The inputs pin inclusive
 * range bounds, padding and its length limit, fixed and comma number formats and their parsing,
 * character-class and e-mail checks, digit sums and word capitalising.
 */
package com.raldanix.common;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class CommonTest {

	@Test
	void rangesIncludeTheirBounds() {
		// Both ends count as inside the range, for the int form and for the double form.
		assertTrue(NumberUtil.inRange(1, 1, 5));
		assertTrue(NumberUtil.inRange(5, 1, 5));
		assertFalse(NumberUtil.inRange(6, 1, 5));
		assertTrue(NumberUtil.inRange(0.5, 0.5, 1.0));
		assertFalse(NumberUtil.inRange(0.49, 0.5, 1.0));
	}

	@Test
	void stringsPadFormatAndParse() throws ParseException {
		assertTrue(StringUtil.isBlankOrNull(" \n"));
		assertFalse(StringUtil.isBlankOrNull("a"));
		// The fill character goes on the side the method names until the text reaches the length,
		// so "ab" padded to 5 gets three fill characters.
		assertEquals("xxxab", StringUtil.lPadString("ab", 5, 'x'));
		assertEquals("abxxx", StringUtil.rPadString("ab", 5, 'x'));
		assertEquals("00042", StringUtil.lPadString(42, 5, '0'));
		assertEquals("42   ", StringUtil.rPadString(42, 5, ' '));
		// The number 123 has three digits, which is more than the target length of 2, so padding
		// throws rather than cutting it.
		assertThrows(IllegalArgumentException.class, () -> StringUtil.paddingString(123, 2, '0', StringUtil.RPAD));
		assertEquals("1234.50", StringUtil.toFormattedDouble(1234.5));
		// The comma format keeps two decimals, so .891 becomes .89.
		assertEquals("1,234,567.89", StringUtil.toCommaFormattedDouble(1234567.891));
		assertEquals("1,234,567", StringUtil.toCommaFormattedInt(1234567));
		assertEquals(1234.5, StringUtil.fromCommaFormattedValue("1,234.50"));
		// A null text parses as 0 instead of failing.
		assertEquals(0, StringUtil.fromCommaFormattedValue(null));
	}

	@Test
	void stringsClassifyCountAndCapitalise() {
		assertTrue(StringUtil.isNumeric("0123"));
		// A decimal point is not a digit, so "1.5" is not numeric.
		assertFalse(StringUtil.isNumeric("1.5"));
		assertTrue(StringUtil.isLetter("abc"));
		assertFalse(StringUtil.isLetter("ab c"));
		assertTrue(StringUtil.isAlphNumeric("a1"));
		assertFalse(StringUtil.isAlphNumeric(""));
		assertTrue(StringUtil.isEmail("a-b@my-bank.com"));
		assertTrue(StringUtil.isEmail("a+b@bank.com"));
		// The e-mail check refuses a digit in the last domain label.
		assertFalse(StringUtil.isEmail("a@bank.c0m"));
		// Characters that are not digits are skipped, so "1a2" gives 1 + 2 = 3.
		assertEquals(3, StringUtil.sumOfDigits("1a2"));
		// Each word is lower-cased with its first letter raised, and the run of two spaces comes
		// out as one.
		assertEquals("Hello World", StringUtil.toInitCaps("hELLO  world"));
	}
}
