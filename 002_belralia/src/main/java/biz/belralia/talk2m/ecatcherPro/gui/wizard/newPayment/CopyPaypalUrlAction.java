/*
 * Copies the PayPal address of the package chosen in the payment wizard to the system clipboard,
 * then marks the address as opened on the controller, which starts the background polling for the
 * payment; an address that cannot be parsed is only logged.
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

import org.apache.log4j.Logger;

/**
 * Action qui copie l'url PayPal dans le presse-papiers
 */
public class CopyPaypalUrlAction extends AbstractAction {

	/** the logger. */
	private static final Logger logger = Logger.getLogger(CopyPaypalUrlAction.class);
	
	private final WizardNewPaymentController wizardController;

	public CopyPaypalUrlAction(WizardNewPaymentController wizardController) {
		super(Messages.getString("WizardNewPayment.Paypal.CopyUrl"));
		this.wizardController = wizardController;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			URI payPalURL = wizardController.getPayPalURL();
			//need to store the link to the clipboard
			StringSelection stringSelection = new StringSelection(payPalURL.toASCIIString());
			Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Passing null as the owner means no callback arrives when another program later
			// replaces the clipboard contents.
			clpbrd.setContents(stringSelection, null);
			
			wizardController.setUrlOpened(true);
		} catch (MalformedURLException ex) {
			logger.error("Error decoding paypal URL", ex);
		}
	}

}
