/*
 * Mobile-entry page shown during login to collect a backup phone number once the primary number is
 * already in the context's two-step parameter. It adds a validator that rejects a backup equal to
 * the primary number. It extends login() to build a parameter carrying the backup number and ask
 * the controller to send a verification SMS. On success it hands over to the new-mobile
 * verification step. On failure it shows an error dialog, or returns to the login page for invalid
 * credentials.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Cursor;

import org.apache.commons.lang.StringUtils;
import org.apache.xmlrpc.XmlRpcException;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;

/**
 * Mobile phone entry page on Login.
 * This page asks to Enter the Backup phone.
 * 
 */
public class SetBackupMobileAtStartupPage extends SetMobileAtStartupPage {
    public static final String PAGE_NAME="LOGIN_ENTER_BACKUP_MOBILE_PAGE";
    /**
     * A validator to check that main and backup phone are differents
     * @see SetMobileAtStartupPage#getMobileValidator()
     */
    public class BackupMobileDifferentThanPrimaryValidator implements Validator<String> {

        @Override
        public boolean validate(Problems problems, String compName, String model) {
            // Before setContext has run there is no primary number to compare with, so the check
            // passes.
            if( context==null ){
                return true;
            }
            String primary=context.getTwoStepParam().getNewMobile();
            if(StringUtils.isBlank(primary)){
                // nothing to test, this is up to other validator!
                return true;
            }
            // Uses PhoneNumber.equals rather than plain string equality. On a match it records the
            // localized "same numbers" problem and fails validation.
            if(PhoneNumber.equals(model,primary )){
                problems.add(Messages.getString("UserDetailModify.Error.SameMobileNumbers"));
                return false;
            }
            return true;
        }        
    }
    public SetBackupMobileAtStartupPage(MainApp mainApp) {
        // The superclass shows these two texts in its info label and field label.
        super(mainApp,Messages.getString("TwoFactorAuthenticationForm.EnterMobileBackup.Information"),
                                   Messages.getString("TwoFactorAuthenticationForm.EnterMobileBackup.label"));
    }

    @Override
    public String getHelpId() {
        return "SetBackupMobileAtStartup";
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected void login(){
        // super.login disables the login action, locks the field and sets the wait cursor. The
        // done callback undoes all three before looking at the result.
        super.login();
        final IController controller= mainApp.getController();
        String newMobile = getMobileEdit().getText().trim();
        // create the param 
        final TwoStepAuthenticationLoginParam twoStepParam=new TwoStepAuthenticationLoginParam(context.getTwoStepParam().toXmlRpcObj());
        twoStepParam.setNewMobileBackup(newMobile);
        // reset everything
        twoStepParam.setNewMobileBackupVerificationCode(null);        
        
        // Ask the controller to send the SMS
        controller.sendTwoFactorAuthenticationSms(context.getCredentials(),
                                                  twoStepParam,
                                                  new DoneListener<TwoStepAuthenticationInfo>(){

                @Override
                public void done(TwoStepAuthenticationInfo info,Exception exception) {
                    mainApp.setCursor(Cursor.getDefaultCursor());        
                    loginAction.setEnabled(true);
                    getMobileEdit().setEditable(true);    
                
                    if(info!=null){
                        // now we know the code has been sent to new mobile
                        // move on to the Page where we validate it
                        controller.verifyNewMobileAtLogin(false, 
                                                          context.getCredentials(), 
                                                          info, 
                                                          context.getReloginAction(), 
                                                          context.getCompleteLoginDoneListener(),
                                                          twoStepParam);
                                                                    
                    } else {
                        // Only InvalidCredentials is treated specially. Every other failure, with
                        // or without an exception, gets the same "send failed" dialog and the form
                        // stays editable for another try.
                        if(exception!=null && exception instanceof XmlRpcException
                                && T2MExceptionFactory.createInstance((XmlRpcException)exception) instanceof InvalidCredentials)
                        {
                            ErrorManager.showErrorDialog(getLoginContentPanel(),exception.getMessage());
                            controller.viewLoginPage(true);
                            return;
                        }
                    	ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
                    	return;                         
                    }
                }
        
        });
    }
    @Override
    protected Validator<String> getMobileValidator(){
        Validator<String> mobileValidator=super.getMobileValidator();
        // Combines the superclass checks (non-empty and mobile format) with the
        // different-from-primary check.
        return Validators.merge(true, mobileValidator,
                                       new BackupMobileDifferentThanPrimaryValidator() );
    }    

}
