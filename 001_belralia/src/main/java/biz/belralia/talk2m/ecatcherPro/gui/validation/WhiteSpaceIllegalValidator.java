/*
 * Fails any value holding a whitespace character, such as "my host", with a localized message
 * naming the field, or a generic field label when no name is given.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class WhiteSpaceIllegalValidator implements Validator<String> {

  public WhiteSpaceIllegalValidator() {
  }

  @Override
  public boolean validate(Problems problems, String compName, final String model) {    
    // The scan stops at the first whitespace found; an empty value passes.
    for (int i = 0; i < model.length(); i++) {
      if (Character.isWhitespace(model.codePointAt(i))) {
        if (compName == null)
          compName = Messages.getString("validation.field");
        String message = Messages.getFormatedMessage("validation.noSpaceString", compName);
        problems.add(message);
        return false;
      }
    }
    return true;
  }

}
