/*
 * Action listener for the VPN modify button; it opens the VPN editor dialog for the device and
 * then redisplays that device's detail page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class VpnSectionEdit implements ActionListener {

    private final IController controller;
    private final DeviceInfo deviceInfo;

    public VpnSectionEdit(IController controller, DeviceInfo deviceInfo) {
        this.controller = controller;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OkCancelAbstractDialog diag = new VpnSectionEditor(controller.getMainFrame(), deviceInfo, controller.getModel().getEwonModel());
        diag.setVisible(true);
        // Runs once setVisible returns and does not check whether OK or Cancel was chosen, so the
        // detail page is always rebuilt from the model.
        controller.viewEwonDetail(deviceInfo.getId());
    }

}
