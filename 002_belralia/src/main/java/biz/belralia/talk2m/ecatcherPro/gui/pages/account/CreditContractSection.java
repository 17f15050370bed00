/*
 * Builds the account-page panel that shows the current credit with a timestamp, the
 * concurrent-connection counts, the contract type and the Pro upgrade options. The constructor
 * sets all content once from the values passed in: it fills the labels, decides what is visible
 * from the contract type and any pending Pro request, and builds the connections row. Buttons and
 * links pass their clicks to the IController. Only admin-group members get the payments, contract
 * details and upgrade buttons. CreditContractSectionLayout places the labels on a grid, and
 * doModifyConcurrentConnections decides what the Modify link does from which labels are visible
 * when it is clicked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.contract.ContractDetailSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JAbstractLinkLabel;
import biz.belralia.utils.text.DateUtils;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Credit and Contract section
 */
public class CreditContractSection extends BasicSectionPane {

    /**
     * Action to display the contract details
     */
    public class DisplayContractDetails extends AbstractAction {

        public DisplayContractDetails() {
            super(Messages.getString("AccountDetail.ContractDetails"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The button holding this action is added to the section only for admin-group members.
            controller.viewContractDetails();
        }
    }

    /**
     * Action to display the payments
     */
    public class DisplayPaymentsAction extends AbstractAction {

        public DisplayPaymentsAction() {
            super(Messages.getString("AccountDetail.Payments"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.viewPayments();
        }
    }

    private class UpgradeToProAction extends AbstractAction {

        public UpgradeToProAction() {
            super(Messages.getString("ProInfo.sendRequest"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.displayProRequestWizard();
        }

    }

    private static final Logger logger = Logger.getLogger(CreditContractSection.class);
    private final IController controller;
    /**
     * Shows the build time and the formatted credit, sharing creditPanel with the low-credit link.
     */
    private JSelectableLabel creditLabel = new JSelectableLabel();
    /**
     * Stays empty unless the constructor receives connection info.
     */
    private JPanel connectionsLabels = new JPanel();
    private JSelectableLabel contractLabel = new JSelectableLabel();

    /**
     * Link to the new-payment wizard, shown beside the credit only for Free+ and Go contracts
     * whose credit MainApp.isCreditLow reports as low.
     */
    private JAbstractLinkLabel creditLowLabel = new JAbstractLinkLabel(Messages.getString("AccountDetail.credit.NewPayment"), 10) {
        @Override
        protected void performAction() {
            controller.displayNewPaymentWizard();
        }
    };
    private JButton contractDetailsButton = new JButton(new DisplayContractDetails());
    private JButton viewReportsButton = new JButton(new DisplayPaymentsAction());

    /**
     * Shown for Free+ and Go contracts, including when a Pro request is pending; its visibility
     * also decides what the Modify link does.
     */
    private JAbstractLinkLabel proMoreInfoLabel = new JAbstractLinkLabel() {
        /**
         * Request more information about Pro contract
         */
        @Override
        protected void performAction() {
            controller.viewProInfoPage();
        }
    };

    /**
     * Shown only when the contract can move to Pro and no request is pending.
     */
    private JButton upgradeToProButton;

    /**
     * Holds the note about a pending Pro request; doModifyConcurrentConnections can also show this
     * text in a dialog.
     */
    private JLabel proRequestAlreadySubmittedLabel = new JLabel();

    private JPanel creditPanel;

    /**
     * Constructor
     *
     * @param controller the controller
     * @param currency the currency
     * @param credit the credit
     * @param usedConnection information about the used connections.<br> may be
     * null
     * @param totalConnection the total amount of connections
     */
     public CreditContractSection(IController controller, String currency, double credit, CurrentConnectionInfoList usedConnection, int totalConnection, String contractType, ProRequestInfo proRequest) {
        super(false, Messages.getString("AccountDetail.CreditContractSection"));
        this.controller = controller;
        upgradeToProButton = new JButton(new UpgradeToProAction());

        // Zero gaps keep the credit text in line with the other rows, so the 10-pixel strut is the
        // only space between the credit and the low-credit link.
        creditPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        creditPanel.add(creditLabel);
        creditPanel.add(Box.createHorizontalStrut(10));
        creditPanel.add(creditLowLabel);

        creditPanel.setBorder(BorderFactory.createEmptyBorder());
        add(creditPanel);

        add(connectionsLabels);
        add(contractLabel);
        add(proMoreInfoLabel);
        add(proRequestAlreadySubmittedLabel);

        // Get permissions
        PermissionManager pm = PermissionManager.instance(controller.getModel());
        // Only admin-group members get buttons; for other users the buttons are still built and
        // their visibility set below, but they are never added.
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(controller.getCurrentUser());

        if (isSuperAdmin) {
            addButton(viewReportsButton);
            addButton(contractDetailsButton);
            addButton(upgradeToProButton);
        }

        // The layout is installed after all children are added, since its constructor registers
        // constraints for creditPanel, connectionsLabels, contractLabel, proMoreInfoLabel and
        // proRequestAlreadySubmittedLabel, which must already exist.
        setLayout(new CreditContractSectionLayout());

        String creditText = TextUtils.formatCurrency(credit, currency);
        // The time shown is taken when the section is built and formatted in Controller's time
        // zone.
        creditLabel.setText(Messages.getFormatedMessage("AccountDetail.credit", DateUtils.formatDateTime(new Date(), Controller.getTimeZone()), creditText));

        proMoreInfoLabel.setText(Messages.getString("AccountDetail.Connections.ProMoreInfo"));

        // Both checks must hold: for example, Go with low credit shows the link, while Pro v2
        // never does, however low its credit is.
        creditLowLabel.setVisible(("Free+".equals(contractType) || "Go".equals(contractType)) && MainApp.isCreditLow(controller, credit));
        String text = null;
        boolean isCandidateToPro = isCandidateToPro(contractType);
        // contractType must not be null, because a switch on a null String throws
        // NullPointerException; an unknown type leaves text null, which hides contractLabel.
        switch (contractType) {
            case "Free+":
                text = Messages.getString("AccountDetail.Connections.Contract.FreePlus");
                break;
            case "Go":
                text = Messages.getString("AccountDetail.Connections.Contract.Go");
                break;
            case "Pro v1":
                text = Messages.getString("AccountDetail.Connections.Contract.ProV1");
                break;
            case "Pro v2":
                text = Messages.getString("AccountDetail.Connections.Contract.ProV2");
                break;
        }

        contractLabel.setText(text);
        contractLabel.setVisible(text != null);
        // Starts with the upgrade button and the pending-request note hidden, so the branches
        // below only turn on what applies.
        upgradeToProButton.setVisible(false);
        proRequestAlreadySubmittedLabel.setVisible(false);

        if (isCandidateToPro) {
            // With no pending request, Free+ or Go offers the upgrade button and the info link;
            // with a pending request it shows who asked and when, keeps the info link and hides
            // the contract details button.
            if (proRequest == null) {
                // Display the link/button to request pro
                upgradeToProButton.setVisible(true);
                proMoreInfoLabel.setVisible(true);
            } else {
                proRequestAlreadySubmittedLabel.setText(Messages.getFormatedMessage("AccountDetail.proRequestAlreadySubmitted", proRequest.getUser().getFullName(), proRequest.getUser().getUserName(), DateUtils.formatDate(proRequest.getRequestDate(), Controller.getTimeZone())));
                proRequestAlreadySubmittedLabel.setVisible(true);
                proMoreInfoLabel.setVisible(true);
                contractDetailsButton.setVisible(false);
            }
        } else {
            // Pro and unknown contracts hide every Pro offer and show contract details.
            upgradeToProButton.setVisible(false);
            proMoreInfoLabel.setVisible(false);
            proRequestAlreadySubmittedLabel.setVisible(false);
            contractDetailsButton.setVisible(true);
        }

        // When usedConnection is null this block is skipped and the connections panel stays empty.
        if (usedConnection != null) {
            connectionsLabels.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
            connectionsLabels.setVisible(true);
            // A totalConnection of 1 or less, including 0, uses the singular message; 2 or more
            // uses the plural.
            if (totalConnection > 1) {
                connectionsLabels.add(new JLabel(Messages.getFormatedMessage("CommonText.ConcConn.Plural", totalConnection)));
            } else {
                connectionsLabels.add(new JLabel(Messages.getFormatedMessage("CommonText.ConcConn.Single", totalConnection)));
            }

            // The Modify link appears only for Pro accounts, and only if there is something to
            // offer: a visible Pro link, a pending request, or a change-contract action or message
            // from ContractDetailSectionPane.
            if (proMoreInfoLabel.isVisible() || proRequestAlreadySubmittedLabel.isVisible() || ContractDetailSectionPane.getChangeContractActionOrMessage(controller) != null) {
                connectionsLabels.add(Box.createHorizontalStrut(5));
                if (controller.isPro()) {
                    connectionsLabels.add(new JLabel(" ("));
                    connectionsLabels.add(new JAbstractLinkLabel(Messages.getString("AccountDetail.Connections.Modify")) {
                        @Override
                        protected void performAction() {
                            doModifyConcurrentConnections(controller);
                        }
                    });
                    connectionsLabels.add(new JLabel(")"));
                }
            }
            connectionsLabels.add(Box.createHorizontalStrut(5));
            // Ends the row with the number of entries in usedConnection, so three current
            // connections show 3.
            connectionsLabels.add(new JLabel(Messages.getFormatedMessage("AccountDetail.Connections.Connected", usedConnection.size())));

        }

    }

    /**
     * Row 0 holds the credit line, row 1 the connection counts, row 2 the contract label with the
     * Pro info link beside it in column 1, and row 3 the note of an already submitted Pro request.
     */
    public class CreditContractSectionLayout extends GridBagLayout {

        public CreditContractSectionLayout() {
            setConstraints(creditPanel, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0,0,5,0).setSpan(3, 1).setWeight(1, 0));
            setConstraints(connectionsLabels, new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0,0,5,0).setSpan(3, 1));
            setConstraints(contractLabel, new GBC(0, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0,0,5,0));
            setConstraints(proMoreInfoLabel, new GBC(1, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 10, 5, 0));
            setConstraints(proRequestAlreadySubmittedLabel, new GBC(0, 3).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0,0,5,0).setSpan(3, 1));
        }

    }

    /**
     * Is the current contract a candidate to pass Pro
     *
     * @return true for Free+ and Go contracts
     */
    private boolean isCandidateToPro(String contractType) {
        // contractType must not be null, for the same reason as in the constructor; any type not
        // listed falls through to false.
        switch (contractType) {
            case "Free+":
                // Free+ is always eligible to Pro
                return true;
            case "Go":
                // Go is always eligible to Pro
                return true;
            case "Pro v1":
                return false;
            case "Pro v2":
                return false;
        }
        return false;
    }

    /**
     * Handles the link to modify the number of concurrent connections
     *
     * @param controller the controller
     */
     public void doModifyConcurrentConnections(IController controller) {
        // The checks run in this order: a visible Pro info link opens the Pro info page, and a
        // visible pending-request note is shown in a dialog. Otherwise the result from
        // ContractDetailSectionPane is shown if it is a String or run if it is an Action; a null
        // or any other type does nothing.
        if (proMoreInfoLabel.isVisible()) {
            this.controller.viewProInfoPage();
        } else {
            if (proRequestAlreadySubmittedLabel.isVisible()) {
                // Simply display the message;
                JOptionPane.showMessageDialog(this.controller.getMainFrame(), proRequestAlreadySubmittedLabel.getText(), Messages.getString("CommonText.Error"), JOptionPane.PLAIN_MESSAGE);
            } else {
                Object actionOrMessage = ContractDetailSectionPane.getChangeContractActionOrMessage(controller);
                if (actionOrMessage != null) {
                    if (actionOrMessage instanceof String) {
                        JOptionPane.showMessageDialog(this.controller.getMainFrame(), (String) actionOrMessage, Messages.getString("CommonText.Error"), JOptionPane.PLAIN_MESSAGE);
                    } else if (actionOrMessage instanceof Action) {
                        ((Action) actionOrMessage).actionPerformed(null);
                    }
                }
            }
        }

    }
}
