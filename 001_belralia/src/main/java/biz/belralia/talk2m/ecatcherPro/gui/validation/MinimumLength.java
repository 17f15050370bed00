/*
 * Fails when the string is shorter than the configured length, adding "validation.tooShort" with
 * compName and the length.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class MinimumLength implements Validator<String> {
    private final int len;
    
    MinimumLength (int len) {
        this.len = len;
    }

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        // Inclusive: with len 8, eight characters pass and seven fail; a null compName goes into
        // the message unchanged.
        boolean result = model.length() >= len;
        if (!result) {
            problems.add(Messages.getFormatedMessage("validation.tooShort",compName,len));
        }
        return result;
    }
}
