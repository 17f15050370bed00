/*
 * Fails any value containing an html tag, in any letter case, adding a localized problem that
 * names the field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

public class NotHtmlValidator implements Validator<String>{
  
  /**
   * (?i) ignores case, and .* on both sides lets the tag sit anywhere in the text, so "Hi <HTML>
   * there" fails.
   */
  private static final Pattern containhtmlPattern = Pattern.compile("(?i).*\\<html\\>.*");

  @Override
  public boolean validate(Problems problems, final String compName, final String model) {
    boolean invalid = containhtmlPattern.matcher(model).matches();
    if (invalid){
      problems.add(Messages.getFormatedMessage("validation.mustNotContainHtml", compName));
      return false;
    }
    return true;
  }
}
