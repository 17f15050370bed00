/*
 * Shows the account's downloadable reports. setContext stores the controller, and displayInfo
 * reads the reports list and the account currency from the model, then replaces the main panel's
 * content with the panel of a new ReportsSectionPane. The prefetcher loads the reports and the
 * current contract ahead of display and hands the context back unchanged, and the back action
 * reaches the controller through this page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.reports;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.BackAction;
import biz.belralia.talk2m.ecatcherPro.model.IFinancial;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Displays a page where users can download PDF, XML or CSV reports.
 */
public class ReportsPage extends MenuFrame {

	public static final String PAGE_NAME = "REPORTS_PAGE"; //$NON-NLS-1$
	private static final Logger logger = Logger.getLogger(ReportsPage.class);

	protected IController controller;

	protected ActivityPage.ActivitySubject activitySubject;
	protected Set<Integer> selectedIds;
	private final JPanel mainPanel = new JPanel();


	public ReportsPage() {
		super(Messages.getString("Reports.Title")); //$NON-NLS-1$
		add(mainPanel, BorderLayout.CENTER);
	}


	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(final Object context)
			throws EcatcherFatalException, DisplayableException {
		// The context must be an IController, otherwise the cast throws; each call rebuilds the
		// panel.
		controller = (IController) context;
		displayInfo();
	}

	private void displayInfo() throws EcatcherFatalException,
			DisplayableException {
		final IModel model = controller.getModel();
		final IFinancial financialModel = model.getFinancialModel();
		final String currency = model.getAccountModel().getCurrency();
		// Clearing the panel before adding the new section pane keeps repeated setContext calls
		// from stacking several report tables.
		mainPanel.removeAll();
		mainPanel.setLayout(new BorderLayout());
		final Component reportsPanel = new ReportsSectionPane(controller,
				financialModel.getReports(), currency).getContent();
		mainPanel.add(reportsPanel, BorderLayout.CENTER);
	}

	@Override
	public Object getContext() {
		return controller;
	}

	public IController getController() {
		return controller;
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		// The shared BackAction takes its controller from getController, so this override points
		// it at the controller of this page.
		final BackAction backAction = new BackAction() {

			@Override
			protected IController getController() {
				return ReportsPage.this.getController();
			}
		};
		return new ArrayList<>(
				Arrays.asList(backAction));
	}

	@Override
	public PageFrame.Prefetcher getPrefetcher() {
		return new PageFrame.Prefetcher() {

			@Override
			public Object prefetch(final Object context, final IModel model)
					throws EcatcherFatalException, DisplayableException {
				// Both results are discarded; the calls only make the model load reports and the
				// contract before the page is shown. The context is returned as it was given.
				model.getFinancialModel().getReports();
				model.getContractModel().getCurrentContract();
				return context;
			}
		};
	}

	@Override
	public String getButtonID() {
		return "accountAction"; //$NON-NLS-1$
	}

	@Override
	public String getHelpId() {
		return "ReportsPage";
	}
}
