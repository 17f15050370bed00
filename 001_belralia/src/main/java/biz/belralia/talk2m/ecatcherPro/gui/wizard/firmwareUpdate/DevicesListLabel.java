package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.text.StringLimiter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Label displaying list of devices of a firmware update, in a short manner.
 * If there are too many devices to show, the text will be length-limited, and a button will show up next to it to display the devices in details.
 */
public class DevicesListLabel extends JPanel
{
    private final JLabel devices;
    private final DisplayDevicesListButton devicesShowButton;

    /**
     * Device names are joined and shortened to fit limit. The "show all" button is visible only
     * when the limiter actually cut the text.
     */
    public DevicesListLabel(List<DeviceData> devicesList, int limit, Dialog parent, IControllerProvider controllerProvider)
    {
        this.devices = new JLabel();

        StringLimiter limiter = new StringLimiter(
                CollectionUtils.collect(devicesList, DeviceData::getName),
                limit,
                Messages.getString("firmwareUpdate.wizard.main.updates.table.devices.list.long"),
                Messages.getString("firmwareUpdate.wizard.main.updates.table.devices.list.tooMany"),
                true);
        this.devices.setText(limiter.getLimitedString());

        this.devicesShowButton = new DisplayDevicesListButton(parent, controllerProvider, devicesList);
        this.devicesShowButton.setVisible(limiter.isLimited());

        // The 5-pixel gaps keep the label apart from the trailing button.
        setLayout(new BorderLayout(5, 5));
        add(devices, BorderLayout.CENTER);
        add(devicesShowButton, BorderLayout.LINE_END);
    }
}
