/*
 * A dialog that lets the user switch the account between two preset password policies, a weak
 * default and a strong default, both read from the security model. Two radio buttons in one
 * ButtonGroup choose the preset, and each sits above a description card for that preset.
 * buildCenterPanel lays them out and preselects the button that matches the current policy. On OK,
 * save copies every field of the chosen preset into a PasswordPolicyParam and sends it to the
 * security model; the dialog closes only if that call succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class PasswordPolicyEditor extends OkCancelAbstractDialog {
	private static final Logger logger = Logger.getLogger(PasswordPolicyEditor.class);
	
	private IController controller;
	private PasswordPolicyInfo info;	
	private final PasswordPolicyInfo strongPasswordPolicy;
	private final PasswordPolicyInfo weakPasswordPolicy;
	private JRadioButton weakRadio=new JRadioButton(Messages.getString("AccountDetail.password.weakEdit")); //$NON-NLS-1$
	private JRadioButton enforceRadio=new JRadioButton(Messages.getString("AccountDetail.password.enforceEdit")); //$NON-NLS-1$
	private ButtonGroup group= new ButtonGroup();
	private JPanel weakPasswordDescCard;
	private JPanel strongPasswordDescCard;
	public PasswordPolicyEditor(IController controller, PasswordPolicyInfo info, IModel model, boolean isAdmin) {
		super(controller.getMainFrame(),Messages.getString("AccountDetail.security.titleEdit"), true); //$NON-NLS-1$
		this.controller = controller;
		this.info = info;
		// The presets are fetched once here, so the cards and save always work on the same two
		// objects.
		weakPasswordPolicy = controller.getModel().getSecurityModel().getDefaultWeakPolicy();	
		strongPasswordPolicy =controller.getModel().getSecurityModel().getDefaultStrongPolicy();
		strongPasswordDescCard = new SecurityDescriptionPanel(controller,strongPasswordPolicy,model,false);
		weakPasswordDescCard = new SecurityDescriptionPanel(controller,weakPasswordPolicy,model,false);
		// The group keeps the two buttons mutually exclusive, but both can still be unselected
		// when neither preset matches the current policy.
		group.add(weakRadio);
		group.add(enforceRadio);
	}

 
	
	private boolean isStrong(final PasswordPolicyInfo policy) {
		return controller.getModel().getSecurityModel().isStrongPolicy(policy);
	}

	private boolean isWeak(final PasswordPolicyInfo policy) {
		return controller.getModel().getSecurityModel().isWeakPolicy(policy);
	}
	
	@Override
	protected void onOK() {
		// dispose runs only after save returns. On a failure the exception goes to ErrorManager
		// and the dialog stays open with the user's choice intact.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException| DisplayableException e) {
			ErrorManager.handle(logger,e);
		}
	}
	
	private void save() throws EcatcherFatalException, DisplayableException{
		// If neither radio button is selected, nothing is saved and the current policy is kept.
		if (!weakRadio.isSelected() && !enforceRadio.isSelected())
			return;
		// Every field, including both two-step settings, comes from the preset, so picking a
		// preset also replaces the current two-step values.
		PasswordPolicyInfo selected= enforceRadio.isSelected()?strongPasswordPolicy:weakPasswordPolicy;
		PasswordPolicyParam param = new PasswordPolicyParam();
		param.setMinCharacter(selected.getMinCharacter());
		param.setAtLeastOneLetter(selected.getAtLeastOneLetter());
		param.setAtLeastOneDigit(selected.getAtLeastOneDigit());
		param.setAtLeastOneSpecialChar(selected.getAtLeastOneSpecialChar());
		param.setAtLeastOneNonLetter(selected.getAtLeastOneNonLetter());
		param.setExpiration(selected.getExpiration());
		param.setPasswordHistory(selected.getPasswordHistory());
		param.setTwoStepAuthorizedActivatedByDefault(selected.getTwoStepAuthorizedActivatedByDefault());
		param.setTwoStepAuthorizedClientsExpirationDays(selected.getTwoStepAuthorizedClientsExpirationDays());
		controller.getModel().getSecurityModel().updatePasswordPolicy(param);
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));		
		weakRadio.setOpaque(false);
		enforceRadio.setOpaque(false);
		centerPanel.add(weakRadio);
		centerPanel.add(enforceRadio);
		centerPanel.add(weakPasswordDescCard);
		centerPanel.add(strongPasswordDescCard);
		centerPanel.setLayout(new EditPasswordPolicyLayout());		
		// Selection goes through the group. If the model reported the policy as both weak and
		// strong, the later enforceRadio call would leave only that button selected.
		weakRadio.setSelected(isWeak(info));
		enforceRadio.setSelected(isStrong(info));

	}

	public class EditPasswordPolicyLayout extends GridBagLayout implements LayoutManager {
		
		public EditPasswordPolicyLayout() {
			// offset is the preferred width of an empty radio button, so each card starts roughly
			// where its button's label text begins.
			int offset= new JRadioButton().getPreferredSize().width;
			setConstraints(weakRadio, new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START));
			setConstraints(weakPasswordDescCard, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			setConstraints(enforceRadio, new GBC(0, 2).setAnchor(GridBagConstraints.FIRST_LINE_START));
			setConstraints(strongPasswordDescCard, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0));
			
		}
	}

	@Override
	protected String getHelpId() {
		// This is the help key for the preset editor; the full editor returns a different one.
		return "AccountDetail.editPasswordPolicy.Free";
	}

}
