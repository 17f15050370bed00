/*
 * Waiting page that follows the PayPal info page while no result is known. performOperation
 * restarts polling with a 30-second window and a 2-second delay, then blocks for up to 30 seconds
 * until the controller notifies a result. It returns true only when the controller has recorded
 * success.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class WizardNewPaymentProcessing extends PerformingWizardPage {

	/** the Logger */
	private static final Logger logger = Logger.getLogger(WizardNewPaymentProcessing.class);

	/** the name of the page */
	public static final String PAGE_NAME = "PAYMENT_PROCESSING"; //$NON-NLS-1$

	private final WizardNewPaymentController wizardController;
	private Object synchroObject = new Object();

	/**
	 * Constructor.
	 * 
	 * @param wizardController
	 */
	public WizardNewPaymentProcessing(WizardNewPaymentController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("CommonText.WaitPayPal"));

		this.wizardController = wizardController;

		setDescription(Messages.getString("CommonText.WaitPayPal")); //$NON-NLS-1$
	}

	@Override
	protected boolean performOperation() throws Exception {

		wizardController.startPolling(30 * 1000, 2000);

		// The observer only wakes the wait below; it is registered after polling starts, so a
		// result notified in between is still caught by the final isSucceeded check.
		wizardController.addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				synchronized (synchroObject) {
					synchroObject.notifyAll();
				}
			}
		});

		try {
			synchronized (synchroObject) {
				synchroObject.wait(30 * 1000);
			}
		} catch (Exception e) {
			logger.error("Error while waiting for new transaction", e); //$NON-NLS-1$
		}

		return ((wizardController.isSucceeded() != null) && wizardController.isSucceeded());
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewPayment.Perform";
	}
}
