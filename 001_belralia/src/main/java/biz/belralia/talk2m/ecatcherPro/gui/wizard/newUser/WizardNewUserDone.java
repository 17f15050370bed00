/*
 * Shows the wizard's final page, which confirms the user was created and says whether an
 * invitation mail was sent. The labels are built lazily in getComponent. onPageShow then fills the
 * user's name and shows the mail line only when invitation was selected on the password page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class WizardNewUserDone extends DoneWizardPage {

	public static final String	PAGE_NAME = "USER_DONE_PAGE";
	private JPanel mainPanel;
	private JLabel	userCreatedLabel;
	private JLabel mailSentLabel;

	public WizardNewUserDone(WizardNewUserController wizardController)
	{
		super(wizardController, PAGE_NAME, Messages.getString("WizardNewUser.Done.Title"));
	}

	@Override
	public Component getComponent()
	{

		// Built once and reused; the labels created here are the ones onPageShow updates.
		if (mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());

			
			// The raw message set here is replaced with the formatted text, user name included,
			// each time the page is shown.
			userCreatedLabel = new JLabel(Messages.getString("WizardNewUser.Done.UserCreated"));
			mainPanel.add(userCreatedLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 0)
					.setInsets(0, 50, 20, 0));
			mailSentLabel = new JLabel(Messages.getString("WizardNewUser.Done.MailSent"));
			mainPanel.add(mailSentLabel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1.0, 0)
					.setInsets(0, 50, 20, 0));
		}
		return mainPanel;
	}
	
	/**
	 * Relies on getComponent having created the labels, and on the controller being a
	 * WizardNewUserController, since it is cast without a check.
	 */
	@Override
	public void onPageShow()
	{
		super.onPageShow();
		WizardNewUserController wizardNewUserController = (WizardNewUserController) getWizardController();
		userCreatedLabel.setText(Messages.getFormatedMessage("WizardNewUser.Done.UserCreated", wizardNewUserController.getUserName()));
		mailSentLabel.setVisible(wizardNewUserController.isInviationselected());
	}

	@Override
	public String getHelpId()
	{
		return "Wizard.ProRequest.Done";
	}

}
