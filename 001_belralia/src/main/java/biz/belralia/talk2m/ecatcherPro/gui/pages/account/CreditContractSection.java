/*
 * Shows the account's contract description in a multi-click label whose links are always visible.
 * For admin-group users it also adds buttons to view payments and to open the pro-request wizard.
 * The upgrade button is visible only when the controller reports the contract type as a pro
 * candidate and no pro request is passed in. Everything is built once in the constructor with no
 * listener, so the text reflects the contract model as it was at construction.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.model.SimpleStringModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class CreditContractSection extends BasicSectionPane {

    private final IController controller;

    private JECatcherMultiClickLabel detailsLabel;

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

    public class ProRequestAction extends AbstractAction {

        public ProRequestAction() {
            super(Messages.getString("ProInfo.sendRequest"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            controller.displayProRequestWizard();
        }
    }

    /**
     * Field initializers run after super(...) and before the constructor body, so both buttons and
     * their actions exist when the admin check decides whether to add them.
     */
    private JButton viewReportsButton = new JButton(new DisplayPaymentsAction());
    private JButton upgradeToProButton = new JButton(new UpgradeToProAction());


    public CreditContractSection(IController controller, String contractType, ProRequestInfo proRequest) {

        super(false, Messages.getString("AccountDetail.CreditContractSection"));

        this.controller = controller;

        detailsLabel = new JECatcherMultiClickLabel(controller, JMultiClickLabel.LinkVisibilityPolicy.always);

        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(controller.getCurrentUser());
        boolean isCandidateToPro = controller.isCandidateToPro(contractType);

        if (isSuperAdmin) {
            addButton(viewReportsButton);
            addButton(upgradeToProButton);
        }
        setLayout(new CreditContractSectionLayout());

        // Hidden by default and shown only for a pro candidate whose proRequest is null. For
        // example, a candidate with a non-null request keeps the button hidden.
        upgradeToProButton.setVisible(false);
        if (isCandidateToPro && proRequest == null) {
            upgradeToProButton.setVisible(true);
        }


        SimpleStringModel contractDescription = this.controller.getModel().getContractModel().getContractDescription();
        detailsLabel.setText(contractDescription.getHtml());
        add(detailsLabel);

    }

    public class CreditContractSectionLayout extends GridBagLayout {

        public CreditContractSectionLayout() {


            // Only detailsLabel gets constraints: column 0, row 5, spanning 3 columns, with weight
            // 1 in both directions and a 5-pixel bottom inset. The label must be created before
            // this layout, because the constructor reads the field.
            setConstraints(detailsLabel, new GBC(0, 5).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setSpan(3, 1));


        }

    }
}
