/*
 * Checks whether a string can be encoded in ISO-8859-1 and, if not, adds a WARNING naming the
 * field. validate returns true either way, so an unsupported character warns but does not block.
 */
package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

public class EWONSupportedCharacter implements Validator<String> {

    static CharsetEncoder charsetEncoder = Charset.forName("ISO-8859-1").newEncoder(); // $NON_NLS-1$

    @Override
    public boolean validate(Problems problems, String fieldName, String model) {
        if (!isValid(model)) {
            problems.add(Messages.getFormatedMessage("eWONSupportedCharacter.ContainsInvalidCharacter", fieldName), Severity.WARNING); // $NON_NLS-1$
            return true;
        } else {
            return true;
        }
    }

    /**
     * canEncode checks the whole string, so a single character outside ISO-8859-1, such as a Greek
     * letter, makes it false.
     */
    public boolean isValid(String model) {
        return charsetEncoder.canEncode(model);
    }
}
