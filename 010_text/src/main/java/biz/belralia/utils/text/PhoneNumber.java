package biz.belralia.utils.text;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utilities to test, compare, normalize phone number.
 */
public abstract class PhoneNumber {

    // Optional "+", then digits and blank chars, or empty string
    private static final Pattern strictPhoneNumberPattern = Pattern.compile("^(\\+?([0-9]|\\s)+|)$");
    // Optional "+" first, then digits, blanks, brackets, '.', '/' or '-'
    private static final Pattern phoneNumberPattern = Pattern.compile("^\\+?([0-9\\s/\\-\\(\\)\\.])*$");
    private static final Pattern phoneLengthPattern = Pattern.compile("^[1-9][0-9]{7,}$");

    /**
     * Keeps only ASCII digits, then strips leading zeros, e.g. "+33 (0)6 12-34" gives "3306 1234"
     * digits "33061234". "000" gives "", never null.
     */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        // Look for digit
        Pattern p = Pattern.compile("([0-9]+)");
        Matcher m = p.matcher(number);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            result.append(m.group(0));
        }
        // Suppress prefix zeroes
        p = Pattern.compile("^0+");
        m = p.matcher(result.toString());
        return m.replaceAll("");
    }

    public static boolean equals(String number1, String number2) {
        String n1 = normalize(number1);
        String n2 = normalize(number2);

        // Numbers of only zeros or non-digits normalize to "" and count as equal to null.
        if (StringUtils.isBlank(n1) && StringUtils.isBlank(n2)) {
            return true; // Both blank => Equals
        }
        else if (!StringUtils.isBlank(n1) && !StringUtils.isBlank(n2)) // Both not blank => compare
        {
            return StringUtils.equals(n1, n2);
        }

        // One is empty, the other not => NOT equals
        return false;
    }

    public static java.util.Comparator<String> getComparator() {
        return new java.util.Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Equal pairs return 0 first; otherwise nulls become "" and normalized digit
                // strings compare as text, so "9" sorts after "10".
                if (PhoneNumber.equals(o1, o2)) {
                    return 0;
                } else {
                    return PhoneNumber.normalize(o1 == null ? "" : o1).compareTo(PhoneNumber.normalize(o2 == null ? "" : o2));
                }
            }
        };
    }

    /**
     * Keeps only the digits of the number, strips the leading zeroes and then checks that at least 8 digits remain.
     * A null or empty phone is considered long enough.
     */
    public static boolean isLongEnough(String phone) {

        // Only null and "" are accepted here; a blank or zero-only string normalizes to "" and
        // fails the length pattern.
        if (phone == null || phone.equals("")) {
            return true;
        }

        String phoneToTest = normalize(phone);

        // Needs at least 8 digits after leading zeros are stripped; the first-digit rule always
        // holds after normalize.
        return phoneLengthPattern.matcher(phoneToTest).matches();

    }

    /**
     * Test the given phone against two checks :
     * - matching the given pattern
     * - length of the string is long enough
     *
     * @param phone  tested phone string
     * @param strict If Strict = false, accept all numeric and 'special' characters (space, plus, slash, minus
     *               ...) Otherwise, only plus, digits and blanks are allowed
     */
    public static boolean isValid(String phone, boolean strict) {

        // A null phone throws from matcher before the null check in isLongEnough is reached.
        boolean isValid;
        if (strict) {
            // The strict pattern also matches the empty string, and isLongEnough accepts it, so ""
            // is valid.
            isValid = strictPhoneNumberPattern.matcher(phone).matches();
        } else {
            isValid = phoneNumberPattern.matcher(phone).matches();
        }
        return isValid
                && isLongEnough(phone);
    }
}
