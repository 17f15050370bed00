/*
 * Lists the columns of the transactions table, each with an id, a localized title, a value class
 * and a preferred width. The declaration order becomes the column order when values() is turned
 * into column infos.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.payments;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.Date;

public enum TransactionsColumn { // order important
    /**
     * Titles are looked up once, when the enum is first loaded, so they stay in the language
     * active at that moment.
     */
    DATE("date", Messages.getString("CommonText.Date"), Date.class, 35),
    DESCRIPTION("description", Messages.getString("CommonText.Description"), String.class, 250),
    AMOUNT("amount", Messages.getString("Report.Amount"), Double.class, 35),
    INVOICE_ID("invoiceId", Messages.getString("Report.InvoiceId"), String.class, 150),
    DOCUMENT("document", Messages.getString("Report.Document"), TransactionInfo.class, 50);

    private final String id;
    private final String title;
    private final Class clazz;
    private final int preferredWidth;

    TransactionsColumn(String id, String title, Class clazz, int preferredWidth) {
        this.id = id;
        this.title = title;
        this.clazz = clazz;
        this.preferredWidth = preferredWidth;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Class getClazz() {
        return clazz;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }
}
