/*
 * Copies the payment URL of the selected package to the system clipboard, then marks the URL as
 * opened on the wizard controller, which starts polling for a new payment. A URL that cannot be
 * parsed is only logged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action to copy paypal URL to clipboard
 */
public class CopyPaypalUrlAction extends AbstractAction {

    private static final Logger logger = LogManager.getLogger(CopyPaypalUrlAction.class);
    private final WizardNewPaymentController wizardController;

    /**
     * Class constructor
     *
     * @param wizardController the wizard controller
     */
    public CopyPaypalUrlAction(WizardNewPaymentController wizardController) {

        super(Messages.getString("WizardNewPayment.Paypal.CopyUrl"));
        this.wizardController = wizardController;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        try {
            URI payPalURL = wizardController.getPayPalURL();


            // The ASCII form of the URI is copied, so any non-ASCII characters appear
            // percent-encoded in the clipboard text.
            StringSelection stringSelection = new StringSelection(payPalURL.toASCIIString());
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);

            // Reached only after the clipboard is set. The info page checks this flag before
            // moving on, and setting it to true starts the background polling for a new
            // transaction.
            wizardController.setUrlOpened(true);

        } catch (MalformedURLException ex) {
            logger.error("Error decoding paypal URL", ex);
        }

    }
}
