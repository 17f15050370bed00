/*
 * Polls the financial model in the background until a new payment shows up, the time limit passes
 * or stop() is called, then passes the boolean result to the wizard controller. Between checks the
 * loop sleeps on a shared monitor, so stop() and setMaxWaitTime() can wake it early.
 * setMaxWaitTime() also supplies the polling delay, which otherwise stays 0, and wait(0) blocks
 * until notified, so it is called before the worker starts.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Worker that wait for a new transaction (after a payment by the user)
 */
public class NewPaymentPollingWorker extends SwingWorker<Boolean, Boolean> {
    private static final Logger logger = LogManager.getLogger(NewPaymentPollingWorker.class);

    private final WizardNewPaymentController wizardController;

    private final Object synchroObject = new Object();

    /**
     * The default limit is 15 minutes in milliseconds (15 * 60 * 1000 = 900000); setMaxWaitTime
     * replaces it.
     */
    private long maxWaitTime = 15 * 60 * 1000;

    private boolean stop = false;

    private long startTime = -1;

    private long pollingDelay;

    /**
     * Constructor
     *
     * @param wizardController the wizard controller
     */
    public NewPaymentPollingWorker(WizardNewPaymentController wizardController) {
        this.wizardController = wizardController;
    }


    /**
     * Both the count change and the credit change are needed. For example, with 3 initial
     * transactions and credit 10.0, a result of 4 transactions with credit 25.0 returns true,
     * while 4 transactions with credit still 10.0 returns false. Model errors are logged and
     * treated as no payment yet.
     */
    private boolean checkNewTransaction() {

        try {
            List<TransactionInfo> transactions = wizardController.getController().getModel().getFinancialModel().getTransactions(false);
            if (transactions.size() != wizardController.getInitialTransactions().size()) {
                double remainingCredit = wizardController.getController().getModel().getFinancialModel().getRemainingCredit(false);
                return wizardController.getInitialRemainindCredit() != remainingCredit;
            }

            return false;

        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while checking for new transactions", e);
            return false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Boolean doInBackground() throws Exception {

        startTime = System.currentTimeMillis();
        while (!stop && System.currentTimeMillis() - startTime < maxWaitTime) {

            if (checkNewTransaction()) {
                return true;

            }

            synchronized (synchroObject) {
                // The timed wait sets the pace of polling, and a notify from stop() or
                // setMaxWaitTime() ends it early so the loop condition is checked again at once.
                synchroObject.wait(pollingDelay);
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

    @Override
    protected void done() {

        try {
            wizardController.setSucceeded(get());

        } catch (InterruptedException | ExecutionException e) {
            logger.error("Error while checking for a new transaction", e);
        }
    }

    public void setMaxWaitTime(long maxWaitTime, long pollingDelay) {
        this.maxWaitTime = maxWaitTime;
        this.pollingDelay = pollingDelay;
        // Resetting startTime restarts the time window, so a running loop measures the new limit
        // from this call.
        startTime = System.currentTimeMillis();

        // If already started, trigger check
        if (getState() == StateValue.STARTED) {
            synchronized (synchroObject) {
                synchroObject.notifyAll();
            }
        }
    }

}
