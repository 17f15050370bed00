/*
 * Final page of the payment wizard, which congratulates the user and, when it can, shows the
 * account's credit after payment. getComponent builds the panel on its first call and returns the
 * same instance afterwards, so the credit figure is read from the financial model at that moment
 * and is not refreshed later. If the credit or the currency cannot be read, the failure is logged
 * and the panel shows only the header and text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.DoneWizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * This page displays a done message.
 */
public class WizardNewPaymentSuccess extends DoneWizardPage {

	private static final Logger logger = Logger.getLogger(WizardNewPaymentSuccess.class);
	/** Identifier for this page. */

	public static final String PAGE_NAME = "PAYMENT_SUCCESS";
	private final WizardNewPaymentController wizardController;

	/** the panel showing the payment result to the user */
	private JPanel mainPanel = null;

	public WizardNewPaymentSuccess(WizardNewPaymentController wizardController) {
		// The controller is passed to DoneWizardPage and also kept here, so getComponent can reach
		// the application models.
		super(wizardController, PAGE_NAME, Messages.getString("CommonText.Congrats"));
		this.wizardController = wizardController;

	}

	@Override
	public Component getComponent() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			JLabel header = new JLabel(Messages.getString("WizardNewPayment.Done.Header"), JLabel.CENTER);
			// Derives a bold version of the look-and-feel's default label font, so the header
			// stands out without changing size.
			header.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
			// Header and text sit in rows 0 and 1 of a single column; horizontal fill with
			// centered label alignment keeps them centered across the panel width.
			mainPanel.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setInsets(10));
			JLabel textLabel = new JLabel(Messages.getString("WizardNewPayment.Done.Text"), JLabel.CENTER);
			mainPanel.add(textLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER).setWeight(0, 0).setInsets(10));
			try {
				// Credit and currency are both fetched before anything is added for row 2, so if
				// either call throws, no partial credit line appears.
				double remainingCredit = wizardController.getController().getModel().getFinancialModel()
						.getRemainingCredit(true);
				String currency = wizardController.getController().getModel().getAccountModel().getCurrency();
				// The amount and the currency fill the placeholders of the localized credit
				// message.
				String creditText = Messages.getFormatedMessage("WizardNewPayment.Done.Credit", remainingCredit,
						currency);
				JLabel creditLabel = new JLabel(creditText, JLabel.CENTER);
				mainPanel.add(creditLabel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL)
						.setAnchor(GridBagConstraints.CENTER).setWeight(1, 0).setInsets(10));
			} catch (DisplayableException | EcatcherFatalException e) {
				logger.error("Failed to retrieve new remaining credit", e);
			}
		}
		return mainPanel;
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewPayment.Success";
	}

}
