/*
 * Checks the password rules: dictionary words, character classes and entropy.
 */
package biz.belralia.utils.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordTest {

	@Test
	void dictionaryWords() {
		// The word is found inside other characters and in a different case.
		assertTrue(Password.containsDictWord("xx7Password!"));
		// also read backwards
		assertTrue(Password.containsDictWord("drowssap"));
		assertFalse(Password.containsDictWord("Zq8#vX2!kR"));
	}

	@Test
	void characterClassesAndEntropy() {
		assertTrue(Password.hasUpperCaseAndnonAlphanumeric("abC-d"));
		// A digit is alphanumeric, so "abCd1" has no non-alphanumeric character.
		assertFalse(Password.hasUpperCaseAndnonAlphanumeric("abCd1"));
		assertTrue(Password.atLeastOneNonLetter("abc1"));
		// A digit counts as a non-letter but not as a special character.
		assertFalse(Password.atLeastOneSpecialChar("abc1"));
		assertEquals(18, Password.computePasswordEntropy("abcdefgh", true, false));
		assertEquals(33, Password.computePasswordEntropy("Zq8#vX2!kR", false, true));
	}
}
