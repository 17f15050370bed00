/*
 * Polls the financial model in the background until it shows a new transaction with a changed
 * remaining credit, until stop() is called, or until the allowed time runs out. The true or false
 * outcome is then passed to the wizard controller. The controller starts the worker and may call
 * setMaxWaitTime while it runs to reset the deadline and the delay. Both that method and stop()
 * wake the waiting loop through the shared lock object.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class NewPaymentPollingWorker extends SwingWorker<Boolean, Boolean> {

    /**
     * the Logger
     */
    private static final Logger logger = Logger.getLogger(NewPaymentPollingWorker.class);

    private final WizardNewPaymentController wizardController;
    private final Object synchroObject = new Object();

    /**
     * The default deadline is 15 minutes in milliseconds (900000), which setMaxWaitTime replaces.
     */
    private long maxWaitTime = 15 * 60 * 1000;
    private boolean stop = false;
    private long startTime = -1;
    /**
     * This stays 0 until setMaxWaitTime is called, and Object.wait(0) waits until a notify arrives
     * instead of timing out.
     */
    private long pollingDelay;

    public NewPaymentPollingWorker(WizardNewPaymentController wizardController) {
        this.wizardController = wizardController;
    }

    @Override
    protected Boolean doInBackground() throws Exception {

        startTime = System.currentTimeMillis();

        // The deadline is measured from startTime, which setMaxWaitTime also resets, so each call
        // restarts the window.
        while (!stop && (System.currentTimeMillis() - startTime < maxWaitTime)) {
            if (checkNewTransaction()) {
                return true;
            } else {
                synchronized (synchroObject) {
                    synchroObject.wait(pollingDelay);
                }
            }
        }
        return false;
    }

    public void stop() {
        synchronized (synchroObject) {
            stop = true;
            synchroObject.notifyAll();
        }
    }

    protected void done() {
        try {
            // This runs on the event dispatch thread after the loop ends; a timeout or stop yields
            // false, which the controller records as a failed payment.
            wizardController.setSucceeded(get());
        } catch (InterruptedException | ExecutionException e) {
            logger.error("Error while checking for a new transaction", e);
        }
    }

    private boolean checkNewTransaction() {
        try {
            List<TransactionInfo> transactions = wizardController.getController().getModel().getFinancialModel().getTransactions(false);
            
            // check on transactions
            if (transactions.size() == wizardController.getInitialTransactions().size()) {
                // no new transactions
                return false;
            }
            
            // check on remaining credit
            double remainingCredit = wizardController.getController().getModel().getFinancialModel().getRemainingCredit(false);
            // A new transaction counts only if the remaining credit also differs from the value
            // saved before the wizard opened.
            return wizardController.getInitialRemainindCredit() != remainingCredit;
            
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while checking for new transactions", e);
        }

        return false;
    }

    public void setMaxWaitTime(long maxWaitTime, long pollingDelay) {
        this.maxWaitTime = maxWaitTime;
        this.pollingDelay = pollingDelay;
        startTime = System.currentTimeMillis();
        
        if (getState() == StateValue.STARTED) {
            synchronized (synchroObject) {
                synchroObject.notifyAll();
            }
        }
    }
}
