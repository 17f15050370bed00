/*
 * Abstract Swing page for the startup two-step login step in which the user types an SMS code sent
 * to a mobile number. Widgets are created lazily by their getters, placed by LoginGridBagLayout,
 * and assembled once by getLoginContentPanel, which also attaches the code validator. setContext
 * must receive a TwoStepAuthenticationLoginContext before login, resend or cancel run, because all
 * three read the shared context field. Edits in the code field and the validation state pass
 * through enableLoginButton, which enables the single LoginAction that both the button and the
 * Enter key use. Subclasses provide the info text, resend and cancel, and may override login.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.EmptyDoneListener;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;

@SuppressWarnings("serial")
public abstract class VerifyMobileAtStartupPage extends LoginSubpage
{
    private final static Logger logger = Logger.getLogger( VerifyMobileAtStartupPage.class );

    private JUrlLabel smsNotReceivedLink;

    private JButton loginBtn;

    /**
     * Shared by the login button and the code field's Enter key; enableLoginButton keeps its
     * enabled state current.
     */
    protected Action loginAction = new LoginAction();

    private JButton cancelBtn;

    private JPanel buttonPanel;

    private JCheckBox rememberCb;

    private JTextField smsCodeEdit;

    private JLabel smsCodeLabel;

    private JLabel smsCodeInfoLabel;

    private JPanel loginContentPanel;

    /**
     * Stays null until setContext receives a non-null value; login, resend, cancel and
     * isAuthorizedClientAllowed all dereference it.
     */
    protected TwoStepAuthenticationLoginContext context = null;
    
    public VerifyMobileAtStartupPage( MainApp mainApp )
    {
        super( mainApp );
    }

    /**
     * A null argument keeps the previous context and widget texts but still makes the field
     * editable, schedules focus on it and re-evaluates the login action.
     */
    @Override
    public void setContext( Object context )
    {
        if ( context != null )
        {
            this.context = (TwoStepAuthenticationLoginContext) context;
            // set info label
            getSmsCodeInfoLabel().setText( getInfoLabelText() );
            // Clears any code typed for an earlier context.
            getSmsCodeEdit().setText( "" ); //$NON-NLS-1$
            // When the server says a backup phone is still required, the button reads Next instead
            // of the login text, because another step follows this one.
            boolean hasNext = this.context.getTwoStepAuthenticationInfo().getIsBackupPhoneRequired();
            getLoginBtn().setText(
                hasNext ? Messages.getString( "CommonText.Next" ) : Messages.getString( "TwoFactorAuthenticationForm.Sms.Login" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            // Visibility comes from isAuthorizedClientAllowed, which subclasses may override to
            // hide the box.
            getRememberCb().setVisible( isAuthorizedClientAllowed() );
        }
        getSmsCodeEdit().setEditable( true );
        // Focus is requested through invokeLater, so it runs after the events already queued on
        // the event thread.
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                getSmsCodeEdit().requestFocus();
            }
        } );

        // With the field just cleared, this leaves login disabled until at least four non-blank
        // characters are typed.
        enableLoginButton();
    }

    /**
     * Whether the server allows this client to be remembered; decides if the remember checkbox is shown.
     * @return true if authorized clients are allowed
     */
    protected boolean isAuthorizedClientAllowed()
    {
        // BooleanUtils.isTrue treats a null flag as false, so the box is shown only when the
        // server explicitly sends true.
        Boolean isAuthorizedClientsAllowed = context.getTwoStepAuthenticationInfo().getIsAuthorizedClientsAllowed();
        return BooleanUtils.isTrue( isAuthorizedClientsAllowed );
    }

    protected abstract String getInfoLabelText();

    /**
     * Built on the first call only; later calls return the same panel, so the validator is added
     * to the group once.
     */
    @Override
    public Component getLoginContentPanel()
    {
        if ( loginContentPanel == null )
        {
            loginContentPanel = new JPanel();
            loginContentPanel.setOpaque( false );
            loginContentPanel.setLayout( new LoginGridBagLayout() );
            loginContentPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
            loginContentPanel.add( getSmsCodeInfoLabel() );
            loginContentPanel.add( getSmsCodeLabel() );
            loginContentPanel.add( getSmsCodeEdit() );
            loginContentPanel.add( getRememberCb() );
            loginContentPanel.add( getButtonPanel() );
            loginContentPanel.add( getSmsNotReceivedLink() );
            loginContentPanel.add( getValidationPanel() );

            ValidationUtils.setComponentName( getSmsCodeLabel(), getSmsCodeEdit() );
            ValidationGroup group = getValidationPanel().getValidationGroup();
            // The validation panel's problem, which enableLoginButton reads, comes from this
            // group.
            group.add( getSmsCodeEdit(), new Validator[] { ValidatorFactory.getTwoStepValidationCodeValidator() } );
        }
        return loginContentPanel;
    }

    /**
     * Places each component on a grid row: info label on row 1 across two columns, the code label
     * and field on row 2, the resend link under the field on row 3, the checkbox on row 4, the
     * validation panel on row 5 and the buttons, right-aligned, on row 6. The getters it calls
     * create the components if they do not exist yet.
     */
    public class LoginGridBagLayout extends GridBagLayout implements LayoutManager
    {
        public LoginGridBagLayout()
        {
            super();
            this.setConstraints(
                getSmsCodeInfoLabel(),
                new GBC( 0, 1 ).setAnchor( GBC.LINE_START ).setInsets( 5, 0, 5, 10 ).setSpan( 2, 1 ) );
            this.setConstraints( getSmsCodeLabel(), new GBC( 0, 2 ).setInsets( 5, 0, 5, 10 )
                .setAnchor( GBC.LINE_START ) );
            this.setConstraints( getSmsCodeEdit(), new GBC( 1, 2 ).setFill( GBC.NONE ).setAnchor( GBC.LINE_START ) );
            this.setConstraints( getSmsNotReceivedLink(), new GBC( 1, 3 ).setAnchor( GBC.LINE_START ).setInsets( 0, 0, 5, 0 ) );
            this.setConstraints( getRememberCb(),
                new GBC( 0, 4 ).setAnchor( GBC.LINE_START ).setInsets( 5, 0, 0, 0 ).setSpan( 2, 1 ) );
            this.setConstraints( getValidationPanel(), new GBC( 0, 5 ).setFill( GBC.NONE ).setSpan( 2, 1 ) );
            this.setConstraints( getButtonPanel(), new GBC( 0, 6 ).setSpan( 2, 1 ).setAnchor( GBC.LINE_END ) );
        }
    }

    private JLabel getSmsCodeInfoLabel()
    {
        if ( smsCodeInfoLabel == null )
        {
            smsCodeInfoLabel = new JLabel();
        }
        return smsCodeInfoLabel;
    }

    private JLabel getSmsCodeLabel()
    {
        if ( smsCodeLabel == null )
        {
            smsCodeLabel = new JLabel();
            smsCodeLabel.setText( Messages.getString( "TwoFactorAuthenticationForm.Sms.Code.Label" ) ); //$NON-NLS-1$
            smsCodeLabel.setFocusable( false );
        }
        return smsCodeLabel;
    }

    protected JTextField getSmsCodeEdit()
    {
        if ( smsCodeEdit == null )
        {
            // Sized to 10 columns; the width does not limit how many characters can be typed.
            smsCodeEdit = new JTextField( 10 );

            // Added as a plain listener, so Enter reaches LoginAction.actionPerformed even while
            // the action is disabled.
            smsCodeEdit.addActionListener( loginAction );

            // Each insert, remove or attribute change re-evaluates the login action as the user
            // types.
            smsCodeEdit.getDocument().addDocumentListener( new DocumentListener()
            {

                @Override
                public void removeUpdate( DocumentEvent e )
                {
                    enableLoginButton();
                }

                @Override
                public void insertUpdate( DocumentEvent e )
                {
                    enableLoginButton();
                }

                @Override
                public void changedUpdate( DocumentEvent e )
                {
                    enableLoginButton();
                }
            } );
        }
        return smsCodeEdit;
    }

    /**
     * Enabled only when the trimmed code has at least four characters and the validation panel
     * reports no fatal problem. For example, " 123 " trims to length 3 and stays disabled, while
     * "1234" enables login unless a fatal problem is shown; non-fatal problems do not block it.
     */
    @Override
    protected void enableLoginButton()
    {
        loginAction.setEnabled( getSmsCodeEdit().getText().trim().length() >= 4
                                && !( getValidationPanel().getProblem() != null && getValidationPanel().getProblem().isFatal() ) );
    }

    protected JCheckBox getRememberCb()
    {
        if ( rememberCb == null )
        {
            rememberCb = new JCheckBox();
            rememberCb.setText( Messages.getString( "TwoFactorAuthenticationForm.Sms.RememberMe" ) ); //$NON-NLS-1$
            rememberCb.setOpaque( false );
        }
        return rememberCb;
    }

    private JButton getLoginBtn()
    {
        if ( loginBtn == null )
        {
            loginBtn = new JButton( loginAction );
        }
        return loginBtn;
    }

    private JButton getCancelBtn()
    {
        if ( cancelBtn == null )
        {
            cancelBtn = new JButton( new CancelAction() );
        }
        return cancelBtn;
    }

    public JPanel getButtonPanel()
    {
        if ( buttonPanel == null )
        {
            buttonPanel = new JPanel( new FlowLayout() );
            buttonPanel.add( getLoginBtn() );
            buttonPanel.add( getCancelBtn() );
        }
        return buttonPanel;
    }

    /**
     * Default login flow: disables the action and the field and shows the wait cursor, then sends
     * a new parameter object with the remember flag and the primary verification code. The
     * callback restores the widgets, reports the result to the context's completion listener with
     * a null exception and, on failure, clears the status and puts focus back in the code field.
     */
    protected void login()
    {
        loginAction.setEnabled( false );
        getSmsCodeEdit().setEditable( false );
        mainApp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        final IController controller = mainApp.getController();
        Credentials credentials = new Credentials( context.getCredentials() );

        TwoStepAuthenticationLoginParam twoStepAuthenticationLoginInfo =
            new TwoStepAuthenticationLoginParam( context.getTwoStepParam().toXmlRpcObj() );
        // A box that is hidden for this context is not counted, even if it was left selected
        // earlier.
        boolean rememberMe = getRememberCb().getModel().isSelected() && getRememberCb().isVisible();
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
                    context.getCompleteLoginDoneListener().done( result, null );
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

    private JUrlLabel getSmsNotReceivedLink()
    {
        if ( smsNotReceivedLink == null )
        {
            // Clicking the link calls the subclass's resendSMS.
            smsNotReceivedLink = new JUrlLabel()
            {
                @Override
                protected void performAction()
                {
                    resendSMS();
                }
            };
            smsNotReceivedLink.setText( Messages.getString( "TwoFactorAuthenticationForm.VerifyMobile.SmsNotReceivedLink" ) ); //$NON-NLS-1$
            smsNotReceivedLink.setHorizontalAlignment( SwingConstants.TRAILING );
            // Not focusable, so Tab moves from the code field past the link.
            smsNotReceivedLink.setFocusable( false );
        }
        return smsNotReceivedLink;
    }

    protected abstract void resendSMS();

    public class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super( Messages.getString( "CommonText.Cancel" ) ); //$NON-NLS-1$
        }

        /**
         * Runs the subclass's cancel only while this action is enabled.
         */
        @Override
        public void actionPerformed( ActionEvent e )
        {
            if ( isEnabled() )
            {
                cancel();
            }
        }
    }

    protected abstract void cancel();

    public class LoginAction extends AbstractAction
    {
        public LoginAction()
        {
            super( Messages.getString( "TwoFactorAuthenticationForm.Sms.Login" ) ); //$NON-NLS-1$
        }

        /**
         * The check matters because the code field fires this action as a plain listener even
         * while it is disabled; without it, Enter could start a second login while one is running.
         */
        @Override
        public void actionPerformed( ActionEvent e )
        {
            if ( isEnabled() )
            {
                login();
            }
        }
    }

    @Override
    public String getHelpId()
    {
        // Help topic key for this page; both subclasses share it because they do not override this
        // method.
        return "VerifyMobileAtStartupWindow"; //$NON-NLS-1$
    }
}
