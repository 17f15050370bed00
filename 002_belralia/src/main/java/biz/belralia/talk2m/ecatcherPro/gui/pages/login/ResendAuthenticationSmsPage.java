/*
 * Login subpage that lets the user have a two-step authentication SMS code sent again, either to
 * the primary phone or, when the context has one, to the backup phone. setContext stores the
 * TwoStepAuthenticationLoginContext and calls updateGui, which refills the labels and button
 * actions from the phone number tails. getLoginContentPanel builds the panel once and reuses it. A
 * send button calls sendSms, which asks the controller for the SMS and handles the result in an
 * asynchronous DoneListener. Cancel returns to the two-step page with the context's current info,
 * so setContext must run before either button is used.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.xmlrpc.XmlRpcException;

public class ResendAuthenticationSmsPage extends LoginSubpage {

    public static final String PAGE_NAME = "LOGIN_SEND_SMS_CODE_PAGE";

    // the context
    private TwoStepAuthenticationLoginContext context = null;

    // GUI components
    private JPanel contentPanel = null;
    private JLabel mainPhoneLabel = new JLabel();
    private JButton mainPhoneButton = new JButton();
    private JLabel backupPhoneLabel = new JLabel();
    private JButton backupPhoneButton = new JButton();
    /**
     * The text is set only once here, while updateGui refills the other labels each time the
     * context changes.
     */
    private JLabel orLabel = new JLabel(Messages
            .getString("TwoFactorAuthenticationForm.sms.SendToMainOrBackup"));
    private JButton cancelButton = new JButton();

    // the actions
    private class SendSmsCodeToMainPhoneAction extends AbstractAction {
        // Constructor
        public SendSmsCodeToMainPhoneAction() {
            // Wording depends on the context when updateGui builds the action: "SendToMain" if a
            // backup phone exists, the plain "Send" text otherwise. Both are formatted with the
            // primary phone tail.
            super(Messages.getFormatedMessage(
                    hasBackupPhone() ? "TwoFactorAuthenticationForm.sms.SendToMain.Button"
                            : "TwoFactorAuthenticationForm.sms.Send.Button", context
                            .getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail()));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            sendSms(true);
        }
    }

    private class SendSmsCodeToBackupPhoneAction extends AbstractAction {
        // Constructor
        public SendSmsCodeToBackupPhoneAction() {
            // Built even when there is no backup tail; updateGui then hides the button, so the
            // text is never shown.
            super(Messages.getFormatedMessage("TwoFactorAuthenticationForm.sms.SendToBackup.Button", context
                    .getTwoStepAuthenticationInfo().getBackupPhoneNumberTail()));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            sendSms(false);
        }
    }

    private class CancelAction extends AbstractAction {
        // Constructor
        public CancelAction() {
            super(Messages.getString("CommonText.Cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            IController controller = getController();
            // Sends nothing and reuses the credentials, info, relogin action and done listener
            // already in the context, so the two-step page comes back in the same state.
            controller.twoStepAuthenticationRequired(context.getCredentials(), context
                    .getTwoStepAuthenticationInfo(), context.getReloginAction(), context
                    .getCompleteLoginDoneListener());
        }
    }

    public ResendAuthenticationSmsPage(MainApp mainApp) {
        super(mainApp);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // The context must be a non-null TwoStepAuthenticationLoginContext, because updateGui
        // dereferences it right away.
        this.context = (TwoStepAuthenticationLoginContext) context;
        updateGui();
    }

    @Override
    public Component getLoginContentPanel() {
        // The panel is built on the first call only; later calls return the same instance, whose
        // buttons updateGui keeps updating.
        if (contentPanel == null) {
            contentPanel = new JPanel();

            // add all components
            contentPanel.add(mainPhoneLabel);
            contentPanel.add(mainPhoneButton);
            contentPanel.add(orLabel);
            contentPanel.add(backupPhoneLabel);
            contentPanel.add(backupPhoneButton);
            // Cancel is wired here once rather than in updateGui, because it reads the context
            // only when pressed.
            cancelButton.setAction(new CancelAction());
            contentPanel.add(cancelButton);

            // set layout
            contentPanel.setLayout(new TwoStepAuthenticationSendSmsPageLayout());
        }

        return contentPanel;
    }

    /**
     * Runs on every setContext, so a new context replaces all texts, actions and visibility from
     * the previous one.
     */
    private void updateGui() {
        // set the texts
        mainPhoneLabel.setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.sms.SendToMain.Label",
                context.getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail()));
        backupPhoneLabel.setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.sms.SendToBackup.Label",
                context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail()));

        // set the actions
        mainPhoneButton.setAction(new SendSmsCodeToMainPhoneAction());
        backupPhoneButton.setAction(new SendSmsCodeToBackupPhoneAction());

        // backup phone stuff only if a backup is present in the context, the or label stays hidden
        boolean hasBackup = hasBackupPhone();
        backupPhoneLabel.setVisible(hasBackup);
        backupPhoneButton.setVisible(hasBackup);
        orLabel.setVisible(false);
    }

    /**
     * A backup phone counts as present only for a non-null, non-empty tail. For example, a tail of
     * "" gives false, which hides the backup widgets and selects the single-phone button wording.
     */
    private boolean hasBackupPhone() {
        String backup = context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail();
        boolean hasBackup = backup != null && !backup.isEmpty();
        return hasBackup;
    }

    // the gridbag layout for this page
    private class TwoStepAuthenticationSendSmsPageLayout extends GridBagLayout {
        public TwoStepAuthenticationSendSmsPageLayout() {
            // @formatter:off
		    setConstraints(mainPhoneLabel     , new GBC(0,1).setAnchor(GBC.CENTER).setInsets(5));
		    setConstraints(mainPhoneButton    , new GBC(0,2).setAnchor(GBC.CENTER).setInsets(5));
		    setConstraints(orLabel            , new GBC(0,3).setAnchor(GBC.CENTER).setInsets(10));
		    setConstraints(backupPhoneLabel   , new GBC(0,4).setAnchor(GBC.CENTER).setInsets(5));
		    setConstraints(backupPhoneButton  , new GBC(0,5).setAnchor(GBC.CENTER).setInsets(5));
		    setConstraints(cancelButton       , new GBC(0,6).setAnchor(GBC.LINE_END).setInsets(5));
		    // @formatter:on
        }
    }

    // helper functions
    private IController getController() {
        IController controller = mainApp.getController();
        return controller;
    }

    /**
     * primaryPhone is true for the main-phone button and false for the backup button. The wait
     * cursor set here is reset in every branch of the callback.
     */
    private void sendSms(final boolean primaryPhone) {
        mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        final IController controller = mainApp.getController();

        TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam();
        twoStepParam.setIsTwoStepAutorized(true);
        twoStepParam.setSendSmsToPrimaryPhone(primaryPhone);
        // Clears any SMS code previously stored in the shared credentials before a new one is
        // requested.
        context.getCredentials().setSmsCode(null);

        controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam,
                new DoneListener<TwoStepAuthenticationInfo>() {

                    @Override
                    public void done(TwoStepAuthenticationInfo info, Exception exception) {
                        mainApp.setCursor(Cursor.getDefaultCursor());

                        // There are four outcomes. Non-null info returns to the two-step page with
                        // the fresh info. An XmlRpcException that T2MExceptionFactory maps to
                        // InvalidCredentials shows its message and goes back to the login page.
                        // Any other exception goes to ErrorManager.display. No info and no
                        // exception shows the localized "send failed" dialog.
                        if (info != null) {
                            controller.twoStepAuthenticationRequired(context.getCredentials(), info,
                                    context.getReloginAction(), context.getCompleteLoginDoneListener());
                        } else if (exception != null && exception instanceof XmlRpcException
                                && T2MExceptionFactory.createInstance((XmlRpcException) exception) instanceof InvalidCredentials) {
                            ErrorManager.showErrorDialog(getLoginContentPanel(), exception.getMessage());
                            controller.viewLoginPage(true);
                        } else if (exception != null) {
                            ErrorManager.display(exception);
                        } else {
                            ErrorManager.showErrorDialog(getLoginContentPanel(),
                                    Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
                        }
                    }
                });
    }

    @Override
    public String getHelpId() {
        return "TwoFactorAuthenticationChooseMobile";
    }
}
