/*
 * Adds the localized "validation.atLeastOneSpecialCharOrDigit" message and fails when
 * Password.atLeastOneNonLetter rejects the string, so the check is decided by that non-letter
 * test; compName is not used and the message is the same for every field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.security.Password;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Validator to check if password contains special chars or digits
 */
public class ContainsSpecialCharOrDigitValidator implements Validator<String> {

    public ContainsSpecialCharOrDigitValidator() {

    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (!Password.atLeastOneNonLetter(model)) {
            problems.add(Messages.getString("validation.atLeastOneSpecialCharOrDigit"));
            return false;
        }
        return true;
    }
}
