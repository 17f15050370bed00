/*
 * Turns exceptions into either session-ending or displayable errors and shows them in a single
 * modal dialog. translate sorts XML-RPC faults by type and code into DisplayableException or
 * EcatcherFatalException, and translateAndThrow rethrows the result. The handle overloads log
 * errors and display displayable ones; the controller variant also logs out and displays fatal
 * ones. Dialogs are built on the Swing event thread, and mainFrameStatic, set by the overloads
 * taking a controller, is the fallback parent when none is passed.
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
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SmsByEmailNotAllowed;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SmsSendError;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationCodeSendingProblem;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.TwoStepAuthenticationMaxSmsReached;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.utils.text.Text;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Central place for error handling
 */
public class ErrorManager {

    /**
     * Main frame remembered from the last controller-based call; used as the dialog parent
     * whenever a null parent is passed, and null until such a call has run.
     */
    static private Component mainFrameStatic = null;

    /**
     * The error dialog currently open, or null; replaced under the class lock, so a newer error
     * closes an older dialog instead of stacking them.
     */
    private static JDialog dialog;

    /**
     * Records the controller's main frame as the default parent before showing, so later
     * parentless displays reuse it.
     */
    public static void display(IController controller, Exception e) {
        mainFrameStatic = controller.getMainFrame();
        display(e);
    }

    public static void display(Throwable e) {
        display(null, e);
    }

