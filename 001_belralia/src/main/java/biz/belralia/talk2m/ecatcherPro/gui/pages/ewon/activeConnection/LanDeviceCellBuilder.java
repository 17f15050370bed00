/*
 * Renders the four columns of a LanDeviceNode row: a routing-failure icon, the device name, its IP
 * and port text, and its description. The name becomes a clickable JUrlLabel only when the device
 * has a positive M2Web port, an address that Subnet.isASubnet rejects, and an HTTP, HTTPS or null
 * protocol; otherwise it is plain selectable text. Each text column is disabled once the node's
 * subnet check has failed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.M2WebProtocol;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.apache.http.client.utils.URIBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LanDeviceCellBuilder implements CellBuilder
{
  private static final Logger logger = LogManager.getLogger(LanDeviceCellBuilder.class);

  @Override
  public Component build(Object cellInfo, int colIndex)
  {
    if (cellInfo instanceof LanDeviceNode)
    {
      LanDeviceNode lanDeviceNode = (LanDeviceNode) cellInfo;
      // Columns 0 to 3 map to the warning icon, name link, IP and port, and description; any other
      // column, or a non LanDeviceNode, falls through to the warning log and an empty component.
      switch (colIndex)
      {
      case 0:
        return getWarning(lanDeviceNode);
      case 1:
        return getLinkName(lanDeviceNode);
      case 2:
        return getIpPort(lanDeviceNode);
      case 3:
        return getDescription(lanDeviceNode);
      default:
        break;
      }
    }
    logger.warn("Node is not a Lan device node " + cellInfo);
    return CellBuilder.emptyComponent();
  }

  private Component getWarning(LanDeviceNode node)
  {
    // A failed node shows the hint icon with its subnet message as an HTML tooltip; otherwise an
    // empty label still fills the column.
    if (node.isSubnetFailed())
    {
      JLabel label = new JLabel(ImageLoader.getIconImage(Icons.getFile("deviceRoutingFailedHint")));
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
      label.setToolTipText("<html>" + node.getSubnetMessage() + "</html>");
      return label;
    }
    return new JLabel();
  }

  protected Component getLinkName(LanDeviceNode node)
  {
    LanDeviceInfo lanDev = node.getLanDeviceInfo();
    JComponent comp;
    String ip = Ipv4.toCidrNotation(lanDev.getIp());
    Integer port = lanDev.getM2webPort();
    String m2webProtocol = lanDev.getM2webProtocol();

    // A null protocol is accepted and later treated as HTTP; any value other than the HTTP or
    // HTTPS protocol strings gets plain text.
    if (port != null && port > 0 && !Subnet.isASubnet(ip)
        && (m2webProtocol == null || m2webProtocol.equals(M2WebProtocol.HTTP.getLanDeviceProtocol())
            || m2webProtocol.equals(M2WebProtocol.HTTPS.getLanDeviceProtocol())))
    {
      try
      {
        String protocol = M2WebProtocol.HTTPS.getLanDeviceProtocol().equals(m2webProtocol) ? "https" : "http";
        // A missing home page becomes the root path, and a leading slash is added when absent,
        // e.g. 'index.html' becomes '/index.html'.
        String path = lanDev.getM2webHomePage() == null ? "" : lanDev.getM2webHomePage();
        if (!path.startsWith("/"))
          path = "/" + path;

        // split the home page at '#' so the fragment is set apart and not encoded into the path
        String fragmentSeparator = "#";
        // The host is the first address that Ipv4.explodeCidrNotation returns for the
        // CIDR-formatted IP.
        URIBuilder builder = new URIBuilder()
            .setScheme(protocol)
            .setHost(Ipv4.explodeCidrNotation(ip).get(0))
            .setPort(port);
        // For example '/index.html#top' yields path '/index.html' and fragment 'top'; '/#' splits
        // to just '/', so the fragment stays empty.
        if (path.contains(fragmentSeparator))
        {
          String realPath = path.split(fragmentSeparator)[0];
          String fragment = "";
          if (path.split(fragmentSeparator).length > 1)
            fragment = path.split(fragmentSeparator)[1];
          builder = builder
              .setPath(realPath)
              .setFragment(fragment);
        }
        else
          builder = builder.setPath(path);
        URL url = builder.build().toURL();
        comp = new JUrlLabel(url, lanDev.getName());
      } catch (MalformedURLException e)
      {
        comp = new JSelectableLabel(lanDev.getName());
      } catch (URISyntaxException e)
      {
        comp = new JSelectableLabel(lanDev.getName());
      }
    }
    else
    {
      comp = new JSelectableLabel(lanDev.getName());
    }
    // The 15 pixel right padding separates this column from the next; the description column has
    // none.
    comp.setBorder(new EmptyBorder(0, 0, 0, 15));
    comp.setOpaque(false);
    comp.setEnabled(!node.isSubnetFailed());
    return comp;
  }

  protected Component getIpPort(LanDeviceNode node)
  {
    JSelectableLabel port = new JSelectableLabel(node.getIpPort());
    port.setBorder(new EmptyBorder(0, 0, 0, 15));
    port.setEnabled(!node.isSubnetFailed());
    port.setOpaque(false);
    return port;
  }

  protected Component getDescription(LanDeviceNode node)
  {
    JSelectableLabel jSelectableLabel = new JSelectableLabel(node.getDescription());
    jSelectableLabel.setEnabled(!node.isSubnetFailed());
    jSelectableLabel.setOpaque(false);
    return jSelectableLabel;
  }

}
