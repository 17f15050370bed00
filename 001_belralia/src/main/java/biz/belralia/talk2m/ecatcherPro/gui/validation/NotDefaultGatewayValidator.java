/*
 * Fails a value that Ipv4.isDefaultGateway reports as a default gateway, adding the localized
 * message with the field name; every other value passes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.net.Ipv4;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class NotDefaultGatewayValidator implements Validator<String> {


  @Override
  public boolean validate(final Problems problems, String compName, final String model) {
    if (Ipv4.isDefaultGateway(model)){
      problems.add(Messages.getFormatedMessage("WizardNewEwon2.6", compName));
      return false;
    }
    return true;
  }

}
