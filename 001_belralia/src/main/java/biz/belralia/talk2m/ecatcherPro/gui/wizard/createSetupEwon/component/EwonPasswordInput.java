/*
 * A password panel: a revealable password field followed by six rule labels. Each label watches
 * the field's document and shows an icon for one rule. The rules are static predicates over the
 * password string. The nested validator reuses two of them, the 12-character minimum and the
 * three-of-four category rule. The grid layout is installed last because its constructor reads the
 * field and every label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import lombok.Getter;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class EwonPasswordInput extends JPanel {
    @Getter
    private final ShowablePasswordField passwordField;

    private final EwonPasswordValidationLabel minimumLengthLabel;
    private final EwonPasswordValidationLabel minimumSpecialCharsLabel;
    private final EwonPasswordValidationLabel uppercaseLabel;
    private final EwonPasswordValidationLabel lowercaseLabel;
    private final EwonPasswordValidationLabel digitLabel;
    private final EwonPasswordValidationLabel specialCharLabel;


    /**
     * charCount becomes the field's column count, which sets its preferred width, not a length
     * limit.
     */
    public EwonPasswordInput(int charCount) {
        super();
        passwordField = new ShowablePasswordField(charCount);
        add(passwordField);
        // Each label skips checking when the field is empty. The two boolean flags choose whether
        // a met rule shows the ok icon and whether a failed rule shows the nok icon. Minimum
        // length shows both, the four category labels show only ok, and the three-of-four label
        // shows only nok.
        minimumLengthLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.minimumLength"),
                String::isEmpty,
                EwonPasswordInput::hasMinimumLength,
                passwordField, true, true);
        uppercaseLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.uppercase"),
                String::isEmpty,
                EwonPasswordInput::containsUppercase,
                passwordField, true, false);
        lowercaseLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.lowercase"),
                String::isEmpty,
                EwonPasswordInput::containsLowercase,
                passwordField, true, false);
        digitLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.digit"),
                String::isEmpty,
                EwonPasswordInput::containsDigit,
                passwordField, true, false);
        specialCharLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.special"),
                String::isEmpty,
                EwonPasswordInput::containsSpecialCharacter,
                passwordField, true, false);
        minimumSpecialCharsLabel = new EwonPasswordValidationLabel(
                Messages.getString("EwonEasySetupEwonSettings.password.minimumSpecials"),
                String::isEmpty,
                EwonPasswordInput::contains3SpecialChars,
                passwordField, false, true);

        add(minimumLengthLabel);
        add(uppercaseLabel);
        add(lowercaseLabel);
        add(digitLabel);
        add(specialCharLabel);
        add(minimumSpecialCharsLabel);
        // The layout must be set after every field above is assigned, since
        // EwonPasswordInputLayout registers constraints for those components in its constructor.
        setLayout(new EwonPasswordInputLayout());
    }

    private static boolean hasMinimumLength(String password) {
        // Length counts UTF-16 chars, so "Abcdefghij1!" with 12 chars passes and an 11-char string
        // fails.
        return password.length() >= 12;
    }

    private static boolean containsDigit(String password) {
        // Any single digit is enough, and an empty string gives false. Character.isDigit also
        // accepts non-ASCII digits.
        return password.chars().filter(Character::isDigit).findFirst().isPresent();
    }

    private static boolean containsLowercase(String password) {
        return password.chars().filter(Character::isLowerCase).findFirst().isPresent();
    }

    private static boolean containsSpecialCharacter(String password) {
        // The set is ASCII punctuation plus the space character, so "pass word" counts as
        // containing a special character.
        String specialChars = "!\"#$%&'()*+,-./:;<=>?@ [\\]^_`{|}~";
        return password.chars().filter(c -> specialChars.contains(Character.toString((char) c))).findFirst().isPresent();
    }

    private static boolean containsUppercase(String password) {
        return password.chars().filter(Character::isUpperCase).findFirst().isPresent();
    }

    // At least three of the four character categories must be present
    private static boolean contains3SpecialChars(String password) {
        // Each met category adds one. For example, "Password12" has digit, upper and lower, so the
        // count is 3 and the result is true. "password!" has lower and special, so the count is 2
        // and the result is false.
        int count = 0;
        if (containsDigit(password)) {
            count++;
        }
        if (containsUppercase(password)) {
            count++;
        }
        if (containsLowercase(password)) {
            count++;
        }
        if (containsSpecialCharacter(password)) {
            count++;
        }
        return count >= 3;
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }


    /**
     * The validator accepts a password only when it meets the three-of-four rule and the
     * 12-character minimum. For example, "abcdefghijk1" has 12 chars but only lower and digit, so
     * it fails.
     */
    public static class EwonPasswordValidator implements Validator<String> {
        @Override
        public boolean validate(Problems problems, String compName, String model) {
            final boolean result = contains3SpecialChars(model) && hasMinimumLength(model);
            if (!result) {
                if (compName == null) {
                    compName = Messages.getString("validation.field");
                }
                String message = Messages.getString("EwonEasySetupEwonSettings.password.invalid");
                // A failure adds a single generic message, whichever of the two rules failed.
                problems.add(message);
            }
            return result;
        }
    }

    /**
     * As an inner class, the layout reads the enclosing panel's fields directly.
     */
    private class EwonPasswordInputLayout extends GridBagLayout {

        public EwonPasswordInputLayout() {

            int row = 0;
            final int topInset = 5;
            final int indent = 20;
            // Everything sits in one column. The display order is the field, the length rule, the
            // three-of-four rule, then the four categories indented 20 pixels. This differs from
            // the order the labels were added. A horizontal weight of 1 with vertical weight 0
            // fills the width without taking extra height.
            setConstraints(passwordField, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d));
            setConstraints(minimumLengthLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, 0, 0, 0));
            setConstraints(minimumSpecialCharsLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, 0, 0, 0));
            setConstraints(uppercaseLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, indent, 0, 0));
            setConstraints(lowercaseLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, indent, 0, 0));
            setConstraints(digitLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, indent, 0, 0));
            setConstraints(specialCharLabel, new GBC(0, row++).setFill(GridBagConstraints.BOTH).setWeight(1d, 0d).setInsets(topInset, indent, 0, 0));
        }
    }
}
