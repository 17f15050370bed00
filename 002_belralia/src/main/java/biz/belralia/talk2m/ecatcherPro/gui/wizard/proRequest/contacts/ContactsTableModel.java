/*
 * Adapts a list of contact records to a table with five text columns: title, first name, last
 * name, e-mail and phone. Each row is one list entry. Cells are looked up by column id, and null
 * fields are shown as empty text. The list is held by reference, and refresh swaps it and notifies
 * listeners so the table redraws.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ContactsTableModel extends EcatcherTableModel{
	
	protected static final String TITLE = "title";
	protected static final String FIRST_NAME = "firstName";
	protected static final String LAST_NAME = "lastName";
	protected static final String EMAIL = "eMail";
	protected static final String PHONE = "phone";
	protected static final String FAX = "fax";
	private Logger logger = Logger.getLogger(getClass());

	private List<ContactInfo> contacts;
	
	/**
	 * The list must not be null, because getRowCount calls size on it directly.
	 */
	public ContactsTableModel(List<ContactInfo> contacts) {
		this.contacts = contacts;
		setColumns(buildColumn());
	}
	
	private static Vector<ColumnInfo> buildColumn() {
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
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


	/**
	 * Row indexes map one to one onto list indexes. An index outside the list makes get throw.
	 */
	public ContactInfo getItemIdAt(int idx) {
		return getContacts().get(idx);
	}
	
	@Override
	protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		ContactInfo contact = getItemIdAt(rowIndex);
		
		// A null entry in the list shows "???" in every column of its row.
		if (contact == null) {
			return "???";
		}
		switch (colInfo.id) {
			case TITLE:
				return ((contact.getTitle() != null) ? contact.getTitle() : "");
			case FIRST_NAME:
				return ((contact.getFirstName() != null) ? contact.getFirstName(): "");
			case LAST_NAME:
				return ((contact.getLastName() != null) ? contact.getLastName(): "");
			case EMAIL:
				return ((contact.getEMail() != null) ? contact.getEMail(): "");
			case PHONE:
				return ((contact.getPhone() != null) ? contact.getPhone(): "");
			case FAX:
				return ((contact.getFax() != null) ? contact.getFax(): "");
		}
		// A column id with no matching case yields a null cell value.
		return null;
	}


	/**
	 * Replaces the list reference and fires a full data change, so views re-read the row count and
	 * every cell.
	 */
	public void refresh(List<ContactInfo> newContactsList) {
		this.contacts = newContactsList;
		fireTableDataChanged();
	}

}
