package biz.belralia.utils.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import lombok.extern.slf4j.Slf4j;

import org.passay.DictionarySubstringRule;
import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.Rule;
import org.passay.RuleResult;
import org.passay.dictionary.ArrayWordList;
import org.passay.dictionary.TernaryTreeDictionary;
import org.passay.dictionary.sort.ArraysSort;

@Slf4j
public class Password {

    public static final int MIN_PASSWORD_MATCH_LENGTH_IN_SUBSTRING = 4;

    private static PasswordValidator dictValidator = null;

    /**
     * Tells if the given text has upper case and non alphanumeric characters
     *
     * @param text the string to examine
     * @return true if at least 1 upper case character and 1 non alphanumeric
     */
    public static boolean hasUpperCaseAndnonAlphanumeric(String text) {

        boolean upper = false;
        boolean special = false;

        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);

            if (Character.isUpperCase(cp)) {
                upper = true;
            }

            // Anything that is not a letter, letter-number or digit counts as special, including
            // spaces and punctuation.
            if (!(Character.isLetter(cp) ||
                    Character.getType(cp) == Character.LETTER_NUMBER ||
                    Character.isDigit(cp))) {
                special = true;
            }

            // Returns as soon as both kinds have been seen, so the rest of the text is not
            // scanned.
            if (upper && special) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells if the given text contains non alphanumeric characters
     *
     * @param text the string to examine
     * @return true if at least 1 non alphanumeric
     */
    public static boolean atLeastOneSpecialChar(String text) {

        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);

            if (!(Character.isLetter(cp) ||
                    Character.getType(cp) == Character.LETTER_NUMBER ||
                    Character.isDigit(cp))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells if the given text contains at least one letter
     *
     * @param text the string to examine
     * @return true if at least 1 letter
     */
    public static boolean atLeastOneLetter(String text) {

        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            if (Character.isLetter(text.codePointAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells if the given text contains at least one digit
     *
     * @param text the string to examine
     * @return true if at least 1 digit
     */
    public static boolean atLeastOneDigit(String text) {

        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            if (Character.isDigit(text.codePointAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells if the given text contains at least one non-letter character
     *
     * @param text the string to examine
     * @return true if at least 1 non-letter char
     */
    public static boolean atLeastOneNonLetter(String text) {

        for (int i = 0; i < text.codePointCount(0, text.length()); i++) {
            int cp = text.codePointAt(i);

            // Digits count here, unlike in atLeastOneSpecialChar.
            if (!(Character.isLetter(cp) || Character.getType(cp) == Character.LETTER_NUMBER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tells if the given text contains a dictionary word
     *
     * @param text the string to examine
     * @return true if the string matches a word from john's dictionary of words
     */
    public static boolean containsDictWord(String text) {

        // Load dictionary
        if (null == dictValidator) {
            buildDictionary();
        }

        // The rule fails validation when a word is found, so an invalid result means a dictionary
        // word is present.
        RuleResult result = dictValidator.validate(new PasswordData(text));

        return !result.isValid();
    }

    private static void buildDictionary() {
        // The resource is looked up relative to this class's package.
        try (InputStream stream = Password.class.getResourceAsStream("john.txt");
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
             BufferedReader buffer = new BufferedReader(reader)
        ) {


            // Lines shorter than this are dropped so that very short words do not match as
            // substrings of almost every password.
            Predicate<String> passwordFileFilter = s -> s.length() >= MIN_PASSWORD_MATCH_LENGTH_IN_SUBSTRING;

            // The false flag makes the word list case-insensitive. The list is sorted with
            // ArraysSort because the ternary tree dictionary needs sorted input.
            ArrayWordList awl = new ArrayWordList(buffer.lines()
                    .filter(passwordFileFilter)
                    .toArray(String[]::new),
                    false, new ArraysSort());

            DictionarySubstringRule dictRule = new DictionarySubstringRule(new TernaryTreeDictionary(awl));
            // The reversed password is also checked, so a dictionary word written backwards is
            // still found.
            dictRule.setMatchBackwards(true);
            List<Rule> dictionaryRuleList = Collections.singletonList(dictRule);
            dictValidator = new PasswordValidator(dictionaryRuleList);

        } catch (IOException | UncheckedIOException e) {
            log.warn("Cannot find password dictionary: {}", e.getMessage());
            log.trace("Stacktrace: ", e);
        }
    }

    /**
     * The two flags come from the caller, usually containsDictWord and
     * hasUpperCaseAndnonAlphanumeric. An empty password scores 0 plus any upper/special bonus.
     */
    public static double computePasswordEntropy(String password, boolean containsDictWord, boolean hasUpperAndSpecialChar) {

        double bits;

        // Tiered estimate with 4 bits for the first character, 2 bits each up to 8, 1.5 each up to
        // 20, and 1 each beyond. Length 8 gives 4 + 7*2 = 18, length 9 gives 18 + 1.5 = 19.5,
        // length 20 gives 36, and length 21 gives 37, so the tiers join without a jump.
        if (password.length() >= 21) {
            bits = 36 + (password.length() - 20);
        } else if (password.length() >= 9) {
            bits = 8 * 2.25 + (password.length() - 8) * 1.5;
        } else if (password.length() >= 1) {
            bits = 1 * 4 + (password.length() - 1) * 2;
        } else {
            bits = 0;
        }

        if (hasUpperAndSpecialChar) {
            bits += 6;
        }

        // Bonus only for lengths 4 to 19 with no dictionary word. Length 10 with no word and both
        // character kinds gives 21 + 6 + 6 = 33.
        if (password.length() > 3 && password.length() < 20 && !containsDictWord) {
            bits += 6;
        }

        return bits;
    }
}
