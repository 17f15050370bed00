/*
 * Orders contacts by building one key per contact from last name, first name, e-mail and phone
 * joined with "=", then comparing the keys with a case-insensitive natural string comparator.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.utils.text.Strings;

import java.util.Comparator;

public class ContactsComparator implements Comparator<ContactInfo> {

    private Comparator<String> stringComparator = Strings.getNaturalComparatorIgnoreCaseAscii();

    @Override
    public int compare(ContactInfo first, ContactInfo second) {
        // A null field turns into the text "null" in the key, so contacts whose four fields all
        // match give equal keys and compare as 0.
        String firstKey = first.getLastName() + "=" + first.getFirstName() + "=" + first.getEMail() + "=" + first.getPhone();
        String secondKey = second.getLastName() + "=" + second.getFirstName() + "=" + second.getEMail() + "=" + second.getPhone();
        return stringComparator.compare(firstKey, secondKey);
    }
}
