/*
 * Final page of the mobile verification wizard. It lazily builds a panel with a bold header and a
 * message naming the one or two numbers taken from the wizard controller. Whenever the page is
 * shown, it asks the main controller to display the user's details.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.IMobileVerificationWizard;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;

public class WizardVerifyMobilesDone extends DoneWizardPage {
	public final static String PAGE_NAME = "DONE_PAGE";

	private JPanel mainPanel = null;

	private IController controller;
	private int userId;

    public WizardVerifyMobilesDone(IMobileVerificationWizard wizardController, IController controller, int userId) {
        super(wizardController, PAGE_NAME, Messages.getString("WizardVerifyMobiles.Done.Title"));

		this.controller = controller;
		this.userId = userId;
    }

	@Override
    public Component getComponent() {
		// Built once. The message reflects the numbers as they were on the first call.
		if ( mainPanel == null ) {
			mainPanel = new JPanel();
			mainPanel.setLayout( new GridBagLayout() );

			// The title
			JLabel header = new JLabel( Messages.getString("WizardVerifyMobiles.Done.Header"), SwingConstants.CENTER);
			// Bold variant of the look and feel's default label font.
			header.setFont( UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD) );
			mainPanel.add( header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1.0, 0).setWeight(1.0, 0).setInsets(10));

			// The description
			JLabel textLabel = new JLabel( Messages.getString("WizardVerifyMobiles.Done.Text"), SwingConstants.CENTER);

			// The constructor gives the base an IMobileVerificationWizard, which this cast relies
			// on.
			String backupMobile = ((IMobileVerificationWizard) wizardController).getBackupMobile();
			String primaryMobile = ((IMobileVerificationWizard) wizardController).getPrimaryMobile();

			// With both numbers non-blank, the two-number message is used. Otherwise the non-blank
			// one is shown: for example, a blank primary with a set backup shows the backup
			// number. If both are blank, the backup value is passed as it is.
			if ( !StringUtils.isBlank(primaryMobile) && !StringUtils.isBlank(backupMobile) ) {
				textLabel.setText( Messages.getFormatedMessage("WizardVerifyMobiles.Done.Text.two", primaryMobile, backupMobile) );
			}
			else{
				String mobile = ( !StringUtils.isBlank(primaryMobile) ? primaryMobile : backupMobile );
				textLabel.setText( Messages.getFormatedMessage("WizardVerifyMobiles.Done.Text.one", mobile) );
			}

			mainPanel.add( textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1.0, 0).setWeight(1.0, 0).setInsets(10));
		}

	    return mainPanel;
    }

    @Override
	public String getHelpId() {
        return "Wizard.VerifyMobiles.done";
    }

	@Override
	public void onPageShow() {
		// Runs on every display of the page, not just the first.
		controller.viewUserDetail(userId);
	}
}
