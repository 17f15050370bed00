/*
 * Contract for a wizard controller that verifies a primary and a backup mobile number. It exposes
 * the dialog, both numbers and, for each number, its verification code and error message.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import biz.belralia.utils.gui.wizard.AbstractWizardDialog;
import biz.belralia.utils.gui.wizard.IWizardController;

public interface IMobileVerificationWizard extends IWizardController {

	AbstractWizardDialog getWizardDialog();

	String getPrimaryMobile();

	String getBackupMobile();

	public String getPrimaryVerificationErrorMessage();

	public String getPrimaryVerificationCode();

	public String getBackupVerificationCode();

	public String getBackupVerificationErrorMessage();

}
