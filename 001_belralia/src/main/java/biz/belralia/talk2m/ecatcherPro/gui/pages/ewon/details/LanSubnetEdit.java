package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Performs LAN sub-net edition.
 * 
 * Retrieve existing LAN sub-net information and start a LAN sub-net editor
 * dialog to allow user modifications.
 */
public class LanSubnetEdit implements ActionListener {

    private final IController controller;

    private final DeviceData deviceInfo;

    public LanSubnetEdit(IController controller, DeviceData deviceInfo) {
        this.controller = controller;
        this.deviceInfo = deviceInfo;

    }

    /**
     * Perform the action on the model: get the lan device information from
     * current lan sub-net, and display a LAN subnet editor dialog.
     * 
     * @param e Event to respond to.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // One object serves as both operation and done listener. The lanDeviceInfos field carries
        // the result of perform over to done.
        class LanDeviceInfoProcessor implements Operation<IModel>, DoneListener<IModel> {
            private Set<LanDeviceData> lanDeviceInfos;

            @Override
            public void perform(IModel data) throws Exception {
                lanDeviceInfos = data.getEwonModel().getLanDevicesInfo(new HashSet<>(deviceInfo.getLanDeviceIds()));
            }

            @Override
            public void done(IModel result, Exception exception) {
                // The editor is opened on the Swing event thread, because done may be called from
                // another thread.
                SwingUtilities.invokeLater(() -> {
                    OkCancelAbstractDialog diag = LanSubnetEditor.createSubnetEditorToModify(controller.getMainFrame(), deviceInfo,
                        lanDeviceInfos, controller.getModel().getEwonModel());
                    diag.setVisible(true);

                    // Show the device details again after a confirmed edition.
                    if (diag.isOK()) {
                        // isOK is read right after setVisible returns, so this relies on the
                        // editor blocking until it is closed.
                        controller.viewEwonDetail(deviceInfo.getId());
                    }
                });

            }

        }

        LanDeviceInfoProcessor processor = new LanDeviceInfoProcessor();
        controller.refreshModelWithDialog(processor, processor, new SimpleExceptionListener(controller));

    }

}
