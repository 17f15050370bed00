/*
 * Fails when the string is longer than the configured length, adding a localized
 * "validation.tooLong" message with the field name and the limit.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Check that a string is no longer than a given length.
 */
public class MaximumLength implements Validator<String> {

    private final int len;

    MaximumLength(int len) {
        this.len = len;
    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        // The limit is inclusive: with len 10, a ten-character string passes and an
        // eleven-character one fails.
        boolean result = model.length() <= len;
        if (!result) {
            // A null compName falls back to the generic field label.
            if (compName == null) {
                compName = Messages.getString("validation.field");
            }
            String message = Messages.getFormatedMessage("validation.tooLong", compName, len);
            problems.add(message);
        }
        return result;
    }
}
