/*
 * First page of the mobile verification wizard. The constructor immediately builds a panel holding
 * one label that names the number or numbers to verify, read from the wizard interface. Navigation
 * always allows moving forward and always refuses moving back.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod.IMobileVerificationWizard;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class WizardVerifyMobilesIntroPage extends WizardPage {

	public static final String PAGE_NAME = "intro";

	private JPanel topLevel;
	private JLabel infoLabel = new JLabel();

	private IMobileVerificationWizard wizardController;

	public WizardVerifyMobilesIntroPage(IMobileVerificationWizard wizardController) {
		super(PAGE_NAME, "");

		this.wizardController = wizardController;

		// Runs during construction, so the wizard's number getters must already return their
		// values. The controller sets them in its own constructor, before addPages creates this
		// page.
		createControl();
	}

	private void createControl() {
        topLevel = new JPanel();
        topLevel.add(infoLabel);
        // WizardLayout's constructor sets constraints on infoLabel, which works because that label
        // is created at field initialisation, before this method runs.
        topLevel.setLayout(new WizardLayout());

		// Same choice as the done page: the two-number text only when both numbers are non-blank,
		// otherwise the non-blank one, or the backup value if both are blank.
		if ( !StringUtils.isBlank(wizardController.getPrimaryMobile()) && !StringUtils.isBlank(wizardController.getBackupMobile())) {
			infoLabel.setText( Messages.getFormatedMessage("WizardVerifyMobiles.Information.Text.two", wizardController.getPrimaryMobile(), wizardController.getBackupMobile()) );
		}
		else {
			String mobile = ( !StringUtils.isBlank(wizardController.getPrimaryMobile()) ? wizardController.getPrimaryMobile() : wizardController.getBackupMobile() );
			infoLabel.setText( Messages.getFormatedMessage("WizardVerifyMobiles.Information.Text.one", mobile) );
		}
    }

	public class WizardLayout extends GridBagLayout implements LayoutManager {
        public WizardLayout() {
            // Places the label in cell (0, 0), anchored to the leading edge.
            setConstraints( infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START) );
        }
    }

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.VerifyMobile.intro";
	}


	@Override
	public boolean gotoNext() {
		// Moving forward is always allowed.
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		// Moving back is always refused, since this is the first page.
		return false;
	}
}
