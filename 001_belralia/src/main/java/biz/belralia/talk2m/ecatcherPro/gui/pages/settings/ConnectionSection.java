/*
 * Read-only summary of the saved connection setting, with a modify action that runs the given
 * ConnectionEditAction. The constructor reads the configuration once and sets the text of a single
 * selectable label. For a proxy it shows server, port and, if one is set, user name, using the
 * same defaults as the editor.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;

import org.apache.commons.configuration2.Configuration;

public class ConnectionSection extends BasicSectionPane implements SectionPane {

    /**
     * Its text is set only in the constructor, so it shows the configuration as it was when the
     * section was built.
     */
    private JSelectableLabel protocol;

    public ConnectionSection(Configuration config, ConnectionEditAction connectionEditAction) {
        super(false, Messages.getString("SettingsDetail.Connection"));

        protocol = new JSelectableLabel();

        add(protocol);
        addAction(connectionEditAction, "ConnectionModifyButton");

        setLayout(new ConnectionSectionLayout());

        // A missing protocol falls into the Auto Detect branch below.
        String protocolStr = config.getString("connection.protocol");
        // A missing protocol is shown as Auto Detect here, as the editor treats a missing value as Auto
        // Detect.
        if (protocolStr == null)
            protocolStr = "Auto Detect";

        switch (protocolStr) {
            case "proxy": {
                String proxyname = config.getString("connection.proxy.server_name");
                if (proxyname == null)
                    proxyname = "";

                // A missing port is shown as "8080", the same default the editor puts into its
                // port field.
                String proxyPort = config.getString("connection.proxy.port");
                if (proxyPort == null)
                    proxyPort = "8080";

                String proxyUser = config.getString("connection.proxy.user_name");
                if (proxyUser == null)
                    proxyUser = "";

                // Example: server and user name missing and port missing gives an empty name and
                // "8080", so the noAuth message is formatted with those two values and no user.
                if (!proxyUser.isEmpty())
                    protocol.setText(Messages.getFormatedMessage("SettingsDetail.proxy", proxyname, proxyPort, proxyUser));
                else
                    protocol.setText(Messages.getFormatedMessage("SettingsDetail.proxy.noAuth", proxyname, proxyPort));
                break;
            }
            case "udp":
                protocol.setText(Messages.getString("SettingsDetail.protocolUdp"));
                break;
            case "tcp":
                protocol.setText(Messages.getString("SettingsDetail.protocolTcp"));
                break;
            // Any other protocol string is shown as auto detect, matching how the editor selects
            // its radio button.
            default:
            case "Auto Detect":
                protocol.setText(Messages.getString("SettingsDetail.AutoDetect"));
                break;
        }

    }

    public class ConnectionSectionLayout extends GridBagLayout {
        public ConnectionSectionLayout() {
            // Horizontal fill with weight 1 lets the label take the full row width.
            setConstraints(protocol, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
        }
    }
}
