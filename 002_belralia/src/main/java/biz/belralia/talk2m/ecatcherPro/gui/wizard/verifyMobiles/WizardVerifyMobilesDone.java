/*
 * Final page of the mobile verification wizard. getComponent builds its panel once, with a bold
 * centred header and a text line that names both new numbers or just the one given, read from the
 * wizard controller. Each time the page is shown, onPageShow asks the controller to show the
 * user's details again by id.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.IMobileVerificationWizard;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;

/**
 * Last page of the "confirm my mobile" wizard.
 */
public class WizardVerifyMobilesDone extends DoneWizardPage {

	public static final String PAGE_NAME = "DONE_PAGE";
	/**
	 * Null until the first getComponent call, which builds and caches the panel; the message text
	 * is therefore fixed at that moment.
	 */
	private JPanel mainPanel             = null;
	private IController controller;
	private int userId;

	public WizardVerifyMobilesDone(IMobileVerificationWizard wizardController, IController controller, int userId) {
		super(wizardController, PAGE_NAME, Messages.getString("WizardVerifyMobiles.Done.Title"));
		this.controller = controller;
		this.userId = userId;
	}

	public Component getComponent() {
		if (mainPanel == null) {
			// main panel
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			
			// header
			JLabel header = new JLabel(Messages.getString("WizardVerifyMobiles.Done.Header"), SwingConstants.CENTER);
			// Bold variant of the look-and-feel's default label font.
			header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			mainPanel.add(
					header,
					new GBC(0, 0)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.CENTER)
					.setWeight(1, 0)
					.setWeight(1, 0)
					.setInsets(10));
			// text
			JLabel textLabel = new JLabel(Messages.getString("WizardVerifyMobiles.Done.Text"), SwingConstants.CENTER);
			String backup  = ((IMobileVerificationWizard) this.wizardController).getBackupMobile();
			String primary = ((IMobileVerificationWizard) this.wizardController).getPrimaryMobile();
			
			// When both numbers are non-blank, the two-number text is used. Otherwise the
			// non-blank one is shown, falling back to backup: with primary blank and backup set,
			// the backup number appears.
			if(!StringUtils.isBlank(primary) && !StringUtils.isBlank(backup)) {
				textLabel.setText(Messages.getFormatedMessage("WizardVerifyMobiles.Done.Text.two", primary, backup));
				
			} else {
				String newMobile = !StringUtils.isBlank(primary) ? primary : backup; 
				textLabel.setText(Messages.getFormatedMessage("WizardVerifyMobiles.Done.Text.one", newMobile));
			}
			mainPanel.add(
					textLabel,
					new GBC(0, 1)
					.setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.CENTER)
					.setWeight(1, 0)
					.setWeight(1, 0)
					.setInsets(10));
		}
		return mainPanel;
	}

	public String getHelpId() {
		return "Wizard.VerifyMobiles.done";
	}
	
	@Override
	public void onPageShow() {
		// refresh user selection
		controller.viewUserDetail(userId);
	}
}
