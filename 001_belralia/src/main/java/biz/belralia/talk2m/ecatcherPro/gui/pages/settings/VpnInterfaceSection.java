/*
 * Settings section that shows the description of the current VPN IP mode. Its action opens
 * VpnInterfaceEditor on the same settings object and refreshes the label once the dialog closes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.talk2m.ecatcherPro.settings.VpnDriverSettings;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

public class VpnInterfaceSection extends BasicSectionPane {

    private JLabel serverName = new JLabel();
    private VpnDriverSettings vpnDriverSettings;

    /**
     * Constructeur
     */
    public VpnInterfaceSection(final IController controller) {
        super(false, Messages.getString("SettingsDetail.VpnDriver"));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        // The section keeps this settings object and hands it to the editor, so the label reflects
        // whatever mode the editor saves there.
        vpnDriverSettings = SettingsManager.instance().getVpnDriverSettings();
        addAction(new BasicSectionPaneAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                OkCancelAbstractDialog diag = new VpnInterfaceEditor(controller.getMainFrame(), vpnDriverSettings);
                // The editor is modal, so this call returns only after the dialog closes.
                // updateText then shows the mode that was saved, or the unchanged one if the user
                // cancelled.
                diag.setVisible(true);
                updateText();
            }
        });

        add(serverName);
        updateText();
    }

    private void updateText() {
        // The message key is built from the mode key, the same key the editor uses for its button
        // tooltips, so both show the same wording.
        serverName.setText(Messages.getString("SettingsDetail.VpnDriver.mode." + vpnDriverSettings.getVpnIpMode().getKey() + ".description"));
    }
}
