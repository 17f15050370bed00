/*
 * Builds the validators used by the application's forms, mostly by chaining small field validators
 * with the library's merge, trimString and regexp helpers, each getter returning a fresh instance.
 * allowEmpty wraps any validator so blank input passes, and the nested classes cover netmasks,
 * warning-only button selections and required choices. The two addToValidationGroup methods tie a
 * button validator into a ValidationGroup: one listener watches every button's model, re-runs
 * validation on each item change and reports no problem while any button is disabled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.net.Subnet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationListener;

public class ValidatorFactory {

  /**
   * Empty and malformed masks get the same message; the empty check comes first so
   * Subnet.isANetmask only sees non-empty text.
   */
  public static class NetwMaskValidator implements Validator<String> {

    @Override
    public boolean validate(Problems problems, String compName, String model) {
      if (model.isEmpty()) {
        problems.add(Messages.getString("WizardNewEwon2.8"));
        return false;
      }
      if (!Subnet.isANetmask(model)) {
        problems.add(Messages.getString("WizardNewEwon2.8"));
        return false;
      }
      return true;
    }

  }

  /**
   * Warns, without blocking, when one of the buttons is selected; the value checked holds the
   * indices of the selected buttons.
   */
  public static class WarningWhenButtonSelectedValidator implements Validator<Integer[]> {

    /**
     * Text reported, at warning severity, whenever any button is selected.
     */
    private final String message;

    public WarningWhenButtonSelectedValidator(String message) {
      this.message = message;
    }

    @Override
    public boolean validate(Problems problems, String compName, Integer[] model) {
      // A null or empty array means nothing is selected and passes; {2} adds the warning and
      // returns false.
      if (model != null && model.length > 0) {
        problems.add(message, Severity.WARNING);
        return false;
      }
      return true;
    }
  }

  /**
   * Required, at most 100 characters, accepted by both supported-character checks, and not shaped
   * like a reference number.
   */
  public static Validator<String> getAccountNameValidator() {
    return Validators.merge(true,
        new Validator[] {
            new EmptyStringIllegalValidator(), new MaximumLength(100),
            new M2WebSupportedCharacter(),
            new EWONSupportedCharacter(),
            new NotAReferencePattern()
        });
  }

  /**
   * trimString applies the 100-character limit to the trimmed text, so surrounding spaces do not
   * count.
   */
  public static Validator<String> getCustomFieldNameValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  public static Validator<String> getCustomFieldValueValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  public static Validator<String> getCompanyNameValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(100) });

  }

  public static Validator<String> getAddressValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(100) });
  }

  public static Validator<String> getCityValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(100) });
  }

  /**
   * The name must be unique among names ignoring case, at most 50 characters, and pass both
   * supported-character checks.
   */
  public static Validator<String> getEWONNameValidator(Collection<String> names) {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(50),
        new M2WebSupportedCharacter(), new EWONSupportedCharacter(),
        new NotInListValidator(names) });
  }

  /**
   * Like the EWON name rule but without the EWON character check.
   */
  public static Validator<String> getLanDeviceNameValidator(Collection<String> names) {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(50),
        new M2WebSupportedCharacter(),
        new NotInListValidator(names)});

  }

  /**
   * An empty value skips the address pattern through allowEmpty, but the default-gateway check
   * still runs on it.
   */
  public static Validator<String> getEWONLanIpValidator() {
    return Validators.merge(new Validator[]{
        new NotDefaultGatewayValidator(), 
        allowEmpty(Validators.regexp(
              "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$",
              Messages.getString("WizardNewEwon2.6"), false))
    });
  }

  public static Validator<String> getEWONDescriptionValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  /**
   * Strict phone form: a leading plus, then digits and spaces, with at least six characters left
   * after PhoneNumber.normalize.
   */
  public static Validator<String> getEWONPhoneNumberValidator() {
    return Validators.merge(true, new Validator[]{
        new PhoneNumberValidator(true), new MaximumLength(100) });
  }

  public static Validator<String> getEWONNetmaskValidator() {
    return new NetwMaskValidator();
  }

  // pool
  public static Validator<String> getPoolNameValidator() {
    // Pool names are required and capped at 45 characters.
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(45) });
  }

  public static Validator<String> getPoolDescriptionValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  // group
  public static Validator<String> getGroupNameValidator(ArrayList<String> names) {
    // Group names also must not repeat any entry of names, ignoring case.
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(45),
        new NotInListValidator(names) });
  }

  public static Validator<String> getGroupDescriptionValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  /**
   * Required, at most 45 characters, unique among names ignoring case, and limited to
   * EWON-supported characters.
   */
  public static Validator<String> getUserNameValidator(Collection<String> names) {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(45),
        new NotInListValidator(names),
        new EWONSupportedCharacter()});
  }

  public static Validator<String> getEmailValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(),
        Validators.regexp("^.+@.+\\..+$",
            Messages.getString("emailValidator.invalid"), false),
        new MaximumLength(100) });
  }

  public static Validator<String> getFullUserNameValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  public static Validator<String> getUserDescriptionValidator() {
    return Validators.trimString(new MaximumLength(100));
  }

  /**
   * An empty mobile number passes; otherwise the strict phone rule applies, with a 45-character
   * cap.
   */
  public static Validator<String> getUserMobileValidator() {
    return Validators.merge(true, new Validator[]{
        allowEmpty(new PhoneNumberValidator(true)), new MaximumLength(45) });
  }

  /**
   * Starts from the minimum length and wraps the result in another merge for each rule the policy
   * turns on; with the digit and letter rules on it becomes merge(merge(min length, digit),
   * letter), and with none it is just the length check.
   */
  public static Validator<String> getPasswordValidator(PasswordPolicyInfo policy) {
    Validator<String> validator = new MinimumLength(policy.getMinCharacter());
    if (policy.getAtLeastOneSpecialChar())
      validator = Validators.merge(false, new Validator[] { validator,
          new ContainsSpecialCharValidator() });
    if (policy.getAtLeastOneDigit())
      validator = Validators.merge(false, new Validator[] { validator,
          new ContainsDigitValidator() });
    if (policy.getAtLeastOneLetter())
      validator = Validators.merge(false, new Validator[] { validator,
          new ContainsLetterValidator() });
    if (policy.getAtLeastOneNonLetter())
      validator = Validators.merge(false, new Validator[] { validator,
          new ContainsSpecialCharOrDigitValidator() });
    return validator;
  }

  /**
   * Country, state and post code only require a value.
   */
  public static Validator<String> getCountryValidator() {
    return new EmptyStringIllegalValidator();
  }

  public static Validator<String> getStateValidator() {
    return new EmptyStringIllegalValidator();

  }

  public static Validator<String> getPostCodeValidator() {
    return new EmptyStringIllegalValidator();
  }

  /**
   * Validates a ButtonGroup as a whole; validator receives the group itself with a null field
   * name.
   */
  public static void addToValidationGroup(ValidationGroup group, final ButtonGroup buttons,
      final Validator<ButtonGroup> validator) {

    // Local listener class: it is both the group's validation listener and an item listener on
    // each button model.
    class V extends ValidationListener implements ItemListener {

      @Override
      public void itemStateChanged(ItemEvent e) {
        validate();
      }

      @Override
      public boolean validate(Problems problems) {
        // While any button is disabled the group is treated as valid, so a disabled choice reports
        // no problem.
        if (!enabled(buttons))
          return true;
        return validator.validate(problems, null, buttons);
      }

      /**
       * Stops at the first disabled button; an empty group counts as enabled.
       */
      private boolean enabled(ButtonGroup b) {
        boolean result = true;
        Enumeration<AbstractButton> btEnum = b.getElements();
        while (btEnum.hasMoreElements()) {
          AbstractButton bt = (AbstractButton) btEnum.nextElement();
          ButtonModel m = bt.getModel();
          result = m.isEnabled();
          if (!result)
            break;
        }
        return result;
      }
    }

    // A single listener instance is registered on every button model, then added to the group so
    // it takes part in group-wide validation.
    V v = new V();
    // register this listener for all buttons
    Enumeration<AbstractButton> btEnum = buttons.getElements();
    while (btEnum.hasMoreElements()) {
      AbstractButton bt = (AbstractButton) btEnum.nextElement();
      ButtonModel m = bt.getModel();
      m.addItemListener(v);
    }
    group.add(v);
  }
  
  /**
   * Same wiring as the ButtonGroup version, for a plain array of buttons passed whole to
   * validator.
   */
  public static void addToValidationGroup(ValidationGroup group, final AbstractButton[] buttons,
      final Validator<AbstractButton[]> validator) {

    class V extends ValidationListener implements ItemListener {

      @Override
      public void itemStateChanged(ItemEvent e) {
        validate();
      }

      @Override
      public boolean validate(Problems problems) {
        if (!enabled(buttons))
          return true;
        return validator.validate(problems, null, buttons);
      }

      /**
       * Same rule as above: false at the first disabled button, true for an empty array.
       */
      private boolean enabled(AbstractButton[] buttons ) {
        boolean result = true;
        
        for (AbstractButton bt : buttons) {
          ButtonModel m = bt.getModel();
          result = m.isEnabled();
          if (!result)
            break;
        }
        return result;
      }
    }

    V v = new V();
    // register this listener for all buttons
    for (AbstractButton bt : buttons) {
      ButtonModel m = bt.getModel();
      m.addItemListener(v);
    }
    group.add(v);
  }

  /**
   * Accepts 36 characters drawn from hex digits and hyphens; hyphen positions are not checked.
   */
  public static Validator<String> getPasswordResetKeyValidator() {
    return Validators.regexp("[a-fA-F0-9-]{36}", Messages.getString("validator.invalidPasswordResetKey"), false);
  }

  /**
   * Null, or a value whose toString is empty, passes without calling val; anything else, including
   * "  ", goes to val unchanged.
   */
  public static <T> Validator<T> allowEmpty(final Validator<T> val) {
    return new Validator<T>() {
      @Override
      public boolean validate(Problems problems, String compName, T model) {
        return model == null || model.toString().isEmpty() ? true : val.validate(problems, compName, model);
      }
    };
  }

  /**
   * Server name: required, at most 50 characters, with no whitespace anywhere.
   */
  public static Validator<String> getM2UserverValidator() {
    return Validators.merge(true,
        new Validator[] { new EmptyStringIllegalValidator(),
            new MaximumLength(50), new WhiteSpaceIllegalValidator()});
  }

  /**
   * Comma-separated entries, each an optional U or T, a number and an optional :number, so
   * "T80,U1000:2000" passes.
   */
  public static Validator<String> getPortSyntaxValidator() {
    return Validators.merge(true,
        new Validator[] { new EmptyStringIllegalValidator(),
            Validators.regexp("((U|T)?[0-9]+(:[0-9]+)?(,(U|T)?[0-9]+(:[0-9]+)?)*)",
                Messages.getString("validator.invalidPortSyntax"), false) });

  }
 
  public static Validator<String> isSelected() {
    return new IsSelected();
  }
  
  /**
   * Passes any non-null value, even an empty string; only null fails, with a message naming the
   * field.
   */
  final static class IsSelected implements Validator<String>{

    @Override
    public boolean validate(Problems problems, String compName, String model) {
      if (model != null) {
        return true;
      }
      problems.add(Messages.getFormatedMessage("ValidatorFactory.NameMustBeSet", compName));
      return false;
    }
  }

  
  /**
   * Required and limited to EWON-supported characters.
   */
  public static Validator<String> getEWONUserNameValidator() {
    return Validators.merge(true, new EmptyStringIllegalValidator(), new EWONSupportedCharacter()); 
  }

  public static Validator<String> getEWONPasswordValidator() {
    return new EmptyStringIllegalValidator(); 
  }

  public static Validator<String> getM2UValidator() {
    return new M2USupportedHostname();
  }
  
  /**
   * The integer check runs before the range 1 to 65535, so "abc" and "0" both fail.
   */
  public static Validator<String> getPortValidator() {
    return Validators.merge(new Validator[]{new IsAnIntegerValidator(), new NumberInRange(1,65535)});
  }
  
  
  /// These validator are related to contact data (phone number and name)
  
  public static Validator<String> getContactNameValidator() {
   // Required, at most 100 characters and free of html tags.
   return Validators.merge(true, new EmptyStringIllegalValidator(),  new MaximumLength(100),  new NotHtmlValidator());
  }

  /**
   * Required, at most 100 characters, and a phone number by the lenient PhoneNumber.isValid check
   * rather than the strict form.
   */
  public static Validator<String> getContactPhoneProValidator() {  
     return Validators.merge(true, new EmptyStringIllegalValidator(), new MaximumLength(100) , new PhoneNumberValidator(false));
  }
  
  /**
   * As the pro variant, but an empty value goes to EmptyStringWarningValidator with the caller's
   * message instead of the required check.
   */
  public static Validator<String> getContactPhoneFreeValidator(final String message) {  
    return Validators.merge(true, new EmptyStringWarningValidator(message), new MaximumLength(100) , new PhoneNumberValidator(false));
  }
  
  public static Validator<String> getProxyHostValidator(final String message){
    return new EmptyStringIllegalValidator();
  }
  
  /**
   * Empty passes; otherwise at most four characters that form an integer, so "1234" passes and
   * "12345" fails.
   */
  public static Validator<String> getTwoStepValidationCodeValidator(){
    return allowEmpty(Validators.merge(new MaximumLength(4), new IsAnIntegerValidator()));
  }

  /**
   * Same rules as getContactPhoneProValidator.
   */
  public static Validator<String> getContactPhoneValidator() {
    return getContactPhoneProValidator();
  }

  public static Validator<String> getMaximumLengthValidator(int maximumLength) {
    return new MaximumLength(maximumLength);
  }

  /**
   * API token names are required and capped at 45 characters.
   */
  public static Validator<String> getApiTokenNameValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), new MaximumLength(45) });
  }

  /// These validators are related to the network settings of the device setup wizard

  /**
   * An IPv4 address in dotted form, for example "192.168.0.1"; empty input fails.
   */
  public static Validator<String> getWizardIpAddressValidator() {
    return Validators.merge(true, new Validator[]{
        new EmptyStringIllegalValidator(), getIpAddressRegexpValidator() });
  }

  /**
   * An IPv4 address in dotted form, or nothing.
   */
  public static Validator<String> getWizardIpAddressMaybeEmptyValidator() {
    return allowEmpty(getIpAddressRegexpValidator());
  }

  /**
   * Same netmask rule as the EWON setup form.
   */
  public static Validator<String> getWizardSubnetsMaskValidator() {
    return new NetwMaskValidator();
  }

  /**
   * Same dotted-quad pattern and message as getEWONLanIpValidator, returned as a fresh validator
   * for each caller.
   */
  private static Validator<String> getIpAddressRegexpValidator() {
    return Validators.regexp(
        "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$",
        Messages.getString("WizardNewEwon2.6"), false);
  }
}
