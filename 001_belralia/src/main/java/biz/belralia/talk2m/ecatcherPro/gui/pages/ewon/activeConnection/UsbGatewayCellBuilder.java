/*
 * Renders the columns of a UsbGatewayNode row: column 1 shows the description with a USB on or off
 * icon, column 2 the ports, column 3 a status text or action link chosen from the node's USB
 * state, and column 0 stays empty. format greys out text while the gateway is unplugged, busy or
 * held by another client. setConnectedUsers supplies the model and user list used to turn another
 * client's VPN IP into a user's display name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UsbGatewayCellBuilder implements CellBuilder
{
  private static Logger logger = LogManager.getLogger(UsbGatewayCellBuilder.class);
  private IModel model;
  /**
   * Starts empty so the name lookup in getLinkName finds nothing until setConnectedUsers is
   * called.
   */
  private Collection<UserData> userDatas = CollectionUtils.EMPTY_COLLECTION;

  @Override
  public Component build(Object cellInfo, int colIndex)
  {
    if (cellInfo instanceof UsbGatewayNode)
    {
      UsbGatewayNode gateway = (UsbGatewayNode) cellInfo;
      // The switch has no default, so columns outside 0 to 3 fall out of it and reach the error
      // log like non-gateway objects.
      switch (colIndex)
      {
      case 0:
        return CellBuilder.emptyComponent();
      case 1:
        return getDescription(gateway);
      case 2:
        return getPort(gateway);
      case 3:
        return getLinkName(gateway);
      }
    }
    logger.error("Invalid column {} for object {}", colIndex, cellInfo);
    return CellBuilder.emptyComponent();
  }

  private Component getDescription(UsbGatewayNode gateway)
  {
    JPanel comp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JLabel text = new JLabel(gateway.getDescription());
    JComponent iconLabel;
    if (gateway.isConnected())
    {
      iconLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("network.usbon")));
    }
    else
    {
      iconLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("network.usboff")));
    }
    comp.add(text);
    comp.add(iconLabel);
    format(gateway, text);
    comp.setBorder(new EmptyBorder(0, 0, 0, 15));
    return comp;
  }

  private Component getPort(UsbGatewayNode gateway)
  {
    JSelectableLabel port = new JSelectableLabel(gateway.getPorts());
    port.setBorder(new EmptyBorder(0, 0, 0, 15));
    format(gateway, port);
    return port;
  }

  public void format(UsbGatewayNode gateway, JComponent comp)
  {
    // The disabled color applies when the gateway is unplugged, has a connect, disconnect or wait
    // in progress, or is reported as connected by another VPN IP.
    if (!gateway.isPlugged() || gateway.hasOperationPending()
        || (gateway.getOtherConnectedIfAny() != null && !gateway.getOtherConnectedIfAny().isEmpty()))
    {
      comp.setForeground(UIManager.getColor("table.disabledItem"));
    }
    else
    {
      comp.setForeground(UIManager.getColor("table.enabledItem"));
    }
  }

  private Component getLinkName(UsbGatewayNode gateway)
  {
    JComponent textLink;
    // Unplugged wins over every other state; with no last event the node also counts as unplugged.
    if (!gateway.isPlugged())
    {
      JSelectableLabel unpluggedLabel = new JSelectableLabel(Messages.getString("Usb.unplugged"));
      format(gateway, unpluggedLabel);
      textLink = unpluggedLabel;
    }
    else if (!gateway.hasOperationPending())
    {
      // Free gateways get a link to the node's current action, connect or disconnect depending on
      // whether it is connected.
      if (gateway.getOtherConnectedIfAny() == null)
      {
        textLink = new JActionLinkLabel(gateway.getAction());
      }
      else
      {
        String username = "";
        // Each user's connection info is checked for a VPN IP matching the other client's,
        // ignoring case; the loop does not stop at a match, so the last matching user's name is
        // kept. Users whose lookup throws are skipped.
        if (model != null && userDatas != null)
        {
          for (UserData user : userDatas)
          {
            try
            {
              UserConnectionInfo userInfo = model.getUserModel().getUserConnectionInfo(user.getId());
              if (userInfo != null)
              {
                String vpnIp = userInfo.getVpnIp();
                if (vpnIp != null && vpnIp.equalsIgnoreCase(gateway.getOtherConnectedIfAny()))
                {
                  username = user.getDisplayName();
                }
              }
            } catch (EcatcherFatalException e)
            {
            } catch (DisplayableException e)
            {
            }
          }
        }
        // Without a match, or before setConnectedUsers, the message shows the raw VPN IP instead
        // of a name.
        if (username.isEmpty())
        {
          username = gateway.getOtherConnectedIfAny();
        }

        textLink = new JSelectableLabel(Messages.getFormatedMessage("Usb.inUseBy", username));
        format(gateway, textLink);
      }
    }
    else
    {
      if (gateway.isDisconnecting())
      {
        textLink = new JSelectableLabel(Messages.getString("Usb.disconnecting"));
        format(gateway, textLink);
      }
      else if (gateway.isWaitingConnecion())
      {
        // While waiting for the connection, the status text is paired with a link to the cancel
        // action that getAction returns in this state.
        textLink = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel pendingLabel = new JLabel(Messages.getString("Usb.waitingForConnection"));
        format(gateway, pendingLabel);
        textLink.add(pendingLabel);
        textLink.add(new JActionLinkLabel(gateway.getAction()));
      }
      else
      {
        textLink = new JSelectableLabel(Messages.getString("Usb.connecting"));
        format(gateway, textLink);
      }
    }
    // FlowLayout alignment 0 is FlowLayout.LEFT; with no gaps the content sits left-aligned in the
    // cell.
    JPanel linknamePanel = new JPanel();
    linknamePanel.setLayout(new FlowLayout(0, 0, 0));
    linknamePanel.add(textLink);
    return linknamePanel;
  }

  public void setConnectedUsers(IModel model, Collection<UserData> userDatas)
  {
    this.model = model;
    this.userDatas = userDatas;

  }

}
