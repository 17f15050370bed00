/*
 * A modal dialog that lets an administrator choose, when turning on two-step authentication for
 * another user, between leaving the phone numbers for that user to enter or typing them in now. It
 * fills the two phone fields from the user's data and preselects the matching radio button, empty
 * mobile meaning the user enters it. The radio choice enables or disables both fields and switches
 * their validators. getMobile and getMobileBackup then return either the typed numbers or empty
 * strings. onOK just closes the dialog; the caller reads the choice afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.HintTextFieldUI;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;
import org.netbeans.validation.api.ui.ValidationStrategy;

/**
 * Dialog to choose if phone number is to remain empty of if admin fill it. 
 *
 */
public class EnableTwoStepAuthenticationDialog extends OkCancelAbstractDialog {

   /**
    * Source of the phone numbers shown when the dialog opens; the dialog never writes to it.
    */
   private UserData userInfo;

   public EnableTwoStepAuthenticationDialog(Frame mainFrame, UserData userInfo ) {
      super( mainFrame, Messages.getString( "EnableTwoFactorAuthenticationDialog.title" ), true ); //$NON-NLS-1$
         this.userInfo = userInfo;
   }

   @Override
   protected void onOK() {
      // Only closes the dialog; the values stay readable through the getters after dispose.
      dispose();
   }

   @Override
   protected void buildCenterPanel( JPanel centerPanel ) {

      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add( userEntersPhoneRadioButton );
      buttonGroup.add( adminEntersPhoneRadioButton );

      userEntersPhoneRadioButton.setOpaque( false );
      adminEntersPhoneRadioButton.setOpaque( false );

      mobileEdit.setUI( new HintTextFieldUI( Messages.getString( "CommonText.PhoneDescLabelDefaultText" ), true ) ); //$NON-NLS-1$
      mobileBackupEdit.setUI( new HintTextFieldUI( Messages.getString( "CommonText.PhoneDescLabelDefaultText" ), true ) ); //$NON-NLS-1$

      mobileEdit.setText( userInfo.getMobilePhone());
      mobileBackupEdit.setText( userInfo.getMobilePhoneBackup() );
      
      // Exactly one button starts selected: no stored mobile selects "user enters", any stored
      // mobile selects "admin enters".
      userEntersPhoneRadioButton.setSelected( mobileEdit.getText().isEmpty() );
      adminEntersPhoneRadioButton.setSelected( !mobileEdit.getText().isEmpty() );

      centerPanel.add( infoLabel );

      centerPanel.add( userEntersPhoneRadioButton );
      centerPanel.add( adminEntersPhoneRadioButton );
      centerPanel.add( mobileLabel );
      centerPanel.add( mobileEdit );
      centerPanel.add( mobileBackupLabel );
      centerPanel.add( mobileBackupEdit );

      // Names the mobile field after its label so validation messages can refer to it.
      ValidationUtils.setComponentName( mobileLabel, mobileEdit );

      centerPanel.setLayout( new EnableTwoStepAuthenticationLayout() );

      // Only one button needs a listener: in a ButtonGroup, selecting the other button deselects
      // this one and fires its change event too.
      userEntersPhoneRadioButton.addChangeListener( new ChangeListener() {

         @Override
         public void stateChanged( ChangeEvent e ) {
            enableMobileEdit();
         }

      } );

      setValidation( getValidationPanel() );
      // Sets the initial enabled state to match the preselected button, since the listener has not
      // fired yet.
      enableMobileEdit();

   }

   /**
    * Places the components in a five-row grid: the info text and radio buttons span both columns,
    * and each phone label sits at 45 px indent with its field to the right taking the spare width.
    */
   public class EnableTwoStepAuthenticationLayout extends GridBagLayout implements LayoutManager {

      public EnableTwoStepAuthenticationLayout() {
         super();
         setConstraints( infoLabel, new GBC( 0, 0 ).setAnchor( GridBagConstraints.LINE_START ).setSpan( 2, 1 ).setInsets( 15, 15, 0, 15 ) );
         setConstraints( userEntersPhoneRadioButton, new GBC( 0, 1 ).setAnchor( GridBagConstraints.LINE_START ).setSpan( 2, 1 ).setInsets( 15, 25, 0, 0 ) );
         setConstraints( adminEntersPhoneRadioButton, new GBC( 0, 2 ).setAnchor( GridBagConstraints.LINE_START ).setSpan( 2, 1 ).setInsets( 5, 25, 0, 0 ) );
         setConstraints( mobileLabel, new GBC( 0, 3 ).setAnchor( GridBagConstraints.LINE_START ).setFill( GridBagConstraints.NONE ).setInsets( 5, 45, 0, 0 ) );
         setConstraints( mobileEdit, new GBC( 1, 3 ).setAnchor( GridBagConstraints.LINE_START ).setFill( GridBagConstraints.NONE ).setWeight( 1, 0 ).setInsets( 5, 10, 0, 10 ) );
         setConstraints( mobileBackupLabel, new GBC( 0, 4 ).setAnchor( GridBagConstraints.LINE_START ).setFill( GridBagConstraints.NONE ).setInsets( 5, 45, 0, 0 ) );
         setConstraints( mobileBackupEdit, new GBC( 1, 4 ).setAnchor( GridBagConstraints.LINE_START ).setFill( GridBagConstraints.NONE ).setWeight( 1, 0 ).setInsets( 5, 10, 10, 10 ) );

      }

   }

