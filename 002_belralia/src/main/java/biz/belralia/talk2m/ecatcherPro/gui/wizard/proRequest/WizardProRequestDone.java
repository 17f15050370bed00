/*
 * Builds the closing page of the Pro request wizard. It shows a congratulation heading and text,
 * then a first-step heading and a text filled with the account's name and reference. The panel is
 * built the first time getComponent is called, and later calls return that same instance. The
 * account data is read from the controller's model, and if that lookup fails the page still shows,
 * using placeholders.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.TextTitleSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class WizardProRequestDone extends DoneWizardPage {

	public static final String PAGE_NAME = "PRO_DONE_PAGE";
	private JPanel mainPanel;
	private IController controller;
	private static final Logger logger = Logger
			.getLogger(WizardProRequestDone.class);

	public WizardProRequestDone(IController controller,
			WizardProRequestController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("ProRequest.Done.Title"));
		this.controller = controller;
	}

	@Override
	public Component getComponent() {
		// The panel is cached, so the account name and reference reflect the model's state when
		// the page is first shown, not when it is later redisplayed.
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());

			// Rows 0 to 3 stack vertically. Horizontal fill with weight (1, 0) stretches each pane
			// to the panel's width without claiming extra height.
			mainPanel.add(
					new TextTitleSectionPane(Messages.getString("CommonText.Congrats"),
							false).getContent(), new GBC(0, 0).setFill(
							GridBagConstraints.HORIZONTAL).setAnchor(
							GridBagConstraints.FIRST_LINE_START).setWeight(1, 0));
			
			mainPanel.add(
					new TextSectionPane(Messages.getString("ProRequest.Done.Congrat.Text"),
							false).getContent(), new GBC(0, 1).setFill(
							GridBagConstraints.HORIZONTAL).setAnchor(
							GridBagConstraints.FIRST_LINE_START).setWeight(1, 0));

			// The "?" placeholders survive when the lookup throws, so the step text still gets
			// both of its format arguments.
			String accountName = "?";
			String accountRef = "?";
			try{
				accountName = controller.getModel().getAccountModel().getAccountPublicInfo().getName();
				accountRef = controller.getModel().getAccountModel().getAccountPublicInfo().getAccountRef();
			} 
			catch (Exception e){
				logger.error("Failed to get account name and/or reference", e);
			}
			
			mainPanel.add(
					new TextTitleSectionPane(Messages.getString("ProRequest.Done.Step1.Title"),
							false).getContent(), new GBC(0, 2).setFill(
							GridBagConstraints.HORIZONTAL).setAnchor(
							GridBagConstraints.FIRST_LINE_START).setWeight(1, 0));
			
			mainPanel.add(
					new TextSectionPane(Messages.getFormatedMessage("ProRequest.Done.Step1.Text", accountName, accountRef),
							false).getContent(), new GBC(0, 3).setFill(
							GridBagConstraints.HORIZONTAL).setAnchor(
							GridBagConstraints.FIRST_LINE_START).setWeight(1, 0));
		}
		return mainPanel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.ProRequest.Done";
	}
}
