package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Check that a string is an integer between two bounds, both included.
 */
public class NumberInRange implements Validator<String> {

    private final int min;
    private final int max;

    /**
     * Package-private; other classes get it through ValidatorFactory. If min is above max, no
     * value passes.
     */
    NumberInRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Text that is not an integer is out of range too. With 1 and 65535, "1" and "65535" pass and
     * "0", "65536" and "port" fail.
     */
    @Override
    public boolean validate(Problems problems, String compName, String model) {
        boolean result;
        try {
            // A leading '+' or '-' is accepted. Null, surrounding spaces and values beyond the int
            // range all throw NumberFormatException and so fail.
            int value = Integer.parseInt(model);
            result = value >= min && value <= max;
        } catch (NumberFormatException e) {
            result = false;
        }
        if (!result) {
            if (compName == null) {
                compName = Messages.getString("validation.field"); //NOI18N
            }
            problems.add(Messages.getFormatedMessage("validation.numberInRange", compName, min, max)); //NOI18N
        }
        return result;
    }
}
