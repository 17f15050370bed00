/*
 * Adds the localized "validation.atLeastOneLetter" message and fails when
 * Password.atLeastOneLetter rejects the string, passing otherwise; compName is not used, so every
 * field gets the same message text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.security.Password;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Validator to check if password contains letters
 */
public class ContainsLetterValidator implements Validator<String> {

    public ContainsLetterValidator() {

    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (!Password.atLeastOneLetter(model)) {
            problems.add(Messages.getString("validation.atLeastOneLetter"));
            return false;
        }
        return true;
    }
}
