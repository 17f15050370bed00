/*
 * Read-only settings section with one selectable label. The label states whether USB-over-IP
 * support is available, picking between two localized descriptions.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.utils.os.UsbIpSupport;

import java.awt.FlowLayout;

public class UsbDriverSection extends BasicSectionPane {

    public UsbDriverSection(IController controller) {
        super(false, Messages.getString("SettingsDetail.UsbDriver"));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JSelectableLabel message = new JSelectableLabel();

        // The support check runs once, in the constructor, so the text stays fixed until the
        // section is rebuilt by the next setContext.
        if (UsbIpSupport.hasUsbipSupport()) {
            message.setText(Messages.getString("SettingsDetail.UsbDriver.enabled.description"));
        } else {
            message.setText(Messages.getString("SettingsDetail.UsbDriver.disabled.description"));
        }

        add(message);
    }
}