   private JLabel infoLabel = new JLabel( Messages.getString( "EnableTwoFactorAuthenticationDialog.Information.Text" ) ); //$NON-NLS-1$

   private JRadioButton userEntersPhoneRadioButton = new JRadioButton( Messages.getString( "EnableTwoFactorAuthenticationDialog.NoMobile.Checkbox" ) ); //$NON-NLS-1$

   private JRadioButton adminEntersPhoneRadioButton = new JRadioButton( Messages.getString( "EnableTwoFactorAuthenticationDialog.Mobile.Checkbox" ) ); //$NON-NLS-1$

   private JLabel mobileLabel = new JLabel( Messages.getString( "EnableTwoFactorAuthenticationDialog.Mobile.Label" ) ); //$NON-NLS-1$

   private JTextField mobileEdit = new JTextField( 20 );

   private JLabel mobileBackupLabel = new JLabel( Messages.getString( "EnableTwoFactorAuthenticationDialog.MobileBackup.Label" ) ); //$NON-NLS-1$

   private JTextField mobileBackupEdit = new JTextField( 20 );

   /**
    * Wires the phone validators into the panel's group; each is switched off while "user enters"
    * is selected, so an empty field cannot block OK then.
    */
   public void setValidation( ValidationPanel panel ) {
      ValidationGroup group = panel.getValidationGroup();

      // With merge(true, ...) the main mobile must be non-empty and also pass the user mobile
      // format check.
      Validator<String> mobileValidator = Validators.merge( true, new EmptyStringIllegalValidator(), ValidatorFactory.getUserMobileValidator() );
      group.add( mobileEdit, new DesactivableValidator( mobileValidator, new DesactivableValidator.EnableCheck() {
         @Override
         public boolean isEnabled() {
            return !userEntersPhoneRadioButton.isSelected();
         }
      } ) );

      // The backup number is format-checked but may be left empty.
      group.add( mobileBackupEdit, new DesactivableValidator( ValidatorFactory.getUserMobileValidator(), new DesactivableValidator.EnableCheck() {
         @Override
         public boolean isEnabled() {
            return !userEntersPhoneRadioButton.isSelected();
         }
      } ) );

      // Not switched by the radio choice: a non-empty backup must differ from the main mobile,
      // compared with PhoneNumber's comparator rather than as plain text.
      group.add( mobileBackupEdit, ValidationStrategy.DEFAULT, new Validator[] { ValidatorFactory.allowEmpty( new DifferentValueValidator( mobileEdit, Messages.getString( "UserDetailModify.Error.SameMobileNumbers" ), PhoneNumber.getComparator() ) ) } ); //$NON-NLS-1$

      // Validation reruns when either radio button changes, so errors clear or appear as the
      // fields are switched.
      ValidationUtils.addValidationOnCheckBoxChange( group, userEntersPhoneRadioButton );
      ValidationUtils.addValidationOnCheckBoxChange( group, adminEntersPhoneRadioButton );

      panel.addNotify();
   }
   
   /**
    * Both fields can be edited only when the administrator enters the numbers.
    */
   private void enableMobileEdit() {
      boolean enabled = !userEntersPhoneRadioButton.isSelected();
      mobileEdit.setEnabled( enabled );
      mobileBackupEdit.setEnabled( enabled );
   }
   
   /**
    * Returns an empty string when the user is to enter the number, whatever text is in the field;
    * otherwise the field text as typed.
    */
   public String getMobile() {
      if (userEntersPhoneRadioButton.isSelected() ) {
         return "";
      }
      return mobileEdit.getText();
   }
   
   /**
    * Same rule as getMobile, applied to the backup field.
    */
   public String getMobileBackup() {
      if (userEntersPhoneRadioButton.isSelected() ) {
         return "";
      }
      
      return mobileBackupEdit.getText();
   }
}
