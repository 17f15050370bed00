/*
 * Button handler that opens the pool name and description dialog for one pool; when the user
 * confirms with OK, it asks the controller to show that pool's detail page again so the change
 * appears, and cancelling leaves the page as it is.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GeneralEditAction implements ActionListener {

    private final IController controller;
    private final DevicePoolInfo info;

    public GeneralEditAction(IController controller, DevicePoolInfo info) {
        super();
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag = new GeneralEdit(controller.getMainFrame(), info, controller);
        diag.setVisible(true);
        if (diag.isOK()) {
            controller.viewPoolDetail(info.getId());
        }
    }
}
