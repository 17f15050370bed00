/*
 * Opens the M2U list dialog over the main frame. When that modal dialog closes, it asks the
 * controller to show the account page again so any changes are displayed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class M2UEditAction implements ActionListener
{
    private IController controller;

    public M2UEditAction(IController controller)
    {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        OkCancelAbstractDialog diag = new M2UList(controller.getMainFrame(), controller.getModel().getM2UModel());
        diag.setVisible(true);
        // Runs only after setVisible returns, which for the application-modal M2UList happens once
        // the dialog is closed.
        controller.viewAccountPage();
    }
}
