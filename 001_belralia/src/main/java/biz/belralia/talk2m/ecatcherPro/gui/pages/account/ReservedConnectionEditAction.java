/*
 * Click listener that opens a ReservedConnectionEditor limited to the contract's
 * concurrent-connection count. When the dialog ends with OK, it asks the controller to show the
 * account page again so the new values appear.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReservedConnectionEditAction implements ActionListener
{

    private IController controller;

    /**
     * Upper bound passed to the editor: the largest number of reserved connections it offers.
     */
    private int contractMacConcurrentConnection;

    public ReservedConnectionEditAction(IController controller, int contractMacConcurrentConnection)
    {
        this.controller = controller;
        this.contractMacConcurrentConnection = contractMacConcurrentConnection;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        OkCancelAbstractDialog diag = new ReservedConnectionEditor(controller.getMainFrame(), controller.getModel(),
                contractMacConcurrentConnection);
        // isOK is read right after setVisible returns. The page refreshes only when the user
        // confirmed.
        diag.setVisible(true);
        // Update display if Ok button hit.
        if (diag.isOK())
            controller.viewAccountPage();
    }

}
