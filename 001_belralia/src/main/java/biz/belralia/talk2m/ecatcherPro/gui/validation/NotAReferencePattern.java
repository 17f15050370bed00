/*
 * Rejects a value shaped like a reference number, adding a localized problem that names the field;
 * any other value passes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class NotAReferencePattern implements Validator<String>{
  
  /**
   * Anchored at both ends: "123456-01" matches and fails, while "12345-01" and "123456-1" pass.
   */
  private static final Pattern refPattern = Pattern.compile("^[0-9]{6,}-[0-9]{2}$");

  @Override
  public boolean validate(Problems problems, final String compName, final String model) {
    if (refPattern.matcher(model).matches()){
      problems.add(Messages.getFormatedMessage("AccountName.MustnotBeRef", compName));
      return false;
    }
    return true;
  }
  

}
