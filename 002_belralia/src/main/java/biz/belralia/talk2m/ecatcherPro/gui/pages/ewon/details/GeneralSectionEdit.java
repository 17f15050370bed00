package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action generate by the button 'modify'. It trigger opening dialog box which allow device properties edition.
 */
public class GeneralSectionEdit implements ActionListener {

    private final DeviceInfo deviceInfo;

    private final IController controller;

     public GeneralSectionEdit(IController controller, DeviceInfo deviceInfo) {
        this.controller = controller;
        this.deviceInfo = deviceInfo;
    }

    /**
     * The dialog is modal, so setVisible blocks until it closes. The detail view is then reloaded
     * by id, whether the user saved or cancelled.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag = new GeneralSectionEditor(controller.getMainFrame(), deviceInfo, controller.getModel());
        diag.setVisible(true);
        // call viewEwonDetail allows to update the DeviceInfo object content. 
        // The datas in dialog box may have been changed when closing.
        controller.viewEwonDetail(deviceInfo.getId());
    }
}
