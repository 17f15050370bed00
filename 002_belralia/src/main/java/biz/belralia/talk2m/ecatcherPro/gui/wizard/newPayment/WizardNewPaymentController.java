/*
 * Drives the five-page payment wizard. It holds the package list, the user's chosen package, and
 * the transactions and remaining credit captured before paying, against which
 * NewPaymentPollingWorker detects a new payment. Opening or copying the PayPal address starts
 * polling, and the worker's result goes through setSucceeded, which notifies observers. The
 * constructor's own observer advances the dialog on success. getNextPage decides the page order
 * from page names, and closing the dialog stops the worker.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.model.IObservable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * La classe controller du wizard de nouveau paiement
 */
public class WizardNewPaymentController extends WizardController implements IObservable {

	/** the Logger */
	private static final Logger logger = Logger.getLogger(WizardNewPaymentController.class);

	private final IController controller;
	private PaymentPackageInfo selectedPackage;
	private final PaymentPackageInfoList paymentPackages;
	/**
	 * This is null until polling reports a result, and callers check for null before unboxing it.
	 */
	private Boolean succeeded = null;
	private boolean urlOpened;
	private final List<TransactionInfo> initialTransactions;
	private final double initialRemainingCredit;
	private NewPaymentPollingWorker pollingWorker;
	/**
	 * notifyObservers is overridden to call setChanged first, since java.util.Observable otherwise
	 * skips notification when its changed flag is not set.
	 */
	private Observable observableSupport = new Observable() {

		@Override
		public void notifyObservers() {
			super.setChanged();
			super.notifyObservers();
		}
	};

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            the IController
	 * @param paymentPackages
	 *            the available payment packages
	 * @param initialTransactions
	 *            the transactions before the payment
	 * @param initialRemainingCredit
	 *            the remaining credit before the payment
	 */
	public WizardNewPaymentController(IController controller, PaymentPackageInfoList paymentPackages, List<TransactionInfo> initialTransactions, double initialRemainingCredit) {
		super();

		this.controller = controller;
		this.paymentPackages = paymentPackages;
		this.initialTransactions = initialTransactions;
		this.initialRemainingCredit = initialRemainingCredit;
		
		// A worker is created up front so that startPolling and stopPolling always have one to
		// test and call.
		pollingWorker = new NewPaymentPollingWorker(this);
		
		// observe and goto the next page when operation ended
		addObserver(new Observer() {
			
			@Override
			public void update(Observable o, Object arg) {
				// Checking for null first avoids unboxing a null Boolean; on success the dialog
				// moves past the current page without any user action.
				if ((isSucceeded() != null) && (isSucceeded())) {
					getWizardDialog().gotoNext();
				}
			}
		});
	}

	@Override
	public void addPages() {
		addPage(new WizardNewPaymentSelectPackage(this));
		addPage(new WizardNewPaymentPaypalInfo(this));
		addPage(new WizardNewPaymentProcessing(this));
		addPage(new WizardNewPaymentSuccess(this));
		addPage(new WizardNewPaymentFailed(this));

	}

	@Override
	public String getTitle() {
		return Messages.getString("WizardNewPayment.Title"); //$NON-NLS-1$
	}

	public IController getController() {
		return this.controller;
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page != null) {
			if (page.getPageName() == "PAYMENT_SELECTION") {
				return getPage(WizardNewPaymentPaypalInfo.PAGE_NAME);
			} else if (page.getPageName() == WizardNewPaymentPaypalInfo.PAGE_NAME) {
				if ((isSucceeded() != null) && (isSucceeded())) {
					// we have succeeded
					return getPage("PAYMENT_SUCCESS");
				} else {
					return getPage(WizardNewPaymentProcessing.PAGE_NAME);
				}
			} else if (page.getPageName() == WizardNewPaymentProcessing.PAGE_NAME) {
				if ((isSucceeded() != null) && (isSucceeded())) {
					// we have succeeded
					return getPage("PAYMENT_SUCCESS");
				} else {
					// we have failed
					return getPage(WizardNewPaymentFailed.PAGE_NAME);
				}
			} else {
				return null;
			}
		}
		return getPage("PAYMENT_SELECTION");
	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		// Only the PayPal info page can go back, to the selection page; every other page returns
		// null.
		if ((page != null) && (page.getPageName() == WizardNewPaymentPaypalInfo.PAGE_NAME)) {
			return getPage("PAYMENT_SELECTION");
		}
		return null;
	}

	public void setSelectedPackage(PaymentPackageInfo selectedPackage) {
		this.selectedPackage = selectedPackage;
	}

	public PaymentPackageInfo getSelectedPackage() {
		return selectedPackage;
	}

	public PaymentPackageInfoList getPaymentPackages() {
		return paymentPackages;
	}

	/**
	 * Returns null when no package is selected; a syntax error in the package's address is logged
	 * and rethrown as MalformedURLException.
	 */
	protected URI getPayPalURL() throws MalformedURLException {
		PaymentPackageInfo fundPackage = getSelectedPackage();
		if (fundPackage == null) {
			return null;
		} else {
			try {
				return new URI(fundPackage.getPaypalUrl());
			} catch (URISyntaxException e) {
				logger.error("Failed to build PayPal URL", e); //$NON-NLS-1$

				throw new MalformedURLException();
			}
		}
	}

	public Boolean isSucceeded() {
		return succeeded;
	}

	public void setSucceeded(boolean succeeded) {
		// A change is counted on the first result or when the value flips, so repeating a result
		// notifies nobody; for example, false followed by false fires only once.
		boolean changed = ((this.succeeded == null) || (this.succeeded != succeeded));

		this.succeeded = succeeded;

		if (changed) {
			observableSupport.notifyObservers();
		}
	}

	@Override
	public String getPerfomActionName() {
		return Messages.getString("WizardNewPayment.Action");
	}

	public void setUrlOpened(boolean urlOpened) {
		this.urlOpened = urlOpened;
		// Each call with true restarts the 15-minute window (900000 ms) with 5-second polls, even
		// when a worker is already running.
		if (urlOpened) {
			// start polling
			startPolling(15 * 60 * 1000, 5000);
		}
	}

	public boolean isUrlOpened() {
		return urlOpened;
	}

	public List<TransactionInfo> getInitialTransactions() {
		return initialTransactions;
	}

	public double getInitialRemainindCredit() {
		return initialRemainingCredit;
	}

	/**
	 * A finished SwingWorker cannot be executed again, so a new one replaces it; a running worker
	 * only gets new limits and is not executed twice.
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

	@Override
	public void setDialog(WizardDialog wizardDialog) {
		super.setDialog(wizardDialog);
		
		if (wizardDialog != null) {
			// Stopping on close lets the background loop end instead of polling until its deadline
			// after the dialog is gone.
			wizardDialog.addWindowListener(new WindowAdapter() {
				
				@Override
				public void windowClosed(WindowEvent e) {
					stopPolling();
				}
			});
		}
	}
	
	public NewPaymentPollingWorker getPollingWorker() {
		return pollingWorker;
	}

	@Override
	public void addObserver(Observer o) {
		observableSupport.addObserver(o);
	}

	@Override
	public void deleteObserver(Observer o) {
		observableSupport.deleteObserver(o);
	}
}
