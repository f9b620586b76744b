/*
 * Pins the money rules of CurrencyUtil, TxCurrency and TxFinAmount. These cover paisa rounding,
 * ISO-code checks, parsing and formatting, conversion at an exchange rate, serialization,
 * single-currency arithmetic, comparison within a tolerance and range checks. Some checks run
 * again under a German default locale to show the results do not follow locale settings.
 */
package com.raldanix.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MoneyTest {

	@Test
	void takaToPaisa() {
		// With false the paisa fraction is dropped (12.341 gives 1234), yet 1.15 still gives 115
		// despite binary error in 1.15 × 100. With true any fraction rounds away from zero: 12.341
		// gives 1235 and -12.341 gives -1235.
		assertEquals(115, CurrencyUtil.toPaisaValue(1.15, false));
		assertEquals(110, CurrencyUtil.toPaisaValue(1.10, true));
		assertEquals(1234, CurrencyUtil.toPaisaValue(12.341, false));
		assertEquals(1235, CurrencyUtil.toPaisaValue(12.341, true));
		assertEquals(-1235, CurrencyUtil.toPaisaValue(-12.341, true));
	}

	@Test
	void currencyCodes() {
		// A code must be exactly three letters; digits, four letters and null all fail.
		assertTrue(TxCurrency.verifyISOCode("USD"));
		assertFalse(TxCurrency.verifyISOCode("US1"));
		assertFalse(TxCurrency.verifyISOCode("USDX"));
		assertFalse(TxCurrency.verifyISOCode(null));
		TxCurrency usd = new TxCurrency();
		usd.setIsoCode("USD");
		TxCurrency other = new TxCurrency();
		other.setIsoCode("USD");
		other.setExchangeRate(84.25);
		// Equality looks at the ISO code only, so a different exchange rate still compares equal.
		assertEquals(usd, other);
		other.setIsoCode("EUR");
		assertNotEquals(usd, other);
	}

	@Test
	void amountsParseFormatAndConvert() throws ParseException {
		// Text with comma grouping parses to 1234.5, and toString writes it back with grouping and
		// two decimals.
		TxFinAmount amount = new TxFinAmount("1,234.50", "USD");
		assertEquals(1234.5, amount.getValue());
		assertEquals("1,234.50", amount.toString());
		assertEquals("1,234.50", amount.getFormattedValue());
		assertEquals(1234.57, new TxFinAmount(1234.567).getFormattedFinValue());
		// A blank amount or a blank currency code throws ParseException.
		assertThrows(ParseException.class, () -> new TxFinAmount(" "));
		assertThrows(ParseException.class, () -> new TxFinAmount("1", ""));

		// 10.5 × 84.25 = 884.625; that exact half comes out as 884.62, not 884.63.
		assertEquals(884.62, new TxFinAmount(10.5, "USD", 84.25, 0).toLocalLocalCurrency());
		// A taka amount needs no rate and is only rounded to two decimals.
		assertEquals(12.35, new TxFinAmount(12.349, "BDT").toLocalLocalCurrency());

		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma; results must not change, so rounding
		// does not depend on the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1234.57, new TxFinAmount(1234.567).getFormattedFinValue());
			assertEquals(12.35, new TxFinAmount(12.349, "BDT").toLocalLocalCurrency());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void amountsSerialize() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new TxFinAmount(10.5, "USD", 84.25, 0));
		TxFinAmount copy = (TxFinAmount) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The copy compares equal to an amount of the same value and currency.
		assertEquals(0, copy.compare(new TxFinAmount(10.5, "USD")));
		// The exchange rate survives serialization, so conversion still gives 884.62.
		assertEquals(884.62, copy.toLocalLocalCurrency());
	}

	@Test
	void arithmeticStaysWithinOneCurrency() {
		TxFinAmount amount = new TxFinAmount(100, "USD");
		amount.sum(new TxFinAmount(50, "USD"));
		amount.subtract(new TxFinAmount(30, "USD"));
		amount.substract(20);
		amount.sum(2);
		amount.multiply(new TxFinAmount(2, "USD"));
		amount.multiply(1.5);
		amount.multiply(2);
		amount.divide(new TxFinAmount(4, "USD"));
		// 100 + 50 − 30 − 20 + 2 = 102, then × 2 = 204, × 1.5 = 306, × 2 = 612, ÷ 4 = 153.
		assertEquals(153, amount.getValue(), 1e-9);
		TxFinAmount taka = new TxFinAmount(1, "BDT");
		// Mixing currencies in any operation throws IllegalArgumentException, and so does a null
		// operand.
		assertThrows(IllegalArgumentException.class, () -> amount.sum(taka));
		assertThrows(IllegalArgumentException.class, () -> amount.subtract(taka));
		assertThrows(IllegalArgumentException.class, () -> amount.multiply(taka));
		assertThrows(IllegalArgumentException.class, () -> amount.divide(taka));
		assertThrows(IllegalArgumentException.class, () -> amount.sum((TxFinAmount) null));
	}

	@Test
	void compareWithinTheDeltaAndVerifyBounds() {
		TxFinAmount amount = new TxFinAmount(10, "USD");
		// A gap of 0.009 counts as equal and 0.02 does not, so the tolerance lies between those; 2
		// marks a different currency.
		assertEquals(0, amount.compare(new TxFinAmount(10.009, "USD")));
		assertEquals(1, amount.compare(new TxFinAmount(9.98, "USD")));
		assertEquals(-1, amount.compare(new TxFinAmount(10.02, "USD")));
		assertEquals(2, amount.compare(new TxFinAmount(10, "EUR")));

		// Verify needs a positive amount (zero only when the flag allows it) below an upper bound
		// that 1e12 exceeds, with a valid code and a non-null amount.
		assertTrue(TxFinAmount.verify(amount, false));
		assertTrue(TxFinAmount.verify(new TxFinAmount(0, "USD"), true));
		assertFalse(TxFinAmount.verify(new TxFinAmount(0, "USD"), false));
		assertFalse(TxFinAmount.verify(new TxFinAmount(-1, "USD"), true));
		assertFalse(TxFinAmount.verify(new TxFinAmount(1e12, "USD"), true));
		assertFalse(TxFinAmount.verify(new TxFinAmount(1, "U$D"), true));
		assertFalse(TxFinAmount.verify(null, true));
	}
}
