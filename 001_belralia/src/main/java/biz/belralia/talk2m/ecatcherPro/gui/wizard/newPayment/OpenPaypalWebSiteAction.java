/*
 * Opens the selected package's payment URL as a web page, then marks the URL as opened on the
 * wizard controller, which starts polling for a new payment. A URL that cannot be parsed is only
 * logged, and the flag stays unchanged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action that open paypal web site
 */
public class OpenPaypalWebSiteAction extends AbstractAction {

	private static final Logger logger = LogManager.getLogger(OpenPaypalWebSiteAction.class);
    private final WizardNewPaymentController wizardController;

    /**
     * Class constructor
     *
     * @param wizardController the wizard controller
     */
    public OpenPaypalWebSiteAction(WizardNewPaymentController wizardController) {

        super(Messages.getString("WizardNewPayment.Paypal.OpenPayPal"));
        this.wizardController = wizardController;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {

        try {
            URI payPalURL = wizardController.getPayPalURL();

            JUrlLabel.openWebpage(payPalURL);

            // Set after the open call returns, so the info page's gotoNext check passes.
            wizardController.setUrlOpened(true);

        } catch (MalformedURLException ex) {
            logger.error("Error decoding paypal URL", ex);
        }

    }
}
