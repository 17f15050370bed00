package biz.belralia.talk2m.ecatcherPro.gui.wizard;

import biz.belralia.utils.gui.wizard.IWizardDialog;

/**
 * Dialog side of page validation, told whenever the current problem changes.
 */
public interface IWizardValidatedDialog extends IWizardDialog {
	/**
	 * Callback when validation state changes.
	 * @param isNoFatalProblem true if there is no current fatal problem
	 */
	void onValidationChanged(boolean isNoFatalProblem);
}
