/*
 * Lets the user ask for a new SMS verification code during two-step login, sent to the main phone
 * or, when the context holds a non-empty backup tail, to the backup phone. setContext stores a
 * TwoStepAuthenticationSMSLoginContext and calls updateGui, which fills the labels from the
 * phone-number tails and builds fresh button actions; those actions read the context, so
 * setContext must run before any button can work. A send button calls sendSms, which shows a wait
 * cursor, clears the credentials' verification code and asks the controller to send the SMS. Its
 * callback restores the cursor, then reopens the two-step step, returns to the login page or shows
 * an error. Cancel reopens the two-step step with the info already in the context.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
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

/**
 * Login page letting the user send an SMS verification code to the main phone
 * or, when one is set, to the backup phone.
 */
public class ResendAuthenticationSmsPage extends LoginSubpage
{
	public static final String PAGE_NAME="LOGIN_SEND_SMS_CODE_PAGE";

	/**
	 * Null until setContext runs; updateGui, hasBackupPhone, sendSms and every action constructor
	 * dereference it.
	 */
	private TwoStepAuthenticationSMSLoginContext context = null;
	/**
	 * Built once by getLoginContentPanel and reused afterwards.
	 */
	private JPanel contentPanel = null;
	private JLabel mainPhoneLabel = new JLabel();
	private JButton mainPhoneButton = new JButton();
	private JLabel backupPhoneLabel = new JLabel();
	private JButton backupPhoneButton = new JButton();
	/**
	 * Its text is fixed here, but updateGui hides it on every call.
	 */
	private JLabel orLabel = new JLabel(Messages.getString("TwoFactorAuthenticationForm.sms.SendToMainOrBackup"));
	private JButton cancelButton = new JButton();


	/**
	 * The label is chosen when the action is built: with a backup phone the "SendToMain" wording
	 * is used, otherwise the plain "Send" wording, both filled with the primary tail.
	 */
	private class SendSmsCodeToMainPhoneAction extends AbstractAction
	{
		public SendSmsCodeToMainPhoneAction()
		{
			super(Messages.getFormatedMessage(hasBackupPhone()?
					"TwoFactorAuthenticationForm.sms.SendToMain.Button":
					"TwoFactorAuthenticationForm.sms.Send.Button",
					context.getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail()));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			sendSms(true);
		}  
	}


	/**
	 * Built even when there is no backup tail, in which case its label uses a null or empty tail
	 * and updateGui hides the button.
	 */
	private class SendSmsCodeToBackupPhoneAction extends AbstractAction
	{
		public SendSmsCodeToBackupPhoneAction()
		{
			super(Messages.getFormatedMessage(
					"TwoFactorAuthenticationForm.sms.SendToBackup.Button",
					context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail()));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			sendSms(false);
		}  
	}


	/**
	 * Makes no server call; it hands the credentials, info, relogin action and listener from the
	 * context back to the controller's two-step step.
	 */
	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(Messages.getString("CommonText.Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			IController controller = getController();
			controller.twoStepAuthenticationRequired(context.getCredentials(), context.getTwoStepAuthenticationInfo(),
					context.getReloginAction(), context.getCompleteLoginDoneListener());
		}  
	}


