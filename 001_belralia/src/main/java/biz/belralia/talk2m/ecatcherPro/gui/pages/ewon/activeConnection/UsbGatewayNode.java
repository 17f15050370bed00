/*
 * Gateway tree node for a USB service that tracks the latest UsbEvent for its port and exposes
 * state checks and the matching Swing action. The constructor takes the start of the first decoded
 * port range as the USB port, subscribes to that port on the UsbController and seeds its state
 * from the controller's last event. Each later onEvent replaces the stored event and tells the
 * tree model the node changed, so its cells are rebuilt from the new state.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.UsbController;
import biz.belralia.talk2m.ecatcherPro.business.UsbEvent;
import biz.belralia.talk2m.ecatcherPro.business.UsbEventListener;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UsbGatewayNode extends GatewayNode implements UsbEventListener
{

  private static final Logger logger = LogManager.getLogger(UsbGatewayNode.class);
  private Action connectAction;
  private Action disconnectAction;
  private UsbController controller;
  private int port;
  private ActiveConnectionTreeModel model;
  private Action cancelAction;
  private UsbEvent event;
  {
    // The instance initializer runs before the constructor body; the actions read controller and
    // port only when triggered, by which time the constructor has set both.
    connectAction = new AbstractAction(Messages.getString("Usb.Connect"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        controller.connectUsb(port);
      }
    };

    disconnectAction = new AbstractAction(Messages.getString("Usb.Disconnect"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        controller.disconnectUsb(port);
      }
    };

    // Cancel calls disconnectUsb on the same port, just like disconnectAction.
    cancelAction = new AbstractAction(Messages.getString("CommonText.Cancel"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        controller.disconnectUsb(port);
      }
    };
  }

  public UsbGatewayNode(DeviceServiceInfo deviceServiceInfo, String vpnIp, UsbController controller,
      ActiveConnectionTreeModel model)
  {
    super(deviceServiceInfo, vpnIp);
    this.controller = controller;
    this.model = model;
    port = Ports.decodePorts(getDeviceServiceInfo().getPorts()).getFirst().getStart();
    controller.addEventListenerOnUsbPort(port, this);
    event = controller.getLastEvent(port);
  }

  public boolean isPlugged()
  {
    // A null event means no state is known yet, so every state check returns false and the gateway
    // counts as unplugged.
    return event != null && event.getEventType() != UsbEvent.Type.UNPLUGGED;
  }

  public boolean isConnected()
  {
    return event != null && event.getEventType() == UsbEvent.Type.CONNECTED;
  }

  public boolean isDisconnecting()
  {
    return event != null && event.getEventType() == UsbEvent.Type.DISCONNECTING;
  }

  public boolean isWaitingConnecion()
  {
    return event != null && event.getEventType() == UsbEvent.Type.WAITING_CONNECTION;
  }

  public String getOtherConnectedIfAny()
  {
    // Returns the other client's identifier, which the cell builder compares as a VPN IP, only for
    // CONNECTED_BY_OTHER events that carry data.
    if (event != null && event.getEventType() == UsbEvent.Type.CONNECTED_BY_OTHER && event.getData() != null)
    {
      return (String) event.getData();
    }
    return null;
  }

  public boolean hasOperationPending()
  {
    return event != null && (event.getEventType() == UsbEvent.Type.CONNECTING
        || event.getEventType() == UsbEvent.Type.DISCONNECTING || event.getEventType() == UsbEvent.Type.WAITING_CONNECTION);
  }

  public Action getAction()
  {
    if (isConnected())
    {
      return disconnectAction;
    }
    else if (isWaitingConnecion())
    {
      return cancelAction;
    }
    else
    {
      return connectAction;
    }
  }

  @Override
  public void onEvent(final UsbEvent event)
  {
    this.event = event;
    logger.debug("event receive in gatewayNode(" + getName() + "): " + event);
    model.nodeChanged(this);
  }

}
