/*
 * Startup login page that checks the SMS code sent to a new primary mobile number and fills in the
 * parent page's hooks. resendSMS and login build a new TwoStepAuthenticationLoginParam from the
 * context's parameters, set or clear the primary verification code on it, and pass it to the
 * controller with DoneListener callbacks. cancel passes the context's credentials, relogin action
 * and completion listener to the controller's mobileMustBeSet flow. The remember checkbox is
 * hidden for this page.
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
import biz.belralia.talk2m.ecatcherPro.gui.workers.EmptyDoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;

import java.awt.Cursor;

import org.apache.xmlrpc.XmlRpcException;

@SuppressWarnings("serial")
public class VerifyPrimaryMobileAtStartupPage extends VerifyMobileAtStartupPage
{
    /**
     * Identifier returned by getPageName; it differs from the backup page's name, so the two
     * subclasses register as separate pages.
     */
    public final static String PAGE_NAME = "VERIFY_MOBILE_AT_STARTUP_PAGE"; //$NON-NLS-1$

    public VerifyPrimaryMobileAtStartupPage( MainApp mainApp )
    {
        super( mainApp );

    }

    @Override
    public String getPageName()
    {
        return PAGE_NAME;
    }

    /**
     * Returning false makes setContext hide the remember checkbox; this class's login reads only
     * the box's selection, not its visibility.
     */
    @Override
    protected boolean isAuthorizedClientAllowed()
    {
        // Hide remember me checkbox when verifying the primary mobile
        return false;
    }

    /**
     * Runs when the user clicks the "SMS not received" link; the wait cursor set here is reset at
     * the start of the callback, whatever the outcome.
     */
    @Override
    protected void resendSMS()
    {
        final IController controller = mainApp.getController();
        mainApp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        TwoStepAuthenticationLoginParam twoStepParam =
            new TwoStepAuthenticationLoginParam( context.getTwoStepParam().toXmlRpcObj() );
        // Only the primary verification code is cleared before the request; the new number itself
        // stays on the parameter object.
        twoStepParam.setNewMobileVerificationCode( null );
        controller.sendTwoFactorAuthenticationSms( context.getCredentials(), twoStepParam,
            new DoneListener<TwoStepAuthenticationInfo>()
            {

                @Override
                public void done( TwoStepAuthenticationInfo info, Exception exception )
                {
                    // The branches are checked in order: a non-null info is success even if an
                    // exception is also passed. An XmlRpcException that T2MExceptionFactory maps
                    // to InvalidCredentials returns the user to the login page after showing the
                    // server's message. Other exceptions go to ErrorManager.display. A call with
                    // neither value shows the generic send-failed message.
                    mainApp.setCursor( Cursor.getDefaultCursor() );
                    if ( info != null )
                    {
                        // OK
                        ErrorManager
                            .showMessageDialog(
                                getLoginContentPanel(),
                                Messages.getString( "TwoFactorAuthenticationForm.VerifyMobile.SmsResend.Success" ) ); //$NON-NLS-1$
                    } else if ( exception != null && exception instanceof XmlRpcException
                                && T2MExceptionFactory.createInstance( (XmlRpcException) exception ) instanceof InvalidCredentials )
                    {
                        // Credentials have changed
                        ErrorManager.showErrorDialog( getLoginContentPanel(), exception.getMessage() );
                        controller.viewLoginPage( true );
                    } else if ( exception != null )
                    {
                        // Other error
                        ErrorManager.display( getLoginContentPanel(), exception );
                    } else
                    {
                        // Neither a result nor an error
                        ErrorManager
                            .showErrorDialog(
                                getLoginContentPanel(),
                                Messages.getString( "TwoFactorAuthenticationForm.Error.SendFailed" ) ); //$NON-NLS-1$
                    }
                }

            } );
    }

    /**
     * Same flow as the parent's login, except that the remember flag comes from the checkbox
     * selection without the parent's visibility check.
     */
    @Override
    protected void login()
    {
        loginAction.setEnabled( false );
        getSmsCodeEdit().setEditable( false );
        mainApp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        final IController controller = mainApp.getController();
        Credentials credentials = new Credentials( context.getCredentials() );

        TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo =
            new TwoStepAuthenticationLoginParam( context.getTwoStepParam().toXmlRpcObj() );
        // With the box hidden, this is whatever selection the box last had.
        boolean rememberMe = getRememberCb().getModel().isSelected();
        twoStepAuthenticationLoginInfo.setRememberThisComputer( rememberMe );
        twoStepAuthenticationLoginInfo.setNewMobileVerificationCode( getSmsCodeEdit().getText() );
        controller.login( credentials, twoStepAuthenticationLoginInfo, new EmptyDoneListener<>(),
            new DoneListener<Boolean>()
            {
                @Override
                public void done( Boolean result, Exception exception )
                {
                    enableLoginButton();
                    mainApp.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                    getSmsCodeEdit().setEditable( true );
                    // The qualified this reaches the page's inherited context field from inside
                    // the anonymous listener, the same field the plain name would reach. The
                    // result goes to the completion listener with a null exception whether or not
                    // login succeeded.
                    VerifyPrimaryMobileAtStartupPage.this.context.getCompleteLoginDoneListener().done( result, null );
                    // Unboxing the result requires it to be non-null here.
                    if ( !result )
                    {
                        // restore default cursor
                        mainApp.setCursor( Cursor.getDefaultCursor() );
                        // reset status to empty
                        controller.updateStatus( 0, "" ); //$NON-NLS-1$
                        // request focus for code entering
                        getSmsCodeEdit().requestFocus();
                    }
                }
            }, context.getReloginAction() );
    }

    @Override
    protected String getInfoLabelText()
    {
        // The message is formatted with the new primary number the code was sent to.
        return Messages.getFormatedMessage( "TwoFactorAuthenticationForm.VerifyMobile.Information", //$NON-NLS-1$
            context.getTwoStepParam().getNewMobile() );
    }

    /**
     * Unlike the backup page, no parameter object is built here; the controller's mobileMustBeSet
     * flow receives only the credentials, the relogin action and the completion listener.
     */
    @Override
    protected void cancel()
    {
        IController controller = mainApp.getController();
        controller
            .mobileMustBeSet( context.getCredentials(), context.getReloginAction(), context.getCompleteLoginDoneListener() );
    }
}
