/*
 * Passes when Integer.parseInt accepts the string, otherwise adds the localized
 * "validation.validInteger" message, using the generic field label when compName is null.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class IsAnIntegerValidator implements Validator<String> {

    @Override
    public boolean validate(Problems problems, String compName, String model) {
        try {
            // parseInt also rejects empty text and values outside int range, for example
            // "2147483648", so those fail too.
            Integer.parseInt(model);
            return true;
        } catch (NumberFormatException e) {
            if (compName == null) {
                compName = Messages.getString("validation.field"); //NOI18N
            }
            String message = Messages.getFormatedMessage("validation.validInteger", compName); //NOI18N
            problems.add(message);
            return false;
        }
    }

}
