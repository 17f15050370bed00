/*
 * Checks phone number normalization and validity, null-first date order, natural string order,
 * list shortening, HTML to text and line wrapping.
 */
package biz.belralia.utils.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class TextTest {

	@Test
	void phoneNumbers() {
		assertEquals("33612345678", PhoneNumber.normalize("+33 6 12-34-56-78"));
		// A leading "00" is expected to stand for "+".
		assertTrue(PhoneNumber.equals("+33 6 12 34 56 78", "0033612345678"));
		assertTrue(PhoneNumber.isValid("+32 71 12 34 56", true));
		// Parentheses are refused when the flag is true and accepted when it is false.
		assertFalse(PhoneNumber.isValid("+32 (71) 12 34 56", true));
		assertTrue(PhoneNumber.isValid("+32 (71) 12 34 56", false));
		assertFalse(PhoneNumber.isValid("1234", false));
	}

	@Test
	void datesAndNaturalOrder() {
		assertTrue(DateUtils.compare(null, new Date(0)) < 0);
		assertEquals(0, DateUtils.compare(null, null));
		TreeSet<String> names = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());
		names.addAll(Arrays.asList("eWON 10", "ewon 2", "EWON 2", "alpha"));
		// "ewon 2" and "EWON 2" compare as equal, so the set keeps only the one added first; "eWON
		// 10" sorts after it because the digit run 10 is longer than 2.
		assertEquals(Arrays.asList("alpha", "ewon 2", "eWON 10"), Arrays.asList(names.toArray()));
	}

	@Test
	void limitsAndPlainText() {
		assertEquals("John & Smith", Html2Text.parse("John &amp; <a href=\"#\">Smith</a>"));
		assertEquals("example.com +2",
				StringLimiter.computeLimitedList(Arrays.asList("example.com", "example.net", "abcde"), 22, " +{0}", "{0} items"));
		// "one two" is 7 characters, and adding " three" would make 13, which is over 8, so the
		// line is cut at that space.
		assertEquals("one two\nthree", Text.addLinebreaks("one two three", 8));
	}
}
