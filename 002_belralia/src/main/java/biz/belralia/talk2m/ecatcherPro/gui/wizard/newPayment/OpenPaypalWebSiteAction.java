/*
 * Opens the chosen package's PayPal address through JUrlLabel.openWebpage, then flags the address
 * as opened on the controller, which starts polling for the payment; an address that cannot be
 * parsed is logged and the flag stays unchanged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Action qui ouvre le site payPal.
 */
public class OpenPaypalWebSiteAction extends AbstractAction {

	/** the logger. */
	private static final Logger logger = Logger.getLogger(OpenPaypalWebSiteAction.class);
	
	private final WizardNewPaymentController wizardController;

	public OpenPaypalWebSiteAction(WizardNewPaymentController wizardController) {
		super(Messages.getString("WizardNewPayment.Paypal.OpenPayPal"));
		this.wizardController = wizardController;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			URI payPalURL = wizardController.getPayPalURL();
			JUrlLabel.openWebpage(payPalURL);
			// Setting the flag lets the PayPal info page move on and restarts a 15-minute poll
			// with a 5-second delay.
			wizardController.setUrlOpened(true);
		} catch (MalformedURLException ex) {
			logger.error("Error decoding paypal URL", ex);
		}
	}

}
