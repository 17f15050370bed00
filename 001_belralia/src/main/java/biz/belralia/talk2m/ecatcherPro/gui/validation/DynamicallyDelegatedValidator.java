package biz.belralia.talk2m.ecatcherPro.gui.validation;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * A validator that delegate the check to a sub validator. The sub can be changed even at runtime.
 * 
 */
public class DynamicallyDelegatedValidator<T> implements Validator<T> {
    
    /**
     * Can be swapped at any time with setValidator. A null validator makes every value pass.
     */
    private Validator<T> validator;

    public DynamicallyDelegatedValidator(Validator<T> validator){
        this.validator = validator;
    }
   
    /**
     * If the sub validator is null there is no validation.
     */
    @Override
    public boolean validate(Problems problems, String compName, T model) {
        if (validator == null) {
            return true;
        }
        return validator.validate(problems,compName,model);
    }

    public Validator<T> getValidator() {
        return validator;
    }

    public void setValidator(Validator<T> validator) {
        this.validator = validator;
    }
    
    

}
