package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController;
import biz.belralia.talk2m.ecatcherPro.model.IListenable;
import biz.belralia.utils.gui.wizard.AbstractWizardDialog;
import biz.belralia.utils.gui.wizard.IWizardPage;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.SwingWorker;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard controller for new payment
 */
public class WizardNewPaymentController
        extends ECatcherWizardController
        implements IListenable {
    private static final Logger logger = LogManager.getLogger(WizardNewPaymentController.class);

    private final IController controller;

    private PaymentPackageInfo selectedPackage;

    private final PaymentPackageInfoList paymentPackages;

    /**
     * Three states: null until polling reports, then true (payment detected) or false (timed out
     * or stopped).
     */
    private Boolean succeeded = null;

    private boolean urlOpened;

    /**
     * Snapshot taken before payment. The polling worker compares current transactions and credit
     * against it.
     */
    private final List<TransactionInfo> initialTransactions;

    private final double initialRemainingCredit;

    private NewPaymentPollingWorker pollingWorker;

    @Getter
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * Constructor
     *
     * @param controller the main controller
     * @param paymentPackages list of payment packages
     * @param initialTransactions Initial transaction list (to check for new payment)
     * @param initialRemainingCredit Remaining credit before payment
     */
    public WizardNewPaymentController(IController controller, PaymentPackageInfoList paymentPackages, List<TransactionInfo> initialTransactions, double initialRemainingCredit) {

        this.controller = controller;
        this.paymentPackages = paymentPackages;
        this.initialTransactions = initialTransactions;
        this.initialRemainingCredit = initialRemainingCredit;
        // The worker is created up front so startPolling can inspect its state. It only runs once
        // the URL is opened.
        pollingWorker = new NewPaymentPollingWorker(this);
    }



    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.ECatcherWizardController#addPages()
     */
    @Override
    public void addPages() {

        // Pages are registered by name. The literal names used in getNextPage and getPreviousPage
        // must match the names these pages register.
        addPage(new WizardNewPaymentSelectPackage(this));
        addPage(new WizardNewPaymentPaypalInfo(this));
        addPage(new WizardNewPaymentProcessing(this));
        addPage(new WizardNewPaymentSuccess(this));
        addPage(new WizardNewPaymentFailed(this));

    }

    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.utils.gui.wizard.AbstractWizardController#getTitle()
     */
    @Override
    public String getTitle() {

        return Messages.getString("WizardNewPayment.Title");
    }

    /**
     * Accessor for controller
     *
     * @return the main controller
     */
    public IController getController() {

        return controller;
    }

    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.utils.gui.wizard.AbstractWizardController#getNextPage(biz.belralia.utils.gui
     * .wizard.IWizardPage)
     */
    @Override
    public IWizardPage getNextPage(IWizardPage page) {

        if (page != null) {
            // Flow: selection, then PayPal info, then success if polling already found the
            // payment, otherwise processing, then success or failed.
            if ("PAYMENT_SELECTION".equals(page.getPageName())) {
                return getPage(WizardNewPaymentPaypalInfo.PAGE_NAME);

            } else if (WizardNewPaymentPaypalInfo.PAGE_NAME.equals(page.getPageName())) {
                if (isSucceeded() != null && isSucceeded()) {
                    return getPage("PAYMENT_SUCCESS");

                } else {
                    return getPage(WizardNewPaymentProcessing.PAGE_NAME);
                }

            } else if (WizardNewPaymentProcessing.PAGE_NAME.equals(page.getPageName())) {
                if (isSucceeded() != null && isSucceeded()) {
                    return getPage("PAYMENT_SUCCESS");

                } else {
                    return getPage(WizardNewPaymentFailed.PAGE_NAME);
                }
            } else {
                return null;
            }

        } else {
            // A null page means the wizard is starting.
            return getPage("PAYMENT_SELECTION");
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see biz.belralia.utils.gui.wizard.AbstractWizardController#getPreviousPage(biz.belralia.utils.
     * gui.wizard.IWizardPage)
     */
    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {

        // Only the PayPal info page can go back. Processing and result pages have no previous
        // page.
        if (page != null && WizardNewPaymentPaypalInfo.PAGE_NAME.equals(page.getPageName())) {
            return getPage("PAYMENT_SELECTION");

        } else {
            return null;
        }

    }

    /**
     * Set selected package
     *
     * @param selectedPackage the selected package
     */
    public void setSelectedPackage(PaymentPackageInfo selectedPackage) {

        this.selectedPackage = selectedPackage;
    }

    /**
     * Accessor for selected package
     *
     * @return the selected package
     */
    public PaymentPackageInfo getSelectedPackage() {

        return selectedPackage;
    }

    /**
     * Accessor for payment package list
     *
     * @return list of payment packages
     */
    public PaymentPackageInfoList getPaymentPackages() {

        return paymentPackages;
    }

    /**
     * Get paypal URL
     *
     * @return the paypal URL, null if no selected package
     * @throws MalformedURLException if URL is malformed
     */
    protected URI getPayPalURL() throws MalformedURLException {

        PaymentPackageInfo fundPackage = getSelectedPackage();

        if (fundPackage == null) {
            return null;
        }

        // A URISyntaxException is turned into MalformedURLException, so callers catch one type.
        // The cause is only logged.
        try {
            return new URI(fundPackage.getPaypalUrl());

        } catch (URISyntaxException e) {

            logger.error("Failed to build PayPal URL", e);
            throw new MalformedURLException();
        }
    }

    /**
     * Accessor for succeeded flag
     *
     * @return succeeded flag
     */
    public Boolean isSucceeded() {

        return succeeded;
    }

    /**
     * Set succeeded flag.
     *
     * @param succeeded true if succeeded
     */
    public void setSucceeded(boolean succeeded) {

        // The first result always notifies, even when it is false, so a waiting processing page
        // wakes up.
        boolean changed = this.succeeded == null || this.succeeded != succeeded;
        this.succeeded = succeeded;
        // Notify update only if has changed
        if (changed) {
            notifyListeners();
        }
    }

    /**
     * Get to label perform action button i.e. (Add, Remove)
     *
     * @return the label
     */
    public String getPerfomActionName() {

        return Messages.getString("WizardNewPayment.Action");
    }

    /**
     * Mark url opened
     *
     * @param urlOpened true if url opened
     */
    public void setUrlOpened(boolean urlOpened) {

        this.urlOpened = urlOpened;

        if (urlOpened) {
            // Poll for up to 15 minutes, checking every 5 seconds.
            startPolling(15 * 60 * 1000, 5 * 1000);
        }
    }

    /**
     * Check if url opened
     *
     * @return true if url opened
     */
    public boolean isUrlOpened() {

        return urlOpened;
    }

    /**
     * Accessor for the initial transaction list
     *
     * @return the transactions known before payment
     */
    public List<TransactionInfo> getInitialTransactions() {

        return initialTransactions;
    }

    /**
     * Accessor for the initial remaining credit
     *
     * @return the remaining credit before payment
     */
    public double getInitialRemainindCredit() {

        return initialRemainingCredit;
    }

    /**
     * Synchronized so concurrent callers share one worker. A SwingWorker runs only once, so a
     * finished one is replaced. A running one only gets new limits and is woken.
     */
    synchronized void startPolling(long maxWaitTime, long pollingDelay) {
        if (pollingWorker.getState() == SwingWorker.StateValue.DONE) {
            pollingWorker = new NewPaymentPollingWorker(this);
        }
        pollingWorker.setMaxWaitTime(maxWaitTime, pollingDelay);
        if (pollingWorker.getState() != SwingWorker.StateValue.STARTED) {
            pollingWorker.execute();
        }
    }

    private synchronized void stopPolling() {
        pollingWorker.stop();
    }


    /* (non-Javadoc)
     * @see biz.belralia.utils.gui.wizard.AbstractWizardController#setDialog(biz.belralia.utils.gui.wizard.AbstractWizardDialog)
     */
    @Override
    public void setDialog(AbstractWizardDialog wizardDialog) {

        super.setDialog(wizardDialog);

        if (wizardDialog != null) {
            // Closing the dialog stops the worker, so it no longer queries transactions once the
            // wizard is gone.
            wizardDialog.addWindowListener(new WindowAdapter() {

                /* (non-Javadoc)
                 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
                 */
                @Override
                public void windowClosed(WindowEvent e) {

                    stopPolling();
                }
            });
        }
    }



}
