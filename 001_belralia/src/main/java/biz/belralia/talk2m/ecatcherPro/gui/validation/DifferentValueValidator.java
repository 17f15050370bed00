package biz.belralia.talk2m.ecatcherPro.gui.validation;

import java.util.Comparator;

import javax.swing.text.JTextComponent;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * A validator that checks that a string is different from the value of a text
 * component.
 */
public class DifferentValueValidator implements Validator<String> {

    private final JTextComponent textComponent;
    private final String message;
    private final Comparator<String> comparator;
    private boolean enabled = true;

    /**
     * The comparator decides what counts as equal, for example whether the match ignores case.
     */
    public DifferentValueValidator(JTextComponent textComponent, String message, Comparator<String> comparator) {
        this.textComponent = textComponent;
        this.message = message;
        this.comparator = comparator;
    }

    /**
     * The text component is read at validation time. The check fails only when the comparator
     * returns 0, meaning the two values are equal.
     */
    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (!enabled) {
            return true;
        }
        if (comparator.compare(model, textComponent.getText()) != 0) {
            return true;
        }
        problems.add(message);
        return false;
    }
    /**
     * 
     * @param enabled If false the validator doesn't check anything.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
