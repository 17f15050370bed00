/*
 * Presents a modal dialog for creating or editing a contact. The constructors record whether the
 * contact is new and which contact to start from, and set the window title. buildCenterPanel
 * creates the labelled fields, registers most of them with the base dialog's validation group,
 * lays them out and fills them from the starting contact. On confirmation, onOK builds a result
 * contact, copies all six field values into it and disposes the dialog; callers then read it
 * through getContactInfo.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.contacts;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;

import java.awt.Container;
import java.awt.Frame;
import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationGroup;

public class ModifyContactDialog extends OkCancelAbstractDialog {
	private javax.swing.JLabel titleLabel;
	private javax.swing.JLabel firstNameLabel;
	private javax.swing.JLabel lastNameLabel;
	private javax.swing.JLabel eMailLabel;
	private javax.swing.JLabel phoneLabel;
	private javax.swing.JLabel faxLabel;
	
	private ContactTitleCombo titleCombo;
	private ContactFirstNameText firstNameText;
	private ContactLastNameText lastNameText;
	private ContactEmailText eMailText;
	private ContactPhoneText phoneText;
	private ContactFaxText faxText;

	/**
	 * Chooses the window title, the action button label, and whether onOK starts from an empty
	 * contact or from a copy of the original.
	 */
	private final boolean isNew;
	/**
	 * May be null when creating a contact. The dialog never writes into it: onOK always fills a
	 * separately constructed ContactInfo.
	 */
	private ContactInfo originalContactInfo;
	
	/**
	 * Only onOK assigns this, so it stays null when the dialog is closed without confirming.
	 */
	private ContactInfo resultContactInfo;
    
	/**
	 * Stores the mode and the starting contact and picks the title. The input fields are not built
	 * here but in buildCenterPanel.
	 */
	public ModifyContactDialog(Frame owner, boolean isNew, ContactInfo info) {
		super(owner, true);
		
		this.isNew = isNew;
		this.originalContactInfo = info;
		
		if(isNew)
			this.setTitle(Messages.getString("ModifyContact.NewDialogTitle"));
		else
			this.setTitle(Messages.getString("ModifyContact.ModifyDialogTitle"));		
	}

	/**
	 * Same as the Frame constructor, for a dialog owned by another dialog.
	 */
	public ModifyContactDialog(JDialog owner, boolean isNew, ContactInfo info) {
		super(owner, true);
		
		this.isNew = isNew;
		this.originalContactInfo = info;
		
		if(isNew)
			this.setTitle(Messages.getString("ModifyContact.NewDialogTitle"));
		else
			this.setTitle(Messages.getString("ModifyContact.ModifyDialogTitle"));
		
	}
	
	public class ContactFaxText extends JTextField {
		public ContactFaxText(ValidationGroup group) {
			
		}
	}
	
	/**
	 * Built without a column count, so its width comes only from the layout's column of inputs.
	 */
	public class ContactPhoneText extends JTextField {
		public ContactPhoneText(ValidationGroup group) {
			group.add(this, ValidatorFactory.getContactPhoneValidator());
		}
	}

	/**
	 * 35 columns wide and checked by the email validator of the shared group.
	 */
	public class ContactEmailText extends JTextField {
		public ContactEmailText(ValidationGroup group) {
			super(35);
			group.add(this, ValidatorFactory.getEmailValidator());		
		}
	}

	/**
	 * First and last name use the same name validator.
	 */
	public class ContactFirstNameText extends JTextField {
		public ContactFirstNameText(ValidationGroup group) {
			super(35);
			group.add(this, ValidatorFactory.getContactNameValidator());
		}
	}

	public class ContactLastNameText extends JTextField {
		public ContactLastNameText(ValidationGroup group) {
			super(35);
			group.add(this, ValidatorFactory.getContactNameValidator());
		}
	}

	/**
	 * Two columns: labels on the left, inputs on the right, 10 pixels apart, with one row per
	 * label and input pair. It reads the outer dialog's component fields, so it must be
	 * constructed after buildCenterPanel has created them.
	 */
	public class ModifyContactLayout extends GroupLayout implements LayoutManager {
		public ModifyContactLayout(Container container) {
			super(container);
			
			this.setAutoCreateContainerGaps(true);
			this.setAutoCreateGaps(true);
			
			this.setHorizontalGroup(
				this.createSequentialGroup()
					.addGroup(
							this.createParallelGroup()
								.addComponent(titleLabel)
								.addComponent(firstNameLabel)
								.addComponent(lastNameLabel)
								.addComponent(eMailLabel)
								.addComponent(phoneLabel)
					)
					.addGap(10)
					.addGroup(
							this.createParallelGroup()
								.addComponent(titleCombo)
								.addComponent(firstNameText)
								.addComponent(lastNameText)
								.addComponent(eMailText)
								.addComponent(phoneText)
					)
			);
			
			this.setVerticalGroup(
				this.createSequentialGroup()
					.addGroup(this.createParallelGroup().addComponent(titleLabel).addComponent(titleCombo))
					.addGroup(this.createParallelGroup().addComponent(firstNameLabel).addComponent(firstNameText))
					.addGroup(this.createParallelGroup().addComponent(lastNameLabel).addComponent(lastNameText))
					.addGroup(this.createParallelGroup().addComponent(eMailLabel).addComponent(eMailText))
					.addGroup(this.createParallelGroup().addComponent(phoneLabel).addComponent(phoneText))
			);
		}
	}
	
	@Override
	protected String getHelpId() {
		return "Contact.Editor";
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {

		if(this.isNew)
			setActionButtonName(Messages.getString("CommonText.Add"));
		else
			setActionButtonName(Messages.getString("ModifyContact.Modify"));
	
    	// title label & combo
		titleLabel = new javax.swing.JLabel( Messages.getString("CommonText.Title") );
		centerPanel.add(titleLabel);
        
		titleCombo = new ContactTitleCombo();
		centerPanel.add( titleCombo );
		ValidationUtils.setComponentName(titleLabel, titleCombo);
		
		// first name label & text
		firstNameLabel = new javax.swing.JLabel( Messages.getString("CommonText.FirstName.Label") );
		centerPanel.add(firstNameLabel);

		// Each text field registers itself with this group in its constructor, so the group must
		// be obtained before the fields are built.
		ValidationGroup group = getValidationPanel().getValidationGroup();
        firstNameText = new ContactFirstNameText(group);
        centerPanel.add( firstNameText );
        ValidationUtils.setComponentName(firstNameLabel, firstNameText);
        
		// last name label & text
        lastNameLabel = new javax.swing.JLabel( Messages.getString("CommonText.LastName.Label") );
		centerPanel.add(lastNameLabel);
		
        lastNameText = new ContactLastNameText(group);
        centerPanel.add( lastNameText );
        ValidationUtils.setComponentName(lastNameLabel, lastNameText);
        
        // email label & text
        eMailLabel = new javax.swing.JLabel( Messages.getString("CommonText.Email.Label") );
		centerPanel.add(eMailLabel);
		
        eMailText = new ContactEmailText(group);
        centerPanel.add( eMailLabel );
        ValidationUtils.setComponentName(eMailLabel, eMailText);
        
		// phone label & text
        phoneLabel = new javax.swing.JLabel( Messages.getString("CommonText.Phone.Label") );
		centerPanel.add(phoneLabel);
		
        phoneText = new ContactPhoneText(group);
        centerPanel.add( phoneText );
        ValidationUtils.setComponentName(phoneLabel, phoneText);
        
        // fax label & text (the fax text is not added to the panel)
        faxLabel = new javax.swing.JLabel( Messages.getString("ModifyContact.Fax.Label") );
		centerPanel.add(faxLabel);
		
        faxText = new ContactFaxText(group);
        ValidationUtils.setComponentName(faxLabel, faxText);
        
        // layout that for us align things correctly   
        centerPanel.setLayout(new ModifyContactLayout(centerPanel));
		
		// initialize from the given contact info
		if(originalContactInfo != null) {
			// Runs last because it writes into the fields created above.
			updateFromContactInfo(originalContactInfo);
		}
	}
	
	/**
	 * Null properties leave the matching field at its initial value. For example, a contact with
	 * only a last name fills just the last name field.
	 */
	private void updateFromContactInfo(ContactInfo contactInfo) {
		if( contactInfo.getTitle() != null )
			titleCombo.setSelectedItem( contactInfo.getTitle() );
			
		if( contactInfo.getFirstName() != null )
			firstNameText.setText( contactInfo.getFirstName() );

		if( contactInfo.getLastName() != null )
			lastNameText.setText( contactInfo.getLastName() );

		if( contactInfo.getEMail() != null )
			eMailText.setText( contactInfo.getEMail() );

		if( contactInfo.getPhone() != null )
			phoneText.setText( contactInfo.getPhone() );

		if( contactInfo.getFax() != null )
			faxText.setText( contactInfo.getFax() );
	}
	
	/**
	 * Writes every field unconditionally, so an empty field stores an empty string and overwrites
	 * whatever the copied original held. Returns the same object it was given.
	 */
	private ContactInfo updateContactInfo(ContactInfo contactInfoToUpdate) {
		contactInfoToUpdate.setTitle( (String) titleCombo.getSelectedItem() );
		contactInfoToUpdate.setFirstName( firstNameText.getText() );
		contactInfoToUpdate.setLastName( lastNameText.getText() );
		contactInfoToUpdate.setEMail( eMailText.getText() );
		contactInfoToUpdate.setPhone( phoneText.getText() );
		contactInfoToUpdate.setFax( faxText.getText() );
		
		return contactInfoToUpdate;
	}
	
	public ContactInfo getContactInfo() {
		return resultContactInfo;
	}

	@Override
	protected void onOK() {
		// A new contact starts empty. An edited one starts from a copy rebuilt from the original's
		// XML-RPC form, so any property this dialog does not set keeps the original's value.
		if(isNew)
			resultContactInfo = new ContactInfo();
		else
			resultContactInfo = new ContactInfo(originalContactInfo.toXmlRpcObj());
		
		updateContactInfo(resultContactInfo);
		// The result is assigned before disposal, so it is ready when the caller checks the
		// dialog.
		dispose();
	}
    
}
