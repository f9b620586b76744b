/*
 * Pins StringUtil's edge cases: null and blank text, padding past the target length, parsing with
 * spaces, empty or bad text, character classes, e-mail shapes, digit sums and word capitalising
 * with mixed whitespace.
 */
package com.raldanix.common;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class StringUtilTest {

	@Test
	void padsFormatsAndParses() throws ParseException {
		assertTrue(StringUtil.isBlankOrNull(" \t"));
		// Null counts as blank, as does whitespace only.
		assertTrue(StringUtil.isBlankOrNull(null));
		assertFalse(StringUtil.isBlankOrNull(" a "));
		assertEquals("xxxab", StringUtil.lPadString("ab", 5, 'x'));
		assertEquals("abxxx", StringUtil.rPadString("ab", 5, 'x'));
		assertEquals("00042", StringUtil.lPadString(42, 5, '0'));
		assertEquals("42   ", StringUtil.rPadString(42, 5, ' '));
		// Text already longer than the target comes back unchanged, while a number that is too
		// long (-42 has three characters) throws.
		assertEquals("abc", StringUtil.paddingString("abc", 2, 'x', StringUtil.LPAD));
		assertThrows(IllegalArgumentException.class, () -> StringUtil.paddingString(-42, 2, '0', StringUtil.LPAD));

		assertEquals("1234.50", StringUtil.toFormattedDouble(1234.5));
		assertEquals("1,234,567.89", StringUtil.toCommaFormattedDouble(1234567.891));
		assertEquals("1,234,567", StringUtil.toCommaFormattedInt(1234567));
		// Surrounding spaces are trimmed before parsing; empty text gives 0 and letters throw
		// ParseException.
		assertEquals(1234.5, StringUtil.fromCommaFormattedValue(" 1,234.50 "));
		assertEquals(0, StringUtil.fromCommaFormattedValue(""));
		assertThrows(ParseException.class, () -> StringUtil.fromCommaFormattedValue("abc"));
	}

	@Test
	void characterClasses() {
		assertTrue(StringUtil.isNumeric("0123"));
		assertFalse(StringUtil.isNumeric("12a"));
		assertTrue(StringUtil.isLetter("abcXYZ"));
		assertFalse(StringUtil.isLetter("ab1"));
		assertTrue(StringUtil.isAlphNumeric("ab12"));
		assertFalse(StringUtil.isAlphNumeric("ab 12"));
		assertTrue(StringUtil.isEmail("a-b@my-bank.com"));
		assertTrue(StringUtil.isEmail("a+b@bank.com"));
		// Dots are allowed in the local part and between domain labels, but a domain with no dot
		// or a space in the address fails.
		assertTrue(StringUtil.isEmail("first.last@mail.bank.com"));
		assertFalse(StringUtil.isEmail("a@bank"));
		assertFalse(StringUtil.isEmail("a b@bank.com"));
	}

	@Test
	void digitsAndInitCaps() {
		assertEquals(6, StringUtil.sumOfDigits("123"));
		assertEquals(3, StringUtil.sumOfDigits("1a2"));
		// Tabs and repeated spaces split words, leading and trailing space is dropped, and words
		// are joined by single spaces; null gives an empty string.
		assertEquals("Hello Big World", StringUtil.toInitCaps(" hello   bIG\tWORLD "));
		assertEquals("", StringUtil.toInitCaps(null));
	}
}
