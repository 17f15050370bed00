/*
 * Builds the Swing row shown for a tree node. For an EWONRootNode it lays out, left to right with
 * no gaps, the device name with its icon, its IP details and its description. Any other node gets
 * an empty panel. The name becomes a link label only when an HTTP port is known.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class EWONCellBuilder implements CellBuilder {

    public Component build(Object node, int index) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        if (node instanceof EWONRootNode) {
            EWONRootNode root = (EWONRootNode) node;
            if (root.getHttpPort() != null) {
                URL url;
                try {
                    url = new URL("http://" + root.getVpnIp() + ":"
                            + root.getHttpPort());
                } catch (MalformedURLException e) {
                    url = null;
                }
                panel.add(new JUrlLabel(url, root.getName(), ImageLoader
                        .getIconImage(Icons.getFile("ewon")), SwingConstants.LEADING));
            } else {
                panel.add(new JLabel(root.getName(), ImageLoader.getIconImage(Icons.getFile("ewon")), SwingConstants.LEADING));
            }

            String ipInfos;
            // The LAN IP is shown next to the VPN IP through the localized pattern only when it is
            // non-null and non-empty; otherwise the VPN IP stands alone.
            if ((root.getLanIp() != null) && !root.getLanIp().isEmpty()) {
                ipInfos = Messages.getFormatedMessage(
                        "ActiveConnectionPannel.ipinfos", root.getVpnIp(),
                        root.getLanIp());
            } else {
                ipInfos = root.getVpnIp();
            }
            
            JSelectableLabel ips = new JSelectableLabel(ipInfos);
            // Ten pixels on each side keep the IP text apart from the name and the description,
            // because the flow layout adds no gaps of its own.
            ips.setBorder(new EmptyBorder(0, 10, 0, 10));
            
            panel.add(ips);
            panel.add(new JLabel(root.getDescription()));
        }
        return panel;
    }

}
