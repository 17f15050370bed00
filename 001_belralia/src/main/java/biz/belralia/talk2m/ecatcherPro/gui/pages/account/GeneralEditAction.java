/*
 * Opens the account information editor from an action event and refreshes the account page
 * afterwards. The constructor caches the controller, its model and the account data. Each trigger
 * builds a new editor over that same cached account data.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Edit action that launches the modification dialog. */
public class GeneralEditAction implements ActionListener {

    /** Model used */
    private IModel model;
    /** application controller */
    private IController controller;
    /** account info */
    private AccountPublicInfo accountInfo;

    public GeneralEditAction(IController controller, AccountPublicInfo accountInfo) {
        this.model = controller.getModel();
        this.controller = controller;
        this.accountInfo = accountInfo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The editor gets the main frame as owner, plus the cached account data and model to read
        // and save through.
        OkCancelAbstractDialog diag = new AccountInfoEditor(controller.getMainFrame(),
                                                            accountInfo,
                                                            model);

        diag.setVisible(true);

        // The result is read right after setVisible returns, so the account page is rebuilt only
        // when the editor reports OK; a cancel leaves the page as it is.
        if (diag.isOK()) {
            controller.viewAccountPage();
        }
    }

}
