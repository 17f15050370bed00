/*
 * Scores password strength: helper predicates scan a string code point by code point for uppercase
 * letters, digits, letters and non-alphanumeric characters, containsDictWord checks it against a
 * word list, and computePasswordEntropy combines a length score with two boolean flags supplied by
 * the caller, such as the results of hasUpperCaseAndnonAlphanumeric and containsDictWord. The
 * dictionary validator is static state, built on the first containsDictWord call and reused by
 * every later call.
 */
package biz.belralia.utils.security;

import edu.vt.middleware.dictionary.ArrayWordList;
import edu.vt.middleware.dictionary.WordListDictionary;
import edu.vt.middleware.dictionary.WordLists;
import edu.vt.middleware.dictionary.sort.ArraysSort;
import edu.vt.middleware.password.DictionarySubstringRule;
import edu.vt.middleware.password.PasswordData;
import edu.vt.middleware.password.PasswordValidator;
import edu.vt.middleware.password.Rule;
import edu.vt.middleware.password.RuleResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Password {
	private static final Logger logger = Logger.getLogger(Password.class);
	/**
	 * Check if the provided string has upper case (LETTER_UPPERCASE) character and non alphanumeric (!,@,#, etc.)
	 * 
	 * @param text
	 *            text to be checked
	 * @return true if the text has at least one upper case and one special char
	 */
	public static boolean hasUpperCaseAndnonAlphanumeric(String text) {
		// Both flags build up across the loop, so the two conditions can be met by different
		// characters; for example, "A!" returns true at the second character, and empty text
		// returns false.
		boolean hasUppercase = false;
		boolean containsSpecialChar = false;

		for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
			int c = text.codePointAt(i);
			if (Character.isUpperCase(c)) {
				hasUppercase = true;
			}
			// A character counts as special when it is not a letter, not a letter-number such as a
			// Roman numeral, and not a digit, so spaces and punctuation both qualify.
			if (!(Character.isLetter(c) || (Character.getType(c) == Character.LETTER_NUMBER) || Character.isDigit(c))) {
				containsSpecialChar = true;
			}
			if (hasUppercase && containsSpecialChar) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean atLeastOneSpecialChar(String text) {
		
		for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
			int c = text.codePointAt(i);
			
			if (!(Character.isLetter(c) || (Character.getType(c) == Character.LETTER_NUMBER)|| Character.isDigit(c))) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean atLeastOneLetter(String text) {
		
		for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
			int c = text.codePointAt(i);
			
			if (Character.isLetter(c)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean atLeastOneDigit(String text) {
		
		for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
			int c = text.codePointAt(i);
			
			if (Character.isDigit(c)) {
				return true;
			}
		}
		return false;
	}
	
	
	public static boolean atLeastOneNonLetter(String text) {
		
		for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
			int c = text.codePointAt(i);
			
			// Digits are not letters, so "abc1" returns true here, while letter-numbers are
			// treated as letters.
			if (!(Character.isLetter(c) || Character.getType(c) == Character.LETTER_NUMBER)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsDictWord(String text) {
		// The validator is built lazily on the first call and kept in the static field for later
		// calls.
		if (dictValidator == null)
			buildDictionary();

		PasswordData passwordData = new PasswordData(new edu.vt.middleware.password.Password(text));
		RuleResult result = dictValidator.validate(passwordData);
		// The substring rule fails when it finds a dictionary word, so an invalid result means the
		// text contains a word.
		return !result.isValid();
	}

	private static PasswordValidator dictValidator = null;

	private static void buildDictionary() {

		try {
			// The word list is loaded from the classpath, relative to this class's package.
			InputStream pwFilteredFile = Password.class
					.getResourceAsStream("john.txt");
			
			Reader pwFileReader = new InputStreamReader(pwFilteredFile, "UTF-8");
			// Passing false makes the word list case-insensitive, so "Dragon" matches "dragon".
			ArrayWordList awl = WordLists.createFromReader(
				new Reader[] { pwFileReader },
				false, // set case sensitivity
				new ArraysSort()); 
			
			WordListDictionary dict = new WordListDictionary(awl);

			DictionarySubstringRule dictRule = new DictionarySubstringRule(dict);
			// Only dictionary words of at least four characters are searched for in the text, and
			// with match-backwards the reversed text is checked as well.
			dictRule.setWordLength(4);
			dictRule.setMatchBackwards(true);
			List<Rule> dictionaryRuleList = new ArrayList<Rule>();
			dictionaryRuleList.add(dictRule);

			dictValidator = new PasswordValidator(dictionaryRuleList);
		} catch (IOException e) {
			// If loading fails, the field stays null and the method only logs a warning.
			logger.warn("Cannot find password dictionary", e);
		}

	}

	public static double computePasswordEntropy(String text, boolean isDict,
			boolean hasUpperCharAndSpecialChar) {
		double entropy = 0;

		// Length bands: 1 to 8 characters give 4 plus 2 per character after the first (8 chars:
		// 18); 9 to 20 give 18 plus 1.5 per character beyond 8 (20 chars: 36); 21 and up give 36
		// plus 1 per character beyond 20; empty text scores 0.
		if (text.length() >= 21)
			entropy += 36 + (text.length()-20);
		else if (text.length() >= 9)
			entropy += 18 + ((text.length()-8) * 1.5);
		else if (text.length() >= 1)
			entropy += 4 + ((text.length()-1) * 2);

		if (hasUpperCharAndSpecialChar)
			entropy = entropy + 6;

		// The non-dictionary bonus applies only to lengths 4 through 19. For example, a
		// 10-character non-dictionary password with an uppercase letter and a special character
		// scores 21+6+6=33, while a 20-character one gets no bonus.
		if (text.length() > 3 && text.length() < 20) {
			if (!isDict) {
				entropy = entropy + 6;
			}
		}

		return entropy;
	}

	
}