    public static void display(final Component parent, final Throwable e) {

        // Swing components must be built on the event thread, so calls from other threads are
        // queued with invokeLater and this method returns before the dialog appears.
        if (SwingUtilities.isEventDispatchThread()) {
            DisplayException(parent, e);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DisplayException(parent, e);
                }
            });
        }
    }

    private static void DisplayException(Throwable e) {
        DisplayException(null, e);
    }

    private static void DisplayException(Component parent, Throwable e) {
        // Prefers the localized text and falls back to getMessage, which matters for exceptions
        // built from a cause only.
        String message = (e.getLocalizedMessage() == null) ? e.getMessage() : e.getLocalizedMessage();
        Component parentComp = (parent != null) ? parent : mainFrameStatic;
        // A leading '<' marks HTML: "<html><b>Device offline</b></html>" goes to the HTML pane
        // with no icon, while "Device offline" gets the plain error dialog.
        if (message.startsWith("<")) {
            // html message
            ErrorManager.showMessageDialog(parentComp, message);

        } else {
            // text message
            ErrorManager.showErrorDialog(parentComp, message);
        }
    }

    /**
     * Display in a dialog box a modal error message. User must click a button to validate
     *
     * @param parentComponent Component that generate the error
     * @param message         Error text message
     */
    public static void showErrorDialog(Component parentComponent, String message) {
        // Plain text is passed through Text.addLinebreaks with a limit of 100 before being shown
        // under the localized error title with the error icon.
        message = Text.addLinebreaks(message, 100);
        showMessageDialog(parentComponent, message, Messages.getString("CommonText.Error"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display in a dialog box a modal error message. User must click a button to validate
     *
     * @param parentComponent Component that generate the error
     * @param message         Error based on HTML pattern
     */
    public static void showMessageDialog(Component parentComponent, String message) {
        // Renders the markup in a JHtmlPane and shows it as PLAIN_MESSAGE, so no error icon sits
        // beside the formatted text.
        JEditorPane html = new JHtmlPane(message);
        showMessageDialog(parentComponent, html, Messages.getString("CommonText.Error"), JOptionPane.PLAIN_MESSAGE);
    }

    private static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
        // Closing the previous dialog and storing the new one happen under one lock, so two errors
        // arriving together cannot both become the current dialog.
        synchronized (ErrorManager.class) {

            if (dialog != null && dialog.isVisible()) {
                dialog.dispose();
            }

            JOptionPane pane =
                new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, null, null);

            if (parentComponent != null) {
                pane.setComponentOrientation(parentComponent.getComponentOrientation());
                dialog = pane.createDialog(parentComponent, title);
            } else {
                dialog = pane.createDialog(title);
            }
        }

        String helpId = "Error";

        if (dialog.getContentPane() instanceof JComponent) {

            HelpFactory.getHelp().enableHelpKey((JComponent) dialog.getContentPane(), helpId);

        }

        // Kept in a local because setVisible blocks until the modal dialog closes, and meanwhile
        // another error may replace the shared field.
        JDialog shown = dialog;
        shown.setVisible(true);
        shown.dispose();
        // Clears the field only if no newer dialog took over: if dialog A is open and error B
        // replaces it, A's setVisible returns, A is disposed, and dialog still points at B, so it
        // is kept.
        if (dialog == shown) {
            dialog = null;
        }
    }

    private static boolean isDisplayable(Throwable e) {
        return e instanceof DisplayableException;
    }

    private static boolean isFatalError(Throwable e) {
        return e instanceof EcatcherFatalException;
    }

    /**
     * Always throws: translate's result is rethrown as whichever of the two checked types it is.
     */
    public static void translateAndThrow(Exception e)
        throws EcatcherFatalException, DisplayableException {

        Exception translated = translate(e);

        if (translated instanceof EcatcherFatalException) {
            throw (EcatcherFatalException) translated;
        } else if (translated instanceof DisplayableException) {
            throw (DisplayableException) translated;
        } else {
            throw new EcatcherFatalException(e);
        }

    }

    /**
     * XML-RPC faults are sorted by their typed form, a DisplayableException is returned as is, and
     * anything else, including an existing EcatcherFatalException, is wrapped in a new
     * EcatcherFatalException whose message is the cause's toString.
     */
    public static Exception translate(Throwable e) {

        if (e instanceof XmlRpcException) {
            // The typed XmlRpcException from T2MExceptionFactory.createInstance is what the
            // instanceof chain below is tested against.
            XmlRpcException xmlEx = T2MExceptionFactory.createInstance((XmlRpcException) e);

            // Every listed type becomes a DisplayableException carrying the fault's own message,
            // whatever its code.
            if (xmlEx instanceof DeviceNotOnline || xmlEx instanceof ClientNotConnectedToVPN
                || xmlEx instanceof DeviceNotConnected || xmlEx instanceof NoMoreSMS
                || xmlEx instanceof SmsSendError || xmlEx instanceof MaximumNumberOfDeviceReached
                || xmlEx instanceof MaximumNumberOfConnectedDeviceReached
                || xmlEx instanceof DuplicateEntry || xmlEx instanceof DevicePoolNotEmpty
                || xmlEx instanceof GroupNotEmpty || xmlEx instanceof InvalidCredentials
                || xmlEx instanceof InvalidParameter || xmlEx instanceof NotSupported
                || xmlEx instanceof OperationNotAllowed
                ||

                xmlEx instanceof InvalidClientInterfaceVersion ||

                xmlEx instanceof OutOfCredit || xmlEx instanceof InvalidMSISDN
                || xmlEx instanceof PasswordExpired
                || xmlEx instanceof ChangePasswordOnFirstLogin
                || xmlEx instanceof SecurityPolicyViolation
                || xmlEx instanceof ContractCannotBeChanged || xmlEx instanceof ReadEwonConfigError
                || xmlEx instanceof biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InternalError
                ||

                xmlEx instanceof SmsByEmailNotAllowed
                || xmlEx instanceof TwoStepAuthenticationCodeSendingProblem
                || xmlEx instanceof TwoStepAuthenticationMaxSmsReached
                ||

                xmlEx instanceof ProRequestAlreadySubmitted || xmlEx instanceof AlreadyPro ||

                xmlEx instanceof InvalidSmsVerificationCode) {
                return new DisplayableException(xmlEx, xmlEx.getMessage());

            } else {
                // Unlisted types fall back on the numeric code: code 0 yields a displayable error,
                // any other code, for example 500, a fatal one that logs the user out when passed
                // to the controller-based handle.
                if (xmlEx.code == 0) {
                    return new DisplayableException(xmlEx, xmlEx.getMessage());
                } else {
                    return new EcatcherFatalException(xmlEx, xmlEx.getMessage());
                }
            }

        }

        if (e instanceof DisplayableException) {
            return (DisplayableException) e;

        }

        return new EcatcherFatalException(e);
    }

    public static void handle(IController controller, Logger logger, Throwable e) {
        mainFrameStatic = controller.getMainFrame();
        handle(mainFrameStatic, controller, logger, e);

    }

    public static void handle(final Component parent, final IController controller, Logger logger,
                              final Throwable e) {
        // Logs every handled exception at debug and error level before any dialog is shown,
        // whatever its type.
        logger.debug("Exeption Handled :", e);
        logger.error("Exeption Handled :" + e.getLocalizedMessage(), e);

        if (isDisplayable(e)) {
            // A controller reporting masked exceptions suppresses the dialog; the error is still
            // logged.
            if (!controller.isMaskedException()) {
                ErrorManager.display(parent, (Exception) e);
            }
        }

        // Fatal errors are not masked: the controller logs out first, then the message is shown
        // with a null parent, so mainFrameStatic is its parent; both steps run together on the
        // event thread.
        if (isFatalError(e)) {

            if (SwingUtilities.isEventDispatchThread()) {
                controller.logout();
                DisplayException((Exception) e);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        controller.logout();
                        DisplayException((Exception) e);
                    }
                });
            }

        }
    }

    /**
     * Shows displayable errors only; fatal and other exceptions are just logged, with no logout.
     * The display may be queued, so logging can happen before the dialog appears.
     */
    public static void handle(Logger logger, Throwable e) {

        if (isDisplayable(e)) {
            ErrorManager.display(e);
        }

        logger.debug("", e);
        logger.error(e.getLocalizedMessage());
    }

    public static void handle(Component parent, Logger logger, Throwable e) {

        if (isDisplayable(e)) {
            ErrorManager.display(parent, e);
        }

        logger.debug("", e);
        logger.error(e.getLocalizedMessage());
    }
}
