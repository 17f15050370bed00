package biz.belralia.talk2m.ecatcherPro.gui.validation;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;

/**
 * Check that a string can be the host name of an M2U entry: empty (entry not used), or a host
 * name made of dot-separated labels of letters, digits and hyphens (1 to 63 characters each, no
 * hyphen at either end), 253 characters at most. An IPv4 address fits this form.
 */
public class M2USupportedHostname implements Validator<String> {

    /**
     * A label starts with a letter or digit, then may have up to 61 inner characters and a final
     * letter or digit, so it is 1 to 63 characters long. "a" and "a-1" match; "a-" does not.
     */
    private static final Pattern LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

    /**
     * For example "m2u.example.com" and "10.0.0.1" pass; "m2u_server", "-m2u.com" and "m2u..com"
     * fail.
     */
    @Override
    public boolean validate(Problems problems, String compName, String model) {
        if (model == null || model.isEmpty() || isValid(model)) {
            return true;
        }
        if (compName == null) {
            compName = Messages.getString("validation.field"); //NOI18N
        }
        problems.add(Messages.getFormatedMessage("validation.invalidHostname", compName, model)); //NOI18N
        return false;
    }

    private static boolean isValid(String hostname) {
        // The 253 limit counts the whole string with its dots. A longer name fails before any
        // label is checked.
        if (hostname.length() > 253) {
            return false;
        }
        // -1 keeps the empty label after a trailing dot, which is refused
        for (String label : hostname.split("\\.", -1)) {
            if (!LABEL.matcher(label).matches()) {
                return false;
            }
        }
        return true;
    }
}
