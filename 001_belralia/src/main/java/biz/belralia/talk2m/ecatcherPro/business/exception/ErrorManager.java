/*
 * Decides which exceptions the user sees and shows them as Swing dialogs. translate maps XML-RPC
 * faults, typed by the factory, to DisplayableException for expected server errors or to
 * EcatcherFatalException for anything else. The handle methods log each error and display the
 * displayable ones. For fatal ones, the controller-aware variant disposes the controller and logs
 * out. Display work is moved onto the Swing event thread. The static dialog field holds the dialog
 * currently open, so opening a new one disposes a visible earlier one. mainFrameStatic records the
 * controller's frame for later calls that pass no parent.
 */
package biz.belralia.talk2m.ecatcherPro.business.exception;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.AlreadyPro;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ChangePasswordOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ClientNotConnectedToVPN;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ContractCannotBeChanged;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DeviceNotConnected;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DeviceNotOnline;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DevicePoolNotEmpty;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.DuplicateEntry;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.GroupNotEmpty;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidClientInterfaceVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidMSISDN;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidParameter;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidSmsVerificationCode;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidState;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidToken;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.MaximumNumberOfConnectedDeviceReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.MaximumNumberOfDeviceReached;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.NoMoreSMS;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.NotSupported;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OperationNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.OutOfCredit;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.PasswordExpired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ProRequestAlreadySubmitted;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ReadEwonConfigError;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SecurityPolicyViolation;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SessionExpired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SmsByEmailNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SmsSendError;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationCodeSendingProblem;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationMaxSmsReached;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.utils.text.Text;

import java.awt.Component;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Class to display exceptions.
 */
public class ErrorManager {
	/**
	 * Fallback dialog parent. It stays null until display(IController, Exception) or
	 * handle(IController, ...) has run, and a later call overwrites it.
	 */
	private static Component mainFrameStatic = null;

	/**
	 * Handle an exception.
	 * 
	 * @param controller
	 *            The controller that needs to show the error.
	 * @param e
	 *            The exception to handle.
	 */
	public static void display(IController controller, Exception e) {
		mainFrameStatic = controller.getMainFrame();
		// A null parent makes DisplayException fall back to the frame stored just above.
		display(null, e, controller);
	}

	public static void display(Throwable e) {
		display(null, e);
	}

	public static void display(Component parent, Throwable e) {
		display(parent, e, null);
	}

	public static void display(Component parent, Throwable e,
			IController controller) {
		// Swing dialogs are built on the event thread. From any other thread the work is queued,
		// and this method returns before the dialog appears.
		if (SwingUtilities.isEventDispatchThread()) {
			DisplayException(parent, e, controller);
		} else {
			SwingUtilities.invokeLater(() -> {
				DisplayException(parent, e, controller);
			});
		}
	}

	private static void DisplayException(Throwable e) {
		DisplayException(null, e, null);
	}

	private static void DisplayException(Component parent, Throwable e,
			IController controller) {
		// For a DisplayableException this prefers the message given at construction over the
		// superclass message.
		String message = e.getLocalizedMessage() == null ? e.getMessage() : e
				.getLocalizedMessage();

		// For communication failures, a centered link to the status page is appended inside the
		// HTML body. The result then starts with "<HTML>", so it takes the HTML branch below.
		if (e instanceof DisplayableException
				&& ((DisplayableException) e).isCommunicationError()) {
			String linkToTalk2mStatus = UrlHandler.makeLink(
					Messages.getString("Error.talk2mStatusPageURL"),
					Messages.getString("Error.talk2mStatusPageText"));
			message = addTalk2MStatusLink(
					message,
					"<br><br><div align=\"center\">    "
							+ linkToTalk2mStatus + "</div>");
		}
		final Component parentComp = parent != null ? parent : mainFrameStatic;
		// Text starting with "<" is rendered in a link-aware HTML pane. Any other text, including
		// a null message, goes to the plain error dialog.
		if (message != null && message.startsWith("<")) {
			showMessageDialog(parentComp, message, controller);
		} else {
			showErrorDialog(parentComp, message);
		}
	}

