/*
 * Builds a Swing panel that shows the current contract's terms next to the previous contract's
 * values, with the rows chosen by the contract's type string. The constructor fills a highlighted
 * summary box and a details grid inside one GridBagLayout panel, passing every row through
 * addInfoLine. addInfoLine puts each label and value pair on the next free row and hands the
 * previous value to an annotated label. getChangeContractActionOrMessage decides whether the pane
 * ends with a button that opens the change-contract wizard, an explanatory text, or nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.contract;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract.WizardChangeContractTemplate;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.DateUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class ContractDetailSectionPane implements SectionPane {

    /**
     * Panel whose border and background come from the look-and-feel keys "HighlightBox.border" and
     * "HighlightBox.background", so the theme decides how the summary box looks.
     */
    public static class HighlightBox extends JPanel {

	public HighlightBox(LayoutManager layout) {
	    super(layout);
	    setBorder(UIManager.getBorder("HighlightBox.border"));
	    setBackground(UIManager.getColor("HighlightBox.background"));
	}

    }

    /**
     * Button action labelled from localized messages that hands off to the controller's
     * change-contract wizard; only getChangeContractActionOrMessage creates it.
     */
    public static class ChangeMaxNumberOfConnectionsAction extends AbstractAction {

	private final IController controller;

	public ChangeMaxNumberOfConnectionsAction(IController controller) {
	    super(Messages.getString("Contract.Details.ChangeConnections"));
	    this.controller = controller;
	}

	public void actionPerformed(ActionEvent e) {
	    controller.displayChangeContractWizard();
	}
    }

    public static final Logger logger = Logger.getLogger(ContractDetailSectionPane.class);

    /**
     * Current contract, read by the isGo, isProV1 and isProV2 checks; it is assigned before the
     * first of those checks runs.
     */
    private final ContractInfo contract;

    private final JPanel mainPanel;

    public ContractDetailSectionPane(IController controller, ContractInfo currentContract, ContractInfo previousContract, String currency) {
	mainPanel = new JPanel();

	this.contract = currentContract;

	// With no previous contract, each row compares the current contract with itself, and the
	// previous-value getters below never run on null.
	if (previousContract == null)
	    previousContract = currentContract;

	mainPanel.setBorder(UIManager.getBorder("Section.border"));
	mainPanel.setOpaque(true);
	mainPanel.setBackground(UIManager.getColor("Section.background"));

	mainPanel.setLayout(new GridBagLayout());

	// Summary line
	JPanel summaryPanel = new HighlightBox(new GridBagLayout());
	// Grid plan: summary box in row 0, details in row 1, then either a message in row 2 or a
	// button in column 1 spanning rows 1 and 2.
	mainPanel.add(summaryPanel, new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1, 0).setInsets(20, 50, 25, 0));

	addInfoLine(summaryPanel, Messages.getString("Contract.Details.Type"), contract.getType(), null);
	
	if (isProV2()) {
	    addInfoLine(summaryPanel, Messages.getString("Contract.Details.NbConcurrentConnections"), contract.getNbConcurrentConnection() + "",
		    previousContract.getNbConcurrentConnection() + "");
	    // The value shows the unit price and the total, which is unit price times connection
	    // count; for example, 10 per connection with 5 connections shows 10 and 50 in the given
	    // currency.
	    addInfoLine(
		    summaryPanel,
		    Messages.getString("Contract.Details.PricePerConcurrentConnection"),
		    Messages.getFormatedMessage("Contract.Details.PricePerConcurrentConnection.Value", TextUtils.formatCurrency(contract.getPricePerUser(), currency),
			    TextUtils.formatCurrency(
				    contract.getPricePerUser()
					    * contract.getNbConcurrentConnection(), currency)),
		    Messages.getFormatedMessage("Contract.Details.PricePerConcurrentConnection.Value", TextUtils.formatCurrency(previousContract.getPricePerUser(), currency),
			    TextUtils.formatCurrency(previousContract.getPricePerUser()
				    * previousContract.getNbConcurrentConnection(), currency)));
	}

	// The same four Pro v1 rows are added to the details panel further down.
	if (isProV1()) {
	    addInfoLine(summaryPanel, Messages.getString("Contract.Details.MinUser"), contract.getMinUser() + "", null);
	    addInfoLine(summaryPanel, Messages.getString("Contract.Details.MinEwon"), contract.getMinEwon() + "", null);
	    addInfoLine(summaryPanel, Messages.getString("Contract.Details.PricePerEwon"), TextUtils.formatCurrency(contract.getPricePerEwon(), currency), null);
	    addInfoLine(summaryPanel, Messages.getString("Contract.Details.MaxTrafficPerEwon"), TextUtils.formatBytes(contract.getMaxTrafficPerEwon()), null);
	}

	
	Date noChangeTerm = null;

	// Details
	JPanel detailsPanel = new JPanel(new GridBagLayout());
	mainPanel.add(detailsPanel, new GBC(0, 1).setAnchor(GridBagConstraints.FIRST_LINE_START).setWeight(1, 0).setInsets(0, 15, 10, 0));
	addInfoLine(detailsPanel, Messages.getString("Contract.Details.StartDate"), formatDate(contract.getStartdate()), formatDate(previousContract.getStartdate()));

	addInfoLine(detailsPanel, Messages.getString("Contract.Details.PricePerSms"), TextUtils.formatCurrency(contract.getPricePerSms(), currency),
		TextUtils.formatCurrency(previousContract.getPricePerSms(), currency));

	addInfoLine(detailsPanel, Messages.getString("Contract.Details.PricePerMail"), TextUtils.formatCurrency(contract.getPricePerEmail(), currency),
		TextUtils.formatCurrency(previousContract.getPricePerEmail(), currency));

	if (isProV2()) {
	    addInfoLine(detailsPanel, Messages.getString("Contract.Details.MaxTrafficPerConcurrentConnection"),
		    TextUtils.formatBytes(contract.getMaxTrafficPerConcurrentConnection()), TextUtils.formatBytes(previousContract.getMaxTrafficPerConcurrentConnection()));

	    // currentContract is the same object as the contract field; this row appears only when the
	    // contract has a limitation date.
	    noChangeTerm = currentContract.getCurrentLimitationDate();
	    if (noChangeTerm != null) {
		addInfoLine(detailsPanel, Messages.getString("Contract.Details.NoChangeTerm"), formatDate(noChangeTerm), formatDate(previousContract.getCurrentLimitationDate()));
	    }
	}

	if (isProV1()) {
	    addInfoLine(detailsPanel, Messages.getString("Contract.Details.MinUser"), contract.getMinUser() + "", null);
	    addInfoLine(detailsPanel, Messages.getString("Contract.Details.MinEwon"), contract.getMinEwon() + "", null);
	    addInfoLine(detailsPanel, Messages.getString("Contract.Details.PricePerEwon"), TextUtils.formatCurrency(contract.getPricePerEwon(), currency), null);
	    addInfoLine(detailsPanel, Messages.getString("Contract.Details.MaxTrafficPerEwon"), TextUtils.formatBytes(contract.getMaxTrafficPerEwon()), null);
	}
	
	// The web connection count is a nullable Integer, and a null count leaves its row out.
	if (isProV1() || isProV2()) {
	    Integer nbWebConcurrentConnection = contract.getNbConcurrentWebConnection();
	    if (nbWebConcurrentConnection!=null) {
		addInfoLine(detailsPanel, Messages.getString("Contract.Details.NbConcurrentWebConnections"), nbWebConcurrentConnection + "", previousContract.getNbConcurrentWebConnection() + "");
	    }
	}
	
	// Free+ and any type not listed here get no additional-traffic row.
	if (isProV2() || isProV1() || isGo()) {
	    addInfoLine(
		    detailsPanel,
		    Messages.getString("Contract.Details.AdditionalTraffic"),
		    Messages.getFormatedMessage("Contract.Details.AdditionalTraffic.Value", TextUtils.formatBytes(contract.getAdditionalTrafficIncrement()),
			    TextUtils.formatCurrency(contract.getPricePerTrafficIncrement(), currency)),
		    Messages.getFormatedMessage("Contract.Details.AdditionalTraffic.Value", TextUtils.formatBytes(previousContract.getAdditionalTrafficIncrement()),
			    TextUtils.formatCurrency(previousContract.getPricePerTrafficIncrement(), currency)));
	}

	// The helper returns null, a String or an Action; any other type, like null, adds nothing.
	Object obj = getChangeContractActionOrMessage(controller);
	if (obj != null) {
	    GBC layoutConstraints;
	    if (obj instanceof String) {
		layoutConstraints = new GBC(0, 2).setWeight(1, 0).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(20, 15, 10, 0);
		mainPanel.add(new JLabel((String) obj), layoutConstraints);
	    } else if (obj instanceof Action) {
		layoutConstraints = new GBC(1, 1).setWeight(1, 0).setAnchor(GridBagConstraints.LAST_LINE_END).setInsets(20, 15, 10, 10).setSpan(1, 2);
		mainPanel.add(new JButton((Action) obj), layoutConstraints);
	    }
	}
    }

    /**
     * Dates are shown in the controller's time zone rather than the JVM default.
     */
    private static String formatDate(Date date) {
	return DateUtils.formatDate(date, Controller.getTimeZone());
    }

    /**
     * A null value drops the whole row, while a null previous value is still passed to the
     * annotated label. The row index assumes the container holds only pairs added here, two
     * components per row. For example, 6 existing components place the new pair on row 3.
     */
    private static void addInfoLine(Container container, String text, String value, String previousValue) {
	if (value == null)
	    return;
	int rowNb = container.getComponentCount() / 2;
	container.add(new JLabel(text), new GBC(0, rowNb).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(2, 0, 2, 0));
	WizardChangeContractTemplate.JModificationAnnotatedLabel l = new WizardChangeContractTemplate.JModificationAnnotatedLabel();
	l.setDefaultText(previousValue);
	l.setText(value);

	container.add(l, new GBC(1, rowNb).setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(2, 5, 2, 0));
    }

    /**
     * Type checks compare exact, case-sensitive strings, and a null type gives false.
     */
    private boolean isFreePlus(){
	return "Free+".equals(contract.getType());
    }
    
    private boolean isGo(){
	return "Go".equals(contract.getType());
    }
    
    private boolean isProV1(){
	return "Pro v1".equals(contract.getType());
    }
    
    private boolean isProV2(){
	return "Pro v2".equals(contract.getType());
    }

    public Component getContent() {
	return mainPanel;
    }

    /**
     * Always reports this section as not advanced.
     */
    public boolean isAdvanced() {
	return false;
    }

    /**
     * Reads the contract from the model rather than from a pane instance, so it can be called
     * statically. The checks run in this order: the contract must be "Pro v2", the user must be in
     * the admin group, credit must not be negative, and more than one template must exist. Only
     * when every check passes does it return the wizard action. Failing the first two checks, or
     * any exception, returns null, so no control is shown.
     */
    public static Object getChangeContractActionOrMessage(IController controller) {
	try {
	    ContractInfo currentContract = controller.getModel().getContractModel().getCurrentContract();
	    String contractType = currentContract.getType();

	    if (!"Pro v2".equals(contractType))
		return null;

	    // Check if member of admin group
	    PermissionManager pm = PermissionManager.instance(controller.getModel());
	    boolean allowed = pm.isMemberOfGroupAdmin(controller.getCurrentUser());
	    if (!allowed)
		return null;

	    try {
		// Check if credit negative
		double credit = controller.getModel().getFinancialModel().getRemainingCredit(true);

		// The message shows the negative balance in the account's currency, for example a credit
		// of -12.5.
		if (credit < 0) {
		    String currency = controller.getModel().getAccountModel().getCurrency();
		    return Messages.getFormatedMessage("Contract.Details.ChangeConnections.NoCredit", TextUtils.formatCurrency(credit, currency));
		}

		// check if it's possible to upgrade contract
		List<ContractTemplateInfo> contractTemplates = controller.getModel().getContractModel().getContractTemplates();
		// Zero or one template leaves nothing to switch to. The message then depends on whether a
		// limitation date exists.
		if (contractTemplates.size() <= 1) {
		    // No other contract template available.

		    Date noChangeTerm = currentContract.getCurrentLimitationDate();
		    if (noChangeTerm == null) {
			return Messages.getFormatedMessage("Contract.Details.ChangeConnections.NoTemplateNoTerm");
		    } else {
			return Messages.getFormatedMessage("Contract.Details.ChangeConnections.NoTemplate", formatDate(noChangeTerm));
		    }

		}

		return new ChangeMaxNumberOfConnectionsAction(controller);

	    } catch (EcatcherFatalException | DisplayableException e) {
		logger.error("Impossible to get remaining credit", e);
		return null;
	    }
	} catch (DisplayableException | EcatcherFatalException e) {
	    logger.error("Failed to check if user can change the contract", e);
	    return null;
	}
    }
}
