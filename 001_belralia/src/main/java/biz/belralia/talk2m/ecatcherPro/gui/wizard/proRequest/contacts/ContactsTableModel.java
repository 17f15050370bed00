/*
 * Table model that lists contacts, one per row, in five text columns. The rows come straight from
 * the list passed to the constructor or to refresh; that list is held by reference, not copied.
 * getValueAt maps each column id to the matching contact field and shows missing fields as empty
 * strings.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.util.List;
import java.util.Vector;

public class ContactsTableModel extends EcatcherTableModel<ContactInfo> {

    protected static final String TITLE = "title";
    protected static final String FIRST_NAME = "firstName";
    protected static final String LAST_NAME = "lastName";
    protected static final String EMAIL = "eMail";
    protected static final String PHONE = "phone";
    protected static final String FAX = "fax";

    private List<ContactInfo> contacts;

    public ContactsTableModel(List<ContactInfo> contacts) {
        super();
        this.contacts = contacts;
        super.setColumns(buildColumn());
    }

    /**
     * The order here is the display order. Each id must match a case in getValueAt, or that column
     * shows null.
     */
    private static Vector<ColumnInfo> buildColumn() {
        Vector<ColumnInfo> columns = new Vector<>();

        columns.add(new ColumnInfo(TITLE, Messages.getString("CommonText.Title"), String.class, 20));
        columns.add(new ColumnInfo(FIRST_NAME, Messages.getString("CommonText.FirstName"), String.class, 50));
        columns.add(new ColumnInfo(LAST_NAME, Messages.getString("CommonText.LastName"), String.class, 70));
        columns.add(new ColumnInfo(EMAIL, Messages.getString("CommonText.Email"), String.class, 50));
        columns.add(new ColumnInfo(PHONE, Messages.getString("CommonText.Phone"), String.class, 30));

        return columns;
    }

    @Override
    public int getRowCount() {
        return getContacts().size();
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    @Override
    public ContactInfo getItemAt(int idx) {
        // An index past the end of the list throws from List.get.
        return getContacts().get(idx);
    }

    @Override
    protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
        ContactInfo contact = getItemAt(rowIndex);
        // A null entry in the list shows as three question marks in every column instead of
        // causing a failure.
        if (contact == null) {
            return "???";
        }

        // The switch is on the id string, so the constants above and the ids used in buildColumn
        // must stay equal. An id with no matching case falls through to default and yields null.
        switch (colInfo.id) {
            case TITLE:
                if (contact.getTitle() != null) {
                    return contact.getTitle();
                } else {
                    return "";
                }

            case FIRST_NAME:
                if (contact.getFirstName() != null) {
                    return contact.getFirstName();
                } else {
                    return "";
                }

            case LAST_NAME:
                if (contact.getLastName() != null) {
                    return contact.getLastName();
                } else {
                    return "";
                }

            case EMAIL:
                if (contact.getEMail() != null) {
                    return contact.getEMail();
                } else {
                    return "";
                }

            case PHONE:
                if (contact.getPhone() != null) {
                    return contact.getPhone();
                } else {
                    return "";
                }

            case FAX:
                if (contact.getFax() != null) {
                    return contact.getFax();
                } else {
                    return "";
                }

            default:
                return null;
        }
    }

    /**
     * Swaps in the new list and fires a full data-changed event, so the table rereads the row
     * count and every cell. An empty list leaves zero rows.
     */
    public void refresh(List<ContactInfo> newContactsList) {
        this.contacts = newContactsList;
        fireTableDataChanged();
    }

}
