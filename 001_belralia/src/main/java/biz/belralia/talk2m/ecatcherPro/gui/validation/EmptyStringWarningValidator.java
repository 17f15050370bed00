/*
 * Adds a WARNING problem with the constructor's message when the string has length zero, returning
 * false in that case and true otherwise.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

/**
 * A validator that raises a validation warning when the string is empty.
 */
public class EmptyStringWarningValidator implements Validator<String> {

    private String message;

    public EmptyStringWarningValidator(String message) {
        this.message = message;
    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        // Only length matters; a string of spaces has length above zero and passes.
        boolean result = model.length() > 0;
        if (!result) {
            problems.add(new Problem(message, Severity.WARNING));
        }
        return result;
    }

}
