/*
 * Fails a value already present in a given collection of names, ignoring letter case, so it can
 * enforce unique names. The constructor lower-cases every name once into a new collection, and
 * validate lower-cases the input before the lookup.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class NotInListValidator implements Validator<String> {

  private final Collection<String> names;
  private final String customMessage;

  public NotInListValidator(final Collection<String> names) {
    this(names, null);
  }

  public NotInListValidator(final Collection<String> names, final String message) {
    this.customMessage = message;
    // collect builds a new collection, so names added to the caller's collection afterwards are
    // not seen.
    this.names = CollectionUtils.collect(names, new Transformer<String, String>() {

      public String transform(String arg0) {
        return arg0.toLowerCase();
      }

    });
  }

  @Override
  public boolean validate(Problems problems, final String compName, final String model) {
    // Null and empty input pass; "PLANT" fails when the list holds "Plant".
    if (model != null && !model.isEmpty() && names.contains(model.toLowerCase())) {
      // A custom message wins; otherwise the message mentions the field only when a field name is
      // given.
      if (customMessage != null){
        problems.add(customMessage);
      } else if (compName == null) {
        problems.add(Messages.getFormatedMessage("validation.alreadyExists", model));
      } else {
        problems.add(Messages.getFormatedMessage("validation.alreadyExistsWithField", compName, model));
      }
      return false;
    }
    return true;
  }

}
