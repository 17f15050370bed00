/*
 * Shows the reports page. When a controller is given as context, the page rebuilds its central
 * panel with the current-month download section on top and the list of past reports below. The
 * reports collection and the account currency are read from the controller's model at that moment
 * and handed to ReportsSectionPane. The prefetcher reads the reports and the current contract from
 * the model, and the page's only action is a back action tied to the controller.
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
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * The page listing the reports of the user's account.
 */
public class ReportsPage extends MenuFrame {

	public final static String PAGE_NAME = "REPORTS_PAGE";

	protected IController controller;
	protected ActivityPage.ActivitySubject activitySubject;
	protected Set<Integer> selectedIds;

	private final JPanel mainPanel = new JPanel();

	public ReportsPage() {
		super(Messages.getString("Reports.Title"));
		this.add(mainPanel, BorderLayout.CENTER);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		// The context must be an IController; any other object makes this cast throw before
		// anything is displayed.
		this.controller = (IController) context;
		// displayInfo reads the controller field just assigned, so the assignment has to come
		// first.
		displayInfo();
	}

	private void displayInfo() throws EcatcherFatalException, DisplayableException {

		final IModel model = controller.getModel();
		final IFinancial financialModel = model.getFinancialModel();
		final String currency = model.getAccountModel().getCurrency();

		// Clears the previous content so that calling setContext again replaces the sections
		// instead of stacking a second copy beneath them.
		this.mainPanel.removeAll();
		this.mainPanel.setLayout(new BorderLayout());
		this.mainPanel.setLayout(new GridBagLayout());

		// Current Month Reports
		Component currentReportPanel = new CurrentMonthSectionPane(controller).getContent();
		// The current-month row has vertical weight 0 and the reports row has 1.0, so all extra
		// height goes to the reports table while this row keeps its preferred height.
		this.mainPanel.add(currentReportPanel, new GBC(0, 0).setWeight(1.0, 0)
						.setAnchor(GBC.FIRST_LINE_START).setFill(GBC.BOTH).setInsets(10, 10, 10, 10));

		// Transactions
		Component reportsPanel = new ReportsSectionPane(controller, financialModel.getReports(), currency, this).getContent();
		this.mainPanel.add(reportsPanel, new GBC(0, 1).setWeight(1.0, 1.0)
						.setAnchor(GBC.FIRST_LINE_START).setFill(GBC.BOTH));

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
		// The back action looks up the controller each time it needs one, so it always uses the
		// controller stored by the latest setContext.
		AbstractAction backAction = new BackAction() {
			@Override
			protected IController getController() {
				return ReportsPage.this.getController();
			}
		};
		// Wrapped in an ArrayList because Arrays.asList returns a fixed-size list, which would
		// stop callers from adding more actions.
		return new ArrayList<>(Arrays.asList(backAction));
	}

	@Override
	public PageFrame.Prefetcher getPrefetcher() {
		// Calls both getters only for their effect on the model; the results are discarded and the
		// context is returned unchanged.
		return (context, model) -> {
			model.getFinancialModel().getReports();
			model.getContractModel().getCurrentContract();
			return context;
		};
	}

	@Override
	public String getButtonID() {
		return "accountAction";
	}

	@Override
	public String getHelpId() {
		return "ReportsPage";
	}

}
