package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Page dispalyed when processing add payment
 */
public class WizardNewPaymentProcessing extends PerformingWizardPage {

    private static final Logger logger = LogManager.getLogger(WizardNewPaymentProcessing.class);
    public static final String PAGE_NAME = "PAYMENT_PROCESSING";

    private final WizardNewPaymentController wizardController;

    /**
     * Lock shared between the property listener and the wait in performOperation.
     */
    private Object synchroObject = new Object();

    /**
     * Class constructor
     *
     * @param wizardController the wizard controller
     */
    public WizardNewPaymentProcessing(WizardNewPaymentController wizardController) {

        super(wizardController, PAGE_NAME, Messages.getString("CommonText.WaitPayPal"));

        this.wizardController = wizardController;

        setDescription(Messages.getString("CommonText.WaitPayPal"));

    }

    /**
     * Wait for the payment to be detected
     *
     * @return true if succeeded, false otherwise
     * @see biz.belralia.utils.gui.wizard.PerformingWizardPage#performOperation()
     */
    @Override
    protected boolean performOperation() throws Exception {

        // Start waiting for 30 seconds and check every 2 seconds for a new transaction
        wizardController.startPolling(30 * 1000, 2 * 1000);
        // Wake up as soon as the payment result changes
        wizardController.addPropertyChangeListener((e) -> {
            // Any controller property change wakes the wait below. The outcome is read from the
            // controller afterwards.
            synchronized (synchroObject) {
                synchroObject.notifyAll();
            }
        });
        try {
            synchronized (synchroObject) {
                // Waits at most 30 s, matching the polling window. A timeout is not an error: a
                // null or false result leads to the failed page.
                synchroObject.wait(30 * 1000);
            }
        } catch (Exception e) {
            // An interrupted wait is only logged. The current result is still returned.
            logger.error("Error while waiting for new transaction", e);
        }
        // Check result
        return wizardController.isSucceeded() != null && wizardController.isSucceeded();

    }

    /* (non-Javadoc)
     * @see biz.belralia.utils.gui.wizard.WizardPage#getHelpId()
     */
    @Override
    public String getHelpId() {

        return "Wizard.NewPayment.Perform";
    }
    
    
}