	/*
	 * Transform message into
	 * "<HTML>bloablablablablabla bloablablablablabla bloablablablablabla <a href=..>Talk2m Status</a></HTML>"
	 */
	static String addTalk2MStatusLink(String message, String linkToTalk2mStatus) {
		// The message must be non-null, since toUpperCase is called on it. It is wrapped in
		// <HTML>…</HTML> as needed, and the link is inserted before the last seven characters.
		// Example: "Timeout" becomes "<HTML>Timeout</HTML>", then "<HTML>Timeout" + link +
		// "</HTML>". The tag checks ignore case, so an existing lowercase "</html>" is kept and
		// the link goes before it.
		String closingHtmlTag = "</HTML>";
		// add initial <HTML> if missing
		if (!message.toUpperCase().startsWith("<HTML>")) {
			message = "<HTML>" + message;
		}
		// add final </HTML> if missing
		if (!message.toUpperCase().endsWith(closingHtmlTag)) {
			message = message + closingHtmlTag;
		}
		// Add the talk2m link
		message = message
				.substring(0, message.length() - closingHtmlTag.length())
				+ linkToTalk2mStatus
				+ message.substring(message.length() - closingHtmlTag.length());

		return message;

	}

	public static void showErrorDialog(Component parentComponent, String message) {
		// Add linebreak before button position.
		message = Text.addLinebreaks(message, 100);

		showMessageDialog(parentComponent, message,
				Messages.getString("CommonText.Error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * The one dialog currently open through showMessageDialog. It is replaced under the
	 * ErrorManager.class lock, and the internal-link handler reads it to close the dialog before
	 * navigating.
	 */
	private static JDialog dialog;

	public static void showMessageDialog(Component parentComponent,
			String message) {
		showMessageDialog(parentComponent, message, (IController) null);
	}

	public static void showMessageDialog(Component parentComponent,
			String message, IController controller) {
		// Dialogs from JOptionPane.createDialog are modal, so this handler disposes the dialog
		// before following an internal link. That releases the blocked setVisible call and lets
		// the navigation take place in the main window.
		UrlHandler urlHandlerFromDiag = new UrlHandler(controller) {
			@Override
			public void followInternalLink(URL url) {
				if (ErrorManager.dialog != null && ErrorManager.dialog.isVisible()) {

					ErrorManager.dialog.dispose();
				}
				super.followInternalLink(url);
			}
		};
		JHtmlPane html = new JHtmlPane(urlHandlerFromDiag, message);
		showMessageDialog(parentComponent, html,
				Messages.getString("CommonText.Error"),
				JOptionPane.PLAIN_MESSAGE);
	}

	public static void showMessageDialog(Component parentComponent,
			String message, String title) {
		showMessageDialog(parentComponent, message, title,
				JOptionPane.PLAIN_MESSAGE);
	}

	private static void showMessageDialog(Component parentComponent,
			Object message, String title, int messageType) {
		// Under the class lock, a still-visible earlier dialog is disposed before the new one is
		// assigned, so only one dialog opened here is visible at a time.
		synchronized (ErrorManager.class) {
			if (dialog != null && dialog.isVisible()) {
				dialog.dispose();
			}

			JOptionPane pane = new JOptionPane(message, messageType,
					JOptionPane.DEFAULT_OPTION, null, null, null);
			// With a parent, the pane takes its orientation and the dialog is placed relative to
			// it. Without one, createDialog(title) builds a dialog with no owner.
			if (parentComponent != null) {
				pane.setComponentOrientation(parentComponent
						.getComponentOrientation());

				dialog = pane.createDialog(parentComponent, title);
			} else {
				dialog = pane.createDialog(title);
			}
		}

		// Help key enabling
		String helpId = "Error";
		// The help key, with id "Error", is bound only when the content pane is a JComponent.
		if (dialog.getContentPane() instanceof JComponent) {
			HelpFactory.getHelp().enableHelpKey(
					(JComponent) dialog.getContentPane(), helpId);
		}
		// This blocks until the modal dialog is closed by its button, by the link handler, or by a
		// later call that disposes it.
		dialog.setVisible(true);

		// After the dialog closes, the field is disposed and cleared under the lock.
		// isMessageDialogDisplayed then reports false, and the next call creates a new dialog.
		if (dialog != null) {
			synchronized (ErrorManager.class) {
				if (dialog != null) {
					dialog.dispose();
					dialog = null;
				}
			}
		}
	}

	/**
	 * Wheater the exception should be displayed to user.
	 * 
	 * @param e
	 * @return True is the exception is {@link DisplayableException}
	 */
	private static boolean isDisplayable(Throwable e) {
		return e instanceof DisplayableException;
	}

	/**
	 * True if the exception make the main frame unusable
	 * 
	 * @param e
	 * @return True is the exception is {@link EcatcherFatalException}
	 */
	private static boolean isFatalError(Throwable e) {
		return e instanceof EcatcherFatalException;
	}

	/**
	 * Translate an exception using {@link #translate(Throwable)} and throw it.
	 * 
	 * @param e
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public static void translateAndThrow(Exception e)
			throws EcatcherFatalException, DisplayableException {
		// translate returns a DisplayableException or an EcatcherFatalException, and each is
		// rethrown as its own type. The last branch wraps anything else as fatal.
		Exception translated = translate(e);
		if (translated instanceof EcatcherFatalException) {
			throw (EcatcherFatalException) translated;
		}

		else if (translated instanceof DisplayableException) {
			throw (DisplayableException) translated;
		} else {
			throw new EcatcherFatalException(e);
		}
	}

	/**
	 * Translate exception coming from an xmlrpc call.
	 * 
	 * @param e
	 *            The exception to translate.
	 * @return The same exception with user friendly message or an
	 *         {@link EcatcherFatalException} to stop the application.
	 */
	public static Exception translate(Throwable e) {
		if (e instanceof XmlRpcException) {

			// The factory's typed result is tested against the listed classes. Its fault code
			// decides the remaining cases.
			XmlRpcException xmlEx = T2MExceptionFactory
					.createInstance((XmlRpcException) e);

			// These server faults are treated as recoverable. They are wrapped with the server
			// message and default to CANCEL_OPERATION; for example, InvalidCredentials is shown
			// and the operation cancelled. Keeping xmlEx as the cause lets DisplayableException
			// compute its communication-error flag.
			if ((xmlEx instanceof DeviceNotOnline)
					|| (xmlEx instanceof ClientNotConnectedToVPN)
					|| (xmlEx instanceof DeviceNotConnected)
					|| (xmlEx instanceof NoMoreSMS)
					|| (xmlEx instanceof SmsSendError)
					|| (xmlEx instanceof MaximumNumberOfDeviceReached)
					|| (xmlEx instanceof MaximumNumberOfConnectedDeviceReached)
					|| (xmlEx instanceof DuplicateEntry)
					|| (xmlEx instanceof DevicePoolNotEmpty)
					|| (xmlEx instanceof GroupNotEmpty)
					|| (xmlEx instanceof InvalidCredentials)
					|| (xmlEx instanceof InvalidParameter)
					|| (xmlEx instanceof NotSupported)
					|| (xmlEx instanceof OperationNotAllowed)
					|| (xmlEx instanceof InvalidClientInterfaceVersion)
					|| (xmlEx instanceof OutOfCredit)
					|| (xmlEx instanceof InvalidMSISDN)
					|| (xmlEx instanceof PasswordExpired)
					|| (xmlEx instanceof ChangePasswordOnFirstLogin)
					|| (xmlEx instanceof SecurityPolicyViolation)
					|| (xmlEx instanceof ContractCannotBeChanged)
					|| (xmlEx instanceof ReadEwonConfigError)
					|| (xmlEx instanceof biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InternalError)
					|| (xmlEx instanceof SmsByEmailNotAllowed)
					|| (xmlEx instanceof TwoStepAuthenticationCodeSendingProblem)
					|| (xmlEx instanceof TwoStepAuthenticationMaxSmsReached)
					|| (xmlEx instanceof ProRequestAlreadySubmitted)
					|| (xmlEx instanceof AlreadyPro)
					|| (xmlEx instanceof InvalidSmsVerificationCode)
					|| (xmlEx instanceof InvalidState)

			) {
				// A code-0 fault also becomes displayable. DisplayableException marks it as a
				// communication error, which adds the status link when it is shown.
				return new DisplayableException(xmlEx, xmlEx.getMessage());
			} else if (xmlEx.code == 0) {
				// Communication error
				return new DisplayableException(xmlEx, xmlEx.getMessage());
			} else {

				// Any other fault code becomes fatal, which the controller-aware handle turns into
				// dispose and logout.
				return new EcatcherFatalException(xmlEx, xmlEx.getMessage());
			}
		} else if (e instanceof DisplayableException) {
			// An exception that is already displayable passes through unchanged, so translating it
			// twice gives the same object.
			return (DisplayableException) e;
		} else {

			// Every other throwable is wrapped in a new fatal exception, including one that is
			// already an EcatcherFatalException.
			return new EcatcherFatalException(e);
		}
	}

	/**
	 * Handle an exception.
	 * 
	 * @param controller
	 *            The controller that needs to show the error.
	 * @param e
	 *            The exception to handle.
	 */
	public static void handle(IController controller, Logger logger, Throwable e) {
		// The frame is stored both for this call and for later display calls that pass no parent.
		mainFrameStatic = controller.getMainFrame();
		handle(mainFrameStatic, controller, logger, e);
	}

	/**
	 * Handle an exception.
	 * 
	 * @param parent
	 *            The component that produce the error
	 * @param controller
	 *            The controller that needs to show the error.
	 * @param e
	 *            The exception to handle.
	 */
	public static void handle(Component parent, IController controller,
			Logger logger, Throwable e) {
		// Each handled error is logged twice with its stack trace: once at debug and once at error
		// with its message.
		logger.debug("Exeption Handled :", e);// For now we always add the
											// normal exception
		logger.error("Exeption Handled :" + e.getLocalizedMessage(), e);

		if (isDisplayable(e)) {
			// A controller that masks exceptions suppresses the dialog; the error is still logged,
			// and the fatal check below still runs.
			if (!controller.isMaskedException()) {
				// mainFrame is null at this point if called from
				// non-GUI code.
				display(parent, e, controller);
			}
		}
		if (isFatalError(e)) {
			// Nothing happens if the controller is already disposed, so a second fatal error does
			// not dispose it or log out again.
			if (!controller.isDisposed()) {

				Runnable runnable = () -> {
					try {
						// A DisplayableException raised while disposing is only logged, so logout
						// still runs afterward.
						controller.dispose(false);
					} catch (DisplayableException t) {
						logger.error("InvalidToken: Error when disposing controller : "
											+ t.getMessage());
					}
					controller.logout(false);
					// No dialog is shown when the cause, or the cause's cause, is InvalidToken or
					// SessionExpired. For example, translate wraps an InvalidToken fault directly
					// as the cause of a fatal exception, so the user is logged out with no
					// message.
					if (!((e.getCause() != null && e.getCause() instanceof InvalidToken)
							|| (e.getCause() != null
									&& e.getCause().getCause() != null && e
									.getCause().getCause() instanceof InvalidToken)
							|| (e.getCause() != null && e.getCause() instanceof SessionExpired) || (e
							.getCause() != null
							&& e.getCause().getCause() != null && e.getCause()
							.getCause() instanceof SessionExpired))) {

						// Display an error message only if the cause is not
						// InvalidToken or SessionExpired.
						DisplayException(e);
					}
				};
				// The dispose, logout and dialog steps touch Swing, so they run on the event
				// thread. From other threads they are queued.
				if (SwingUtilities.isEventDispatchThread()) {
					runnable.run();
				} else {
					SwingUtilities.invokeLater(runnable);
				}

			}
		}
	}

	/**
	 * If the exception is {@link DisplayableException}, show the exception.
	 * The error is always logged.
	 * 
	 * @param e
	 *            The exception.
	 */
	public static void handle(Logger logger, Throwable e) {
		// No parent is passed, so the dialog uses mainFrameStatic, which may still be null.
		if (isDisplayable(e)) {
			ErrorManager.display(e);
		}

		logger.debug("",e);
		logger.error(e.getLocalizedMessage());
	}

	/**
	 * Same behavior as the Log4j variant above, for SLF4J loggers.
	 */
	public static void handle(org.slf4j.Logger logger, Throwable e) {
		if (isDisplayable(e)) {
			ErrorManager.display(e);
		}

		logger.debug("",e);
		logger.error(e.getLocalizedMessage());
	}
	
	
	public static void handle(final Component parent, Logger logger, Throwable e, IController controller) {
		if (isDisplayable(e)) {
			// The controller is forwarded so that links in an HTML message are handled through it.
			ErrorManager.display(parent, e, controller);
		}

		logger.debug("",e);
		logger.error(e.getLocalizedMessage());
	}

	/**
	 * If the exception is {@link DisplayableException}, show the exception.
	 * The error is always logged.
	 * 
	 * @param mainFrame
	 *            The pane taking care of this error. Will be used as parent.
	 * @param e
	 *            The exception.
	 */
	public static void handle(Component mainFrame, Logger logger, Throwable e) {
		if (isDisplayable(e)) {
			// The given component becomes the dialog parent; no controller is passed to the HTML
			// link handler.
			ErrorManager.display(mainFrame, e);
		}

		logger.debug("",e);
		logger.error(e.getLocalizedMessage());
	}

	public static boolean isMessageDialogDisplayed() {
		// This is true only while a dialog opened by showMessageDialog is still shown. The field
		// is read without taking the lock.
		return (dialog != null && dialog.isVisible());
	}
}
