package biz.belralia.talk2m.ecatcherPro.gui.validation;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * A wrapper for a {@link Validator} that skips validation when the given
 * {@link EnableCheck} reports it is not enabled.
 *
 */
public class DesactivableValidator<T> implements Validator<T> {
    /**
     * Source of the enabled status of the validator.
     */
    public static interface EnableCheck {

        boolean isEnabled();
    }
    // The sub-validator
    private final Validator<T> validator;
    // The enabled status check

    private final EnableCheck ef;


    public DesactivableValidator(Validator<T> validator, EnableCheck ef) {
        this.validator = validator;
        this.ef = ef;
    }

    /**
     * The enable check is asked on every call, so toggling it takes effect on the next validation.
     * Disabled, or no inner validator, means it passes with no problem.
     */
    @Override
    public boolean validate(Problems problems, String compName, T model) {
        if (!ef.isEnabled()) {
            return true;
        }
        if (validator == null) {
            return true;
        }
        return validator.validate(problems, compName, model);
    }
}
