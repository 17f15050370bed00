/*
 * Adds the localized "validation.atLeastOneSpecialChar" message and fails when
 * Password.atLeastOneSpecialChar rejects the string, passing otherwise; compName is not used, so
 * every field gets the same message text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.security.Password;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Validator to check if password contains special chars
 */
public class ContainsSpecialCharValidator implements Validator<String> {

    public ContainsSpecialCharValidator() {

    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (!Password.atLeastOneSpecialChar(model)) {
            problems.add(Messages.getString("validation.atLeastOneSpecialChar"));
            return false;
        }
        return true;
    }
}
