/*
 * Compares transactions by date so that sorting puts the most recent first.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;

import java.util.Comparator;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransactionComparator implements Comparator<TransactionInfo> {

    private static final Logger logger = LogManager.getLogger(TransactionComparator.class);

    public TransactionComparator() {
    }

    public int compare(TransactionInfo o1, TransactionInfo o2){

        Date d1 = o1.getDate();
        Date d2 = o2.getDate();

        // Two null dates, or a null date against a real one, count as equal. When d1 is earlier,
        // returning 1 places o1 after o2.
        if (d1 == null && d2 == null)
            return 0;
        else if (d1 != null && d2 != null && d1.before(d2))
            return 1;
        else if (d1 != null && d2 != null && d2.before(d1))
            return -1;

        return 0;
    }
}
