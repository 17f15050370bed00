package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

/**
 * A validator that raises a validation error when the string is empty.
 * By default it uses the severity {@link Severity#FATAL} but this can be 
 * configured in the other constructor.
 */
public class EmptyStringIllegalValidator implements Validator<String>{
    
    /**
     * When this stays null, the message is built from compName, or from the generic field name if
     * compName is null.
     */
    private String message = null;
    private Severity severity = Severity.FATAL;

    /**
     * A null message here still falls back to the generated message.
     */
    public EmptyStringIllegalValidator(String message, Severity severity) {
        this.message = message;
        this.severity = severity;
    }
    
    public EmptyStringIllegalValidator(){
        
    }

    /**
     * Only a zero-length string fails. A string of spaces passes.
     */
    @Override
    public boolean validate(Problems problems, String compName, String model) {
        boolean result = model.length() > 0;
        if (!result) {
            String message;
            if (this.message == null) {
                if (compName == null) {
                    compName = Messages.getString("validation.field");
                }

                message = Messages.getFormatedMessage("validation.notEmptyString", compName);
            } else {
                message = this.message;
            }
            problems.add(new Problem(message, severity));
        }
        return result;
    }


}
