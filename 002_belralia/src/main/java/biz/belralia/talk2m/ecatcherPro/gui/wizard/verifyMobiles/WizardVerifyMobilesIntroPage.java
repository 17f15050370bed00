/*
 * First page of the mobile verification wizard. It shows a single label telling the user which
 * number or numbers will be verified, built once in the constructor. It has no input, always
 * allows moving on and never allows going back.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.enableTwoStepAuth.self.IMobileVerificationWizard;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * First page of the "verify mobiles" wizard.
 *
 */
public class WizardVerifyMobilesIntroPage extends WizardPage {

	public static final String PAGE_NAME = "intro";

	private JPanel topLevel;
	/**
	 * Created with the field, so it exists before createControl and the WizardLayout constructor
	 * use it.
	 */
	private JLabel infoLabel             = new JLabel();
	
	private IMobileVerificationWizard wizardController;
	
	public WizardVerifyMobilesIntroPage(IMobileVerificationWizard wizardController) {
		super(PAGE_NAME, "");
		this.wizardController = wizardController;
		// Runs in the constructor, so the wizard controller must already return its numbers.
		// WizardVerifyMobilesController sets them in its own constructor, before addPages creates
		// this page.
		createControl();
	}
	
	private void createControl() {
		this.topLevel = new JPanel();
		
		this.topLevel.add(this.infoLabel);		
		// layout
		this.topLevel.setLayout(new WizardLayout());
		
		// information label text
		
		if(StringUtils.isBlank(wizardController.getPrimaryMobile()) || 
				StringUtils.isBlank(wizardController.getBackupMobile())) {
			// get any number not empty
			String number = !StringUtils.isBlank(wizardController.getPrimaryMobile()) ?
					wizardController.getPrimaryMobile() : wizardController.getBackupMobile();
			infoLabel.setText(Messages.getFormatedMessage("WizardVerifyMobiles.Information.Text.one", number));
			
		} else {
			infoLabel.setText(Messages.getFormatedMessage("WizardVerifyMobiles.Information.Text.two", 
					wizardController.getPrimaryMobile(), wizardController.getBackupMobile()));
		}
	}
	
	/**
	 * Layout the topLevel element 
	 *
	 */
	public class WizardLayout extends GridBagLayout implements LayoutManager {
		public WizardLayout() {
			super();
			this.setConstraints(infoLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START));
		}
	}
	
	public Component getComponent() {
		return this.topLevel;
	}
	
	public void setValidationPanel(ValidationPanel validationPanel) {
	}
	
	public String getHelpId() {
		return "Wizard.VerifyMobile.intro";
	}

	public boolean gotoNext() {
		return true;
	}

	public boolean gotoPrevious() {
		return false;
	}
}