	public ResendAuthenticationSmsPage(MainApp mainApp)
	{
		super(mainApp);
	}

	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}
	
	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException
	{
		// The argument must be a non-null TwoStepAuthenticationSMSLoginContext: the cast would
		// fail on another type, and updateGui dereferences it at once.
		this.context = (TwoStepAuthenticationSMSLoginContext) context;
		updateGui();
	}

	@Override
	public Component getLoginContentPanel()
	{
		// The components are fields, so later updateGui calls change what this single panel shows
		// without rebuilding it.
		if (contentPanel == null)
		{
			contentPanel = new JPanel();

			contentPanel.add(mainPhoneLabel);
			contentPanel.add(mainPhoneButton);
			contentPanel.add(orLabel);
			contentPanel.add(backupPhoneLabel);
			contentPanel.add(backupPhoneButton);

			cancelButton.setAction(new CancelAction());
			contentPanel.add(cancelButton);


			// The layout's constructor registers constraints for each component field, so it can
			// be installed after the components were added.
			contentPanel.setLayout(new TwoStepAuthenticationSendSmsPageLayout());
		}
		return contentPanel;
	}

	private void updateGui()
	{
		mainPhoneLabel.setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.sms.SendToMain.Label",
				context.getTwoStepAuthenticationInfo().getPrimaryPhoneNumberTail()));
		// The backup text is set even when there is no backup tail; the label is then hidden
		// below.
		backupPhoneLabel.setText(Messages.getFormatedMessage("TwoFactorAuthenticationForm.sms.SendToBackup.Label",
				context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail()));

		// New action instances on each update, so the button texts follow the current context,
		// including the wording that depends on hasBackupPhone.
		mainPhoneButton.setAction(new SendSmsCodeToMainPhoneAction());
		backupPhoneButton.setAction(new SendSmsCodeToBackupPhoneAction());

		boolean hasBackup = hasBackupPhone();
		backupPhoneLabel.setVisible(hasBackup);
		backupPhoneButton.setVisible(hasBackup);

		orLabel.setVisible(false);
	}

	private boolean hasBackupPhone()
	{
		// Only null or an empty string counts as "no backup"; a tail of spaces counts as present
		// because isEmpty is used.
		String backup = context.getTwoStepAuthenticationInfo().getBackupPhoneNumberTail();
		return backup != null && !backup.isEmpty();
	}

	private class TwoStepAuthenticationSendSmsPageLayout extends GridBagLayout
	{
		public TwoStepAuthenticationSendSmsPageLayout()
		{
			super();

			// One centred column, rows 1 to 5; the or-label gets a wider inset of 10 to set the
			// two phone groups apart.
			setConstraints(mainPhoneLabel, new GBC(0, 1).setAnchor(GBC.CENTER).setInsets(5));
			setConstraints(mainPhoneButton, new GBC(0, 2).setAnchor(GBC.CENTER).setInsets(5));
			setConstraints(orLabel, new GBC(0, 3).setAnchor(GBC.CENTER).setInsets(10));
			setConstraints(backupPhoneLabel, new GBC(0, 4).setAnchor(GBC.CENTER).setInsets(5));
			setConstraints(backupPhoneButton, new GBC(0, 5).setAnchor(GBC.CENTER).setInsets(5));

			// The cancel button sits below the phone fields, aligned at the line end
			setConstraints(cancelButton,new GBC(0, 6).setAnchor(GBC.LINE_END).setInsets(5));
		}
	}

	private IController getController()
	{
		return mainApp.getController();
	}

	/**
	 * primaryPhone picks the target: true for the main phone, false for the backup phone.
	 */
	private void sendSms(boolean primaryPhone)
	{
		mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		IController controller = mainApp.getController();
		TwoStepAuthenticationLoginParam twoStepParam = new TwoStepAuthenticationLoginParam();
		twoStepParam.setIsTwoStepAutorized(true);
		twoStepParam.setSendSmsToPrimaryPhone(primaryPhone);

		// Clears any code held in the shared credentials before they are passed to the send
		// request.
		context.getCredentials().setVerificationCode(null);
		controller.sendTwoFactorAuthenticationSms(context.getCredentials(), twoStepParam,
			(info,exception) ->
			{
				// The cursor is restored first, so it resets in every branch below.
				mainApp.setCursor(Cursor.getDefaultCursor());
				if (info != null)
				{
					// On success the two-step step is reopened with the fresh info from the
					// server, not the info held in the context.
					controller.twoStepAuthenticationRequired(context.getCredentials(), info.getTwoStepAuthenticationInfo(), context.getReloginAction(), context.getCompleteLoginDoneListener());
				}
				else if ((exception != null) && ((exception instanceof XmlRpcException) && (T2MExceptionFactory.createInstance((XmlRpcException) exception) instanceof InvalidCredentials)))
				{
					// An XML-RPC fault that T2MExceptionFactory turns into InvalidCredentials
					// shows its message and sends the user back to the login page.
					ErrorManager.showErrorDialog(getLoginContentPanel(), exception.getMessage());
					controller.viewLoginPage(true);
				}
				else if (exception != null)
				{
					ErrorManager.display(exception);
				}
				else
				{
					// Reached only when both info and exception are null.
					ErrorManager.showErrorDialog(getLoginContentPanel(), Messages.getString("TwoFactorAuthenticationForm.Error.SendFailed"));
				}
			});
	}

	@Override
	public String getHelpId()
	{
		return "TwoFactorAuthenticationChooseMobile";
	}
}
