/*
 * Checks that a value equals the current text of another text component, as in a confirmation
 * field; after setEnabled(false) every check passes until it is enabled again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import javax.swing.text.JTextComponent;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class SameValueValidator implements Validator<String> {

  private JTextComponent textComponent;
  private boolean enabled  = true;
  
  public SameValueValidator(JTextComponent textComponent) {
    this.textComponent = textComponent;
  }

  @Override
  public boolean validate(Problems problems, String compName, String model) {
    if (!enabled)
      return true;
    
    // The other component's text is read on each call, so edits there take effect at the next
    // validation.
    if (model.equals(textComponent.getText()))
     return true;

    problems.add(compName + " " + Messages.getString("validation.valuesMustMacth")); 
    return false;
  }
  
  public void setEnabled(boolean b){
    enabled = b;
  }


}
