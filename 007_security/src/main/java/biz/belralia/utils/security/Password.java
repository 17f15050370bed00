/*
 * Checks password text for character classes and dictionary words, and turns length plus those
 * results into a numeric strength score. The character-class checks are separate static predicates
 * using Character classifications. The dictionary check loads a word list on first use and caches
 * the resulting validator in a static field shared by all callers. The score method calls none of
 * the others, so callers pass in the dictionary and upper-and-special results themselves.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Password {
    private static final Logger log = LoggerFactory.getLogger(Password.class);
    /**
     * Built lazily by buildDictionary on the first containsDictWord call and reused afterwards.
     */
    private static PasswordValidator dictValidator = null;

    /**
     * Returns true as soon as both kinds have been seen, in either order; empty text yields false.
     */
    public static boolean hasUpperCaseAndnonAlphanumeric(String text) {
        boolean upper = false;
        boolean special = false;
        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);
            if (Character.isUpperCase(cp))
                upper = true;
            // Special means not a letter, not a letter-number and not a digit, so spaces and
            // punctuation count.
            if (!Character.isLetter(cp) && Character.getType(cp) != Character.LETTER_NUMBER && !Character.isDigit(cp))
                special = true;
            if (upper && special) return true;
        }
        return false;
    }

    public static boolean atLeastOneSpecialChar(String text) {
        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);
            if (!Character.isLetter(cp) && Character.getType(cp) != Character.LETTER_NUMBER && !Character.isDigit(cp))
                return true;
        }
        return false;
    }

    public static boolean atLeastOneLetter(String text) {
        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            if (Character.isLetter(text.codePointAt(i)))
                return true;
        }
        return false;
    }

    public static boolean atLeastOneDigit(String text) {
        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            if (Character.isDigit(text.codePointAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Unlike atLeastOneSpecialChar, digits count here, so "abc1" yields true; letter-number code
     * points still do not.
     */
    public static boolean atLeastOneNonLetter(String text) {
        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);
            if (!Character.isLetter(cp) && Character.getType(cp)!= Character.LETTER_NUMBER)
                return true;
        }
        return false;
    }

    public static boolean containsDictWord(String text) {
        if (dictValidator==null) {
            buildDictionary();
        }
        // The validator reports invalid when a dictionary word occurs in the text, so invalid maps
        // to true.
        RuleResult result = dictValidator.validate(new PasswordData(new edu.vt.middleware.password.Password(text)));
        return !result.isValid();
    }

    /**
     * Reads john.txt from this class's package on the classpath, sorts it into an array word list
     * and wraps one substring rule in the validator.
     */
    private static void buildDictionary() {
        // Create a dictionary from a list of words in the form of an array
        try (InputStream stream = Password.class.getResourceAsStream("john.txt");
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);) {
                ArrayWordList awl = WordLists.createFromReader(
                        new Reader[] {reader},
                        false,
                        new ArraysSort());

            // Create dictionary rule instance
            final DictionarySubstringRule dictRule = new DictionarySubstringRule(
                    new WordListDictionary(awl));
            // Substring of 4 where the match is case insensitive and
            // the substring is searched for forwards and backwards
            dictRule.setWordLength(4);
            dictRule.setMatchBackwards(true);
            List<Rule> dictionaryRuleList = new ArrayList<>();
            dictionaryRuleList.add(dictRule);
            dictValidator = new PasswordValidator(dictionaryRuleList);

        } catch(IOException e) {
            // On a read failure the static validator is left unset and only a warning is logged.
            log.warn("Cannot find password dictionary: {}", e.getMessage());
            log.trace("Stacktrace: ", e);
        }
    }

    /**
     * Sums a length score, 6 for upper-and-special, and 6 for non-dictionary text of length 4 to
     * 19. For example, 12 characters with both bonuses scores 18 + 1.5×4 + 6 + 6 = 36.
     */
    public static double computePasswordEntropy(String text, boolean containsDictWord, boolean hasUpperAndSpecialChar) {
        double entropyScore = 0;

        // Length-based scoring

        if (text.length() >= 21) {
            // The tiers meet at their boundaries: length 8 scores 18, length 20 scores 36 and
            // length 21 scores 37; empty text scores 0.
            entropyScore += 36 + text.length() - 20;
        } else if (text.length() >= 9) {
            entropyScore += 18 + 1.5 * (text.length() - 8);
        } else if (text.length() >= 1) {
            entropyScore += 4 + 2 * (text.length() - 1);
        }

        // Complexity and variety-based scoring


        if (hasUpperAndSpecialChar) {
            entropyScore += 6;
        }

        // Adjust score based on the presence of dictionary words
        if (text.length() > 3 && text.length() < 20 && !containsDictWord) {
            entropyScore += 6;
        }

        return entropyScore;
    }



}
