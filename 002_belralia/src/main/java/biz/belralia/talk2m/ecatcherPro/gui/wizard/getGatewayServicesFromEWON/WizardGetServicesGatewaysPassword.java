/*
 * Credentials page shared by the services wizard and the gateways wizard. It shows a title with
 * the device name, an explanation chosen by the mode flag, and user name and password fields; the
 * same flag chooses the page title given to the base class. Input rules come from validators
 * registered in setValidationPanel. The perform pages look this page up by PAGE_NAME and read the
 * entries through getUserName and getPassword.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardGetServicesGatewaysPassword extends WizardPage {
	public static final String PAGE_NAME = "GetServiceFromEWONPassword";
	private JLabel username = new JLabel(Messages.getString("CommonText.UserName.Label"));
	private JLabel password = new JLabel(Messages.getString("CommonText.Password.Label"));
	private JTextField userNameEdit = new JTextField(20);
	private JPasswordField passwordEdit = new JPasswordField(20);
	private JLabel title = new JLabel();
	private JPanel topLevel;
	private JLabel explaination = new JLabel();
	// Password could either be for service(true) or gateways(false)
	private final boolean isServices;

	/**
	 * The title text is built once here from the device name; getComponent only styles and places
	 * it.
	 */
	public WizardGetServicesGatewaysPassword(DeviceInfo deviceInfo, boolean isServices) {
		super(PAGE_NAME, isServices ? Messages.getString("ServiceEditor.wizard.getServicesFromEwon")
				: Messages.getString("ServiceEditor.wizard.getGatewaysFromEwon"));
		this.isServices = isServices;
		title.setText(Messages.getFormatedMessage("ServiceEditor.wizard.password.title", deviceInfo.getName()));
	}

	/**
	 * No check is made in either direction here. The field rules live in the validators added in
	 * setValidationPanel.
	 */
	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	/**
	 * The explanation text is set again on each call, picking the services or the gateways text by
	 * the flag.
	 */
	@Override
	public Component getComponent() {
		topLevel = new JPanel();
		topLevel.setFocusable(false);
		topLevel.add(title);
		title.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
		title.setForeground(UIManager.getColor("edit.section.title"));
		topLevel.add(explaination);
		if (isServices)
			explaination.setText(Messages.getString("ServiceEditor.wizard.password.servicesExpl"));
		else
			explaination.setText(Messages.getString("ServiceEditor.wizard.password.gatewaysExpl"));
		topLevel.add(username);
		topLevel.add(userNameEdit);
		topLevel.add(password);
		topLevel.add(passwordEdit);
		topLevel.setLayout(new WizardGetServicesPasswordGrisBagLayout());
		return topLevel;
	}

	@SuppressWarnings("serial")
	private class WizardGetServicesPasswordGrisBagLayout extends GridBagLayout implements LayoutManager {

		public WizardGetServicesPasswordGrisBagLayout() {
			setConstraints(title, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 5, 0));
			setConstraints(explaination, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1)
					.setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 15, 0));
			setConstraints(username,
					new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 5, 0));
			setConstraints(userNameEdit,
					new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
							.setInsets(0, 5, 5, 0));
			setConstraints(password,
					new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 5, 0));
			setConstraints(passwordEdit,
					new GBC(1, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
							.setInsets(0, 5, 5, 0));

		}

	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		final ValidationGroup group = panel.getValidationGroup();
		userNameEdit.setName(Messages.getString("CommonText.UserName.Label"));
		passwordEdit.setName(Messages.getString("CommonText.Password.Label"));

		group.add(userNameEdit, new Validator[]{ValidatorFactory.getEWONUserNameValidator()});
		group.add(passwordEdit, new Validator[]{ValidatorFactory.getEWONPasswordValidator()});
	}

	/**
	 * Reads the current text at call time, so the perform page sees what was typed when its
	 * operation runs.
	 */
	public String getUserName() {
		return userNameEdit.getText();
	}

	/**
	 * Return the password of the EWON
	 */
	public char[] getPassword() {
		// JPasswordField hands out a new char array on each call, and the perform page passes it
		// straight to the model query.
		return passwordEdit.getPassword();
	}

	@Override
	public String getHelpId() {
		return "Wizard.GetServicesFromEwon.Password";
	}
}
