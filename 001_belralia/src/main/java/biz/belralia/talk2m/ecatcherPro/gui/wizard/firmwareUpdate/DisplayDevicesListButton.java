/*
 * Small icon-only button that, when clicked, shows the full list of device names in a modal HTML
 * viewer dialog owned by the given parent. The nested action keeps the parent, the controller
 * provider and the device list, and builds the HTML from that list each time it fires.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.SimpleHtmlViewerDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * A tiny Button allowing to display the full list of devices.
 * On click, a HTML Dialog will show up with all the devices.
 */
public class DisplayDevicesListButton extends TinyButton
{
    /**
     * Static nested action. Its empty name and dots icon make the button show only the icon.
     */
    private static class DisplayDevicesListAction extends AbstractAction
    {
        private final Dialog parent;
        private final IControllerProvider controllerProvider;
        private final List<DeviceData> devices;

        public DisplayDevicesListAction(Dialog parent, IControllerProvider controllerProvider, List<DeviceData> devices)
        {
            super("", ImageLoader.getIconImage(Icons.getFile("tinyDots")));

            this.parent = parent;
            this.controllerProvider = controllerProvider;
            this.devices = devices;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Each name is HTML-escaped and the names are joined with line breaks. For example,
            // devices "P1" and "A&B" give "<HTML>P1<BR>A&amp;B</HTML>". An empty list gives
            // "<HTML></HTML>".
            String htmlText = "<HTML>" + StringUtils.join(CollectionUtils.collect(devices, device -> StringEscapeUtils.escapeHtml4(device.getName())), "<BR>") + "</HTML>";
            var dialog = new SimpleHtmlViewerDialog(
                    parent,
                    Messages.getString("firmwareUpdate.wizard.main.updates.table.devices.list.title"),
                    htmlText,
                    controllerProvider);
            // Being modal, the dialog blocks input to its owner until it is closed.
            dialog.setModal(true);
            dialog.setVisible(true);
        }
    }

    public DisplayDevicesListButton(Dialog parent, IControllerProvider controllerProvider, List<DeviceData> devices)
    {
        super(new DisplayDevicesListAction(parent, controllerProvider, devices));
    }
}
