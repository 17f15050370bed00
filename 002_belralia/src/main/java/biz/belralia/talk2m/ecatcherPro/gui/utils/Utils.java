package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Utils {

    /**
     * The list position is not the type code: position 2 holds code 4. Use
     * ConnectionTypeLookUpInCombo to map a code to an index.
     */
    public static final List<String> connectionTypeitems = Collections.unmodifiableList(Arrays.asList(
            ConnectionTypeLookUp(1),
            ConnectionTypeLookUp(2),
            ConnectionTypeLookUp(4)));
    
    public static final String multipleValue = Messages.getString("CommonText.MultipleVal");

    /**
     * Joins the elements with ", ". For example, [a, b, c] gives "a, b, c", and no elements gives
     * "".
     */
    public static String FormatToList(Iterable list) {
        String result = "";//NOI18N
        Iterator<String> stringIt = list.iterator();
        if (stringIt.hasNext()) {
            result += stringIt.next();
        }
        while (stringIt.hasNext()) {
            result += ", " + stringIt.next();//NOI18N
        }
        return result;
    }

      /**
     * connection lookup
     *
     * @param idx the index of the connectionType
     * @return the localized name of the connection type, or the index as text if unknown
     */
    public static String ConnectionTypeLookUp(int idx) {
        switch (idx) {
            case 1:
                return Messages.getString("ConnectionType.LAN_ADSL"); //NOI18N
            case 2:
                return Messages.getString("ConnectionType.GPRS_EDGE"); //NOI18N
            case 4:
                return Messages.getString("ConnectionType.PSTN"); //NOI18N

            default:
                return Integer.toString(idx);
        }
    }
    /**
     * connection lookup
     *
     * @param string the localized name of the connectionType
     * @return the index of the connection type, or -1 if unknown
     */
    public static int ConnectionTypeLookUp(String string) {
        if (string.contentEquals(Messages.getString("ConnectionType.GPRS_EDGE"))) { //NOI18N
            return 2;
        }
        if (string.contentEquals(Messages.getString("ConnectionType.LAN_ADSL"))) { //NOI18N
            return 1;
        }
        if (string.contentEquals(Messages.getString("ConnectionType.PSTN"))) { //NOI18N
            return 4;
        }
        return -1;
    }
    
    /**
     * Returns the index of the first exact match, or -1 if there is none.
     */
    public static int LookUpInCombo(String element, String[] list)   {
        for(int i=0;i<list.length;i++)                    {
            if(list[i].contentEquals(element))                    {
                return i;
            }
        }
        return -1;
    }
    
     public static int ConnectionTypeLookUpInCombo(int element, String[] list)   {
         String elementString = Utils.ConnectionTypeLookUp(element);
         return LookUpInCombo(elementString,  list); 
    }
}
