/*
 * Fails validation with a FATAL problem carrying the constructor's message when no button in a
 * ButtonGroup is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

/**
 * Validator to ensure a {@link ButtonGroup} has one selected button.
 * 
 */
final class ButtonMustBeSelectedModel implements Validator<ButtonGroup> {
    /**
     * Reported exactly as given; compName is not used.
     */
    private final String message;

    ButtonMustBeSelectedModel(String message) {
        this.message = message;
    }

    @Override
    public boolean validate(Problems problems, String compName, ButtonGroup group) {
        boolean sel = false;
        Enumeration<AbstractButton> btEnum = group.getElements();
        // Stops at the first selected model; an empty group never enters the loop, leaves sel
        // false and so fails.
        while (btEnum.hasMoreElements()) {
            ButtonModel m = btEnum.nextElement().getModel();
            sel = m.isSelected();
            if (sel) {
                break;
            }
        }
        if (!sel) {
            problems.add(message, Severity.FATAL);

            return false;
        }
        return true;
    }
}
