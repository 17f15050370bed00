/*
 * Fails with a message naming the field when the string contains any of #, %, /, backslash or +.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class M2WebSupportedCharacter implements Validator<String> {

    /**
     * The negated character class anchored at both ends matches only strings made wholly of other
     * characters; the empty string matches and passes.
     */
    private static final Pattern m2WebPattern = Pattern.compile("^[^#%/\\\\+]*$");

    @Override
    public boolean validate(Problems problems, String fieldName, String model) {
        boolean valid = m2WebPattern.matcher(model).matches();

        if (!valid) {
            problems.add(Messages.getFormatedMessage("M2WebSupportedCharacter.ContainsInvalidCharacter", fieldName));  // $NON_NLS-1$
            return false;
        } else {
            return true;
        }
    }
}
