package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.text.PhoneNumber;

import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class PhoneNumberValidator implements Validator<String> {

  private boolean strict;

  public PhoneNumberValidator(final boolean strict) {
    this.strict = strict;
  }

  @Override
  public boolean validate(Problems problems, String compName, final String model) {
    // The lenient mode defers entirely to PhoneNumber.isValid; the strict mode checks characters
    // first, so a bad character gets message 1.9 before digit count is looked at.
    if (!strict) {
      if (!PhoneNumber.isValid(model, false)) {
        problems.add(Messages.getString("WizardNewEwon1.9"));
        return false;
      }
    } else {
      if (!containsValidCharacters(model)) {
        problems.add(Messages.getString("WizardNewEwon1.9"));
        return false;
      }
      if (!containsEnoughDigits(model)) {
        problems.add(Messages.getString("WizardNewEwon1.9b"));
        return false;
      }
    }
    return true;
  }

  /**
   * This is strict form that disallow "-", ".": a leading "+" followed only by digits and whitespace.
   * 
   * @param phone the phone to validate.
   * @return true if the phone contains only valid characters.
   */
  public static boolean containsValidCharacters(String phone) {
    // "\\++" accepts one or more leading '+', so "++33 1" matches; a number without '+' fails, as
    // does a null-free but empty string.
    Pattern pattern = Pattern.compile("^\\++([0-9]|\\s)+$");
    if (!pattern.matcher(phone).matches()) {
      return false;
    }
    return true;
  }

  /**
   * The phone must contain at least 6 digits.
   */
  public static boolean containsEnoughDigits(String phone) {
    // The length after normalization is taken as the digit count, so whatever normalize keeps
    // counts toward the minimum of 6.
    String normalized = PhoneNumber.normalize(phone);
    if (normalized.length() < 6) { // we must have at least 6 digits
      return false;
    }
    return true;
  }

}
