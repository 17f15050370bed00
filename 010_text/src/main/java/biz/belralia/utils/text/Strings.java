package biz.belralia.utils.text;

import java.util.Comparator;

/**
 * String comparison helpers.
 */
public class Strings {

	/**
	 * Holds no state, so one instance serves every caller.
	 */
	private static final Comparator<String> NATURAL_IGNORE_CASE_ASCII = new NaturalComparatorIgnoreCaseAscii();

	private Strings() {
	}

	/**
	 * Natural order ignoring the case of ASCII letters: runs of digits compare as numbers, so
	 * "eWON 2" comes before "eWON 10", and "abc" equals "ABC". Null comes first.
	 */
	public static Comparator<String> getNaturalComparatorIgnoreCaseAscii() {
		return NATURAL_IGNORE_CASE_ASCII;
	}

	private static class NaturalComparatorIgnoreCaseAscii implements Comparator<String> {

		@Override
		public int compare(String first, String second) {
			if (first == null || second == null) {
				// Null comes before any string, and two nulls are equal.
				return first == null ? (second == null ? 0 : -1) : 1;
			}
			int i = 0;
			int j = 0;
			while (i < first.length() && j < second.length()) {
				char c1 = first.charAt(i);
				char c2 = second.charAt(j);
				if (isDigit(c1) && isDigit(c2)) {
					int end1 = endOfDigits(first, i);
					int end2 = endOfDigits(second, j);
					// Runs of digits are compared as text, never parsed, so a run of any length
					// works without overflow. "2" comes before "10" because its value has fewer
					// digits.
					int result = compareNumbers(first.substring(i, end1), second.substring(j, end2));
					if (result != 0) {
						return result;
					}
					i = end1;
					j = end2;
				} else {
					// Only A-Z are folded: "É" and "é" still differ, and compare by char value.
					int result = Character.compare(toLowerAscii(c1), toLowerAscii(c2));
					if (result != 0) {
						return result;
					}
					i++;
					j++;
				}
			}
			// When one text runs out, the one with characters left comes after it: "ab" comes
			// before "abc".
			return Integer.compare(first.length() - i, second.length() - j);
		}

		private static boolean isDigit(char c) {
			return c >= '0' && c <= '9';
		}

		private static char toLowerAscii(char c) {
			return c >= 'A' && c <= 'Z' ? (char) (c + ('a' - 'A')) : c;
		}

		private static int endOfDigits(String text, int start) {
			int end = start;
			while (end < text.length() && isDigit(text.charAt(end))) {
				end++;
			}
			return end;
		}

		/**
		 * Compares two runs of digits by value; of two equal values, the one written with fewer
		 * leading zeros comes first.
		 */
		private static int compareNumbers(String number1, String number2) {
			String value1 = stripLeadingZeros(number1);
			String value2 = stripLeadingZeros(number2);
			int result = Integer.compare(value1.length(), value2.length());
			if (result == 0) {
				result = value1.compareTo(value2);
			}
			if (result == 0) {
				result = Integer.compare(number1.length(), number2.length());
			}
			return result;
		}

		private static String stripLeadingZeros(String number) {
			int start = 0;
			// Stops before the last digit, so "000" becomes "0", not "".
			while (start < number.length() - 1 && number.charAt(start) == '0') {
				start++;
			}
			return number.substring(start);
		}
	}
}
