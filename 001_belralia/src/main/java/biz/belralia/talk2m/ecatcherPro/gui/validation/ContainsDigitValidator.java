/*
 * Adds the localized "validation.atLeastOneDigit" message and fails when Password.atLeastOneDigit
 * rejects the string, passing otherwise; compName is not used, so the message is the same for
 * every field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.security.Password;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Validator to check if password contains digits
 */
public class ContainsDigitValidator implements Validator<String> {

    public ContainsDigitValidator() {

    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (!Password.atLeastOneDigit(model)) {
            problems.add(Messages.getString("validation.atLeastOneDigit"));
            return false;
        }
        return true;
    }
}
