package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.utils.gui.wizard.IWizardPage;

import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Page that wants the validation panel of its wrapper, handed over each time it becomes active.
 */
public interface IWizardValidatedPage extends IWizardPage {

	/**
	 * Pass the validation panel to use.
	 * @param validationPanel validation panel
	 */
	void setValidationPanel(ValidationPanel validationPanel);
}
