/*
 * A dialog for editing each password rule directly: minimum length, the required character
 * classes, an optional expiry and an optional history of successive passwords. buildCenterPanel
 * fills the controls from the current policy. It also wires listeners that keep the digit and
 * special-character boxes exclusive with the combined box and that tie history to expiry. On OK,
 * save reads the controls back into a PasswordPolicyParam, copies the two-step settings unchanged
 * from the current policy, and sends the result to the security model. The dialog closes only if
 * that call succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSpinnerInText;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSpinnerInTextCheckbox;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class PasswordPolicyProEditor extends OkCancelAbstractDialog {
	private static final Logger logger = Logger.getLogger(PasswordPolicyProEditor.class);
	
	private JSpinnerInText minCharEdit = new JSpinnerInText(Messages.getString("AccountDetail.password.minCharEdit")); //$NON-NLS-1$
	private JCheckBox oneLetter = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneLetter")); //$NON-NLS-1$
	private JCheckBox oneDigit = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneDigit")); //$NON-NLS-1$
	private JCheckBox oneSpecialChar =new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneSpecial")); //$NON-NLS-1$
	private JCheckBox oneSpecialCharOrDigit;
	private JSpinnerInTextCheckbox expiresEdit;
	private JSpinnerInTextCheckbox successivePasswordEdit;
	
	private IController controler;
	private PasswordPolicyInfo info;
	
	
	public PasswordPolicyProEditor(IController controller, PasswordPolicyInfo info) {
		super(controller.getMainFrame(),Messages.getString("AccountDetail.password.titleEdit"), true); //$NON-NLS-1$
		this.oneSpecialCharOrDigit = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneSpecialCharOrDigit")); //$NON-NLS-1$
		this.expiresEdit = new JSpinnerInTextCheckbox(Messages.getString("AccountDetail.password.expiresEdit"));
		this.successivePasswordEdit = new JSpinnerInTextCheckbox(Messages.getString("CommonText.Password.Successive"));
		this.controler = controller;
		this.info = info;
	}

	@Override
	protected void onOK() {
		// A failed save is passed to ErrorManager and leaves the dialog open with the edited
		// values.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException| DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}
	
	private void save() throws EcatcherFatalException, DisplayableException{
		PasswordPolicyParam param=new PasswordPolicyParam();
		param.setMinCharacter((Integer) minCharEdit.getValue());
		param.setAtLeastOneLetter(oneLetter.isSelected());
		param.setAtLeastOneDigit(oneDigit.isSelected());
		param.setAtLeastOneSpecialChar(oneSpecialChar.isSelected());
		param.setAtLeastOneNonLetter(oneSpecialCharOrDigit.isSelected());
		// An unchecked expiry is sent as null, while an unchecked history is sent as 0.
		param.setExpiration(expiresEdit.isSelected()?(Integer) expiresEdit.getValue():null);
		param.setPasswordHistory(successivePasswordEdit.isSelected()?((Integer)successivePasswordEdit.getModel().getValue()).intValue():0);
		// The dialog has no two-step controls, so those two values pass straight through from the
		// policy it was opened with.
		param.setTwoStepAuthorizedClientsExpirationDays(info.getTwoStepAuthorizedClientsExpirationDays());
		param.setTwoStepAuthorizedActivatedByDefault(info.getTwoStepAuthorizedActivatedByDefault());
		
		controler.getModel().getSecurityModel().updatePasswordPolicy(param);
	}

	 public class EditPasswordPolicyProLayout extends GridBagLayout implements LayoutManager {
		
		public EditPasswordPolicyProLayout() {
			// Bottom insets of 10 after oneLetter and after the combined box split the controls
			// into three groups: length and letter, the non-letter rules, and expiry with history.
			setConstraints(minCharEdit,  new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
			setConstraints(oneLetter,  new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 10, 0));			
			setConstraints(oneDigit,  new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(oneSpecialChar,  new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL));
			setConstraints(oneSpecialCharOrDigit,  new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 10, 0));
			setConstraints(expiresEdit,  new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
			setConstraints(successivePasswordEdit,  new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
			
			
		}
	}
	 
	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(minCharEdit);
		centerPanel.add(oneLetter);
		centerPanel.add(oneDigit);
		centerPanel.add(oneSpecialChar);
		centerPanel.add(oneSpecialCharOrDigit);	
		centerPanel.add(expiresEdit);
		centerPanel.add(successivePasswordEdit);
		centerPanel.setLayout(new EditPasswordPolicyProLayout());
		// The range runs from the lower of the current minimum and 6 up to 45. A current minimum
		// of 4 allows 4 to 45, and a current 8 allows 6 to 45. The current minimum must be
		// non-null and at most 45, or the SpinnerNumberModel constructor throws.
		minCharEdit.setModel(new SpinnerNumberModel(info.getMinCharacter().intValue(), Math.min(info.getMinCharacter().intValue(), 6), 45, 1));
		// A missing flag is shown as unchecked.
		oneLetter.setSelected( info.getAtLeastOneLetter()==null?false:info.getAtLeastOneLetter().booleanValue());
		ActionListener digitSpecialCharExclusivity = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkDigitSpecialExclusivity();
			}
		};
		// Listeners are attached before setSelected, but setSelected fires no ActionEvent, so the
		// exclusivity rule is applied once by hand at the end.
		oneDigit.addActionListener(digitSpecialCharExclusivity );
		oneDigit.setSelected( info.getAtLeastOneDigit()==null?false: info.getAtLeastOneDigit().booleanValue());
		oneSpecialChar.addActionListener(digitSpecialCharExclusivity );
		oneSpecialChar.setSelected( info.getAtLeastOneSpecialChar()==null?false: info.getAtLeastOneSpecialChar().booleanValue());
		oneSpecialCharOrDigit.addActionListener(digitSpecialCharExclusivity );
		oneSpecialCharOrDigit.setSelected( info.getAtLeastOneNonLetter()==null?false:info.getAtLeastOneNonLetter().booleanValue());	
		
		successivePasswordEdit.setSelected(info.getPasswordHistory()>=0);
		// The spinner never goes below 1. A stored history of 0 shows as 1, so checking the box
		// later saves at least 1; a stored value above 999 makes the model constructor throw.
		successivePasswordEdit.setModel(new SpinnerNumberModel(info.getPasswordHistory()<1?1:info.getPasswordHistory(), 1, 999, 1));	
		// History is available only while expiry is checked, and unchecking expiry also clears the
		// history box.
		expiresEdit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				successivePasswordEdit.setEnabled(expiresEdit.isSelected());
				if(!expiresEdit.isSelected()){
					successivePasswordEdit.setSelected(false);
				}				
			}});
		// An expiry of 0 or more checks the box. History is then checked only for a stored value
		// above 0, and it is forced off whenever expiry is off.
		expiresEdit.setSelected(info.getExpiration()!=null && info.getExpiration()>=0);
		if(!expiresEdit.isSelected()){
			successivePasswordEdit.setSelected(false);
		}else{
			successivePasswordEdit.setSelected(info.getPasswordHistory()>0);
		}
		
		// The displayed expiry is at least 10 and steps by 30. Null or 5 shows 10, 90 shows 90,
		// and one step up from 90 gives 120; a stored value above 999 makes the model constructor
		// throw.
		expiresEdit.setModel(new SpinnerNumberModel((info.getExpiration()==null || info.getExpiration()< 10?10:info.getExpiration()), 10, 999, 30));	
			
		checkDigitSpecialExclusivity();

	}

	/**
	 * Keeps the combined special-or-digit box exclusive with the two specific boxes. Checking
	 * digit or special clears and disables the combined box. With both of them off, a checked
	 * combined box disables them, and an unchecked one is re-enabled. For example, checking the
	 * combined box greys out digit and special, and unchecking it enables all three again.
	 */
	private void checkDigitSpecialExclusivity() {
		if(oneDigit.isSelected() || oneSpecialChar.isSelected()){
			oneSpecialCharOrDigit.setSelected(false);
			oneSpecialCharOrDigit.setEnabled(false);
		}else{
			if(oneSpecialCharOrDigit.isSelected()){
				oneDigit.setSelected(false);
				oneSpecialChar.setSelected(false);
			}else{
				oneSpecialCharOrDigit.setEnabled(true);
			}
		}
		oneDigit.setEnabled(!oneSpecialCharOrDigit.isSelected());
		oneSpecialChar.setEnabled(!oneSpecialCharOrDigit.isSelected());		
	}
	@Override
	protected String getHelpId() {
		return "AccountDetail.editPasswordPolicy.Pro";
	}

}
