/*
 * Offers the three localized courtesy titles as a drop-down whose text stays editable, so a user
 * can also type a title not in the list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ContactTitleCombo extends JComboBox<String> {

	public ContactTitleCombo() {
		super();
		setModel(new DefaultComboBoxModel<String>(new String[] { Messages.getString("Contact.Title.Mr"),
				Messages.getString("Contact.Title.Mrs"),
				Messages.getString("Contact.Title.Miss") }));
		setEditable(true);
	}

}
