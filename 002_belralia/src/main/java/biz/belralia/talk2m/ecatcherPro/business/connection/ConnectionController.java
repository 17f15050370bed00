/*
 * Keeps the client's device connection and VPN tunnel in step: the rpc connection instance asks
 * the server to connect or disconnect a device, while device connection changes from the model and
 * tunnel status from OpenVpnManager arrive through the two notify methods. The desired device id,
 * the re-establish flag and the shared ConnectionStatus tie these paths together.
 * connectUserAndEWONTunnel sets the target, and the device-change notify adds or removes the route
 * and proxy exceptions once the model reports a transition. A closed tunnel or a dropped device
 * starts a new StartConnectionWorker, which needs the certificate that establishVPN stores.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ClientNotConnectedToVPN;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServerClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Connections.Connection;
import biz.belralia.talk2m.client.xmlrpc.Connections.IConnectionsFactory;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionDoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IChangeListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.net.Subnet;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class ConnectionController implements IChangeListener<DeviceConnectionData>, IOpenVpnManagerStatusListener
{
  private final ConnectionStatus connectionStatus = new ConnectionStatus();
  private final Controller controller;
  /**
   * Set true only after establishVPN returns from connecting; cleared by closeVPN,
   * disposeConnection and at the start of establishVPN, so a closed tunnel reported while it is
   * false never starts a restart.
   */
  private boolean vpnMustbeReEstablish;
  /**
   * Certificate passed to each StartConnectionWorker built by restartConnectionWorker; null until
   * establishVPN has succeeded once.
   */
  private UserCertificate vpnLatestcertificateUsed;
  /** 0 or less = no device desired, else the device id expected for connection*/
  private int desiredConnectedEWONId;
  /**
   * Several rpc calls below synchronize on this factory object as their lock.
   */
  private IConnectionsFactory rpcConnectionFactory;
  /**
   * Filled by checkForciblyDisconnected when the server names who forced the disconnection; both
   * fields are reset to null at each connectUserAndEWONTunnel.
   */
  private UserData forciblyDisconnectedBy;
  private DeviceInfo forciblyDisconnectedFrom;
  /**
   * Latest worker; disposeConnection cancels it if still running, and getStartConnectionWorker
   * cancels it before replacing it.
   */
  private StartConnectionWorker currentConnectionWorker;
  
  private static final Logger logger = Logger.getLogger(ConnectionController.class);

  /**
   * Registers for device connection changes in the model and for tunnel status from
   * OpenVpnManager; disposeConnection removes both registrations.
   */
  public ConnectionController(Controller controller)
  {
    this.controller = controller;

    this.rpcConnectionFactory = controller.getRpcFactories().getRpcConnectionFactory();
    
    controller.getModel().getEwonModel().addDeviceConnectionChangeListener(this);
    OpenVpnManager.addStatusListener(this);
  }

  /**
   * Undoes the route part of addRouteAndProxyException: deletes the recorded subnet if any and, in
   * proxy mode (type 3, the case that connects through the proxy in establishVPN), the single-host
   * exception for the device VPN IP. Failures are only logged, and the finally block clears the
   * recorded subnet even when deletion fails, so isRouted is false afterwards.
   */
  private void removeRouteAndProxyException()
  {
    try
    {
      if (connectionStatus.isRouted())
      {
        //0 delete the route
        OpenVpnManager.delRoute(connectionStatus.getRoutedSubnet());
      }
      
      if(connectionStatus.isConnected())
      {
        if(controller.getDetectedSettings().type == 3)
        {
          //in case of proxied http connection, we must handle the exceptions for ewon device
          //1 delete the ewon exception
          OpenVpnManager.delProxyException(connectionStatus.getConnectedDeviceIp(), "255.255.255.255");
        }
      }
    }
    catch (Exception e)
    {
      String message = Messages.getString("Controller.cannotDelRoute") + e.getLocalizedMessage();
      logger.error(message);
    }
    finally
    {
      connectionStatus.clearRoutedSubnet();
    }
  }

  /**
   * Clears the re-establish flag first so the closed status that follows cannot start a
   * reconnection, then asks the server to drop the device and closes the tunnel; any failure is
   * only logged.
   */
  public void closeVPN()
  {
    try
    {
      this.vpnMustbeReEstablish = false;
      startDisconnection();
      OpenVpnManager.disconnect();
    }
    catch (Exception e)
    {
      logger.error("Cannot disconnect vpn Tunnel " + e.getMessage());
    }
  }

  /**
   * Does nothing when no device is recorded as connected. The desired id is reset only after
   * disconnectDevice returns, so a failed call keeps the reconnect expectation and its
   * XmlRpcException is translated and rethrown by ErrorManager.
   */
  public void startDisconnection() throws DisplayableException, EcatcherFatalException
  {
    try
    {
      //if connected ask for disconnection
      if(connectionStatus.isConnected())
      {
        rpcConnectionFactory.getConnectionInstance().disconnectDevice(
                                  controller.getModel().getToken(), 
                                  connectionStatus.getConnectedDeviceId());
        desiredConnectedEWONId = 0;
      }
    }
    catch (XmlRpcException e)
    {
      ErrorManager.translateAndThrow(e);
    }
  }

  /**
   * Called from handleRouteAndProxy when the desired device has just connected. It fetches the
   * device's VPN IP over rpc and stores it, adds a single-host proxy exception for that IP in
   * proxy mode, then routes the device LAN subnet through that IP and records it. Any failure is
   * logged and rethrown as a DisplayableException carrying the localized message.
   */
  public void addRouteAndProxyException(int deviceId) throws DisplayableException
  {
    try
    {
      //gather device information now
      DeviceInfo info = null;
      info = controller.getModel().getEwonModel().getEwonInfo(deviceId);

      //0 add a route
      // fetch the ewon vpnIp when connected 
      Connection inst = rpcConnectionFactory.getConnectionInstance();
      synchronized (rpcConnectionFactory)
      {
        DeviceConnectionInfo devCnxInfo;
        devCnxInfo = inst.getDeviceConnectionInfo(controller.getModel().getToken(), deviceId);
        connectionStatus.setConnectedDeviceIp(devCnxInfo.getVpnIp());
        logger.info("connected to eWON [" + info.getName() + "] vpnIp [" + devCnxInfo.getVpnIp() + "]");
      }
      
      if(controller.getDetectedSettings().type == 3)
      {
        //in case of proxied http connection, we must handle the exceptions for ewon device
        //1 add the proxy exception for ewon
        OpenVpnManager.addProxyException(connectionStatus.getConnectedDeviceIp(), "255.255.255.255");
      }
      
      //add the route now
      String lanIp = info.getLanIp();String subnetMask = info.getSubnetMask();
      // Missing or empty LAN settings leave nothing to route: the method returns with the IP
      // stored but isRouted still false.
      if (lanIp == null || subnetMask == null || lanIp.isEmpty() || subnetMask.isEmpty())
      {
        return;
      }
      // build the subnet
      Subnet subnetToRoute = new Subnet(lanIp, subnetMask);
      // add the route
      OpenVpnManager.addRoute(subnetToRoute, connectionStatus.getConnectedDeviceIp());
      //save that subnet for deleting
      connectionStatus.setRoutedSubnet(subnetToRoute);

      // Runs only after the route is recorded, so a device without LAN settings never gets a
      // subnet proxy exception.
      if(controller.getDetectedSettings().type == 3)
      {
        //in case of proxied http connection, we must handle the exceptions for ewon device
        //2 add the proxy exception for the routed subnet
        OpenVpnManager.addProxyException(subnetToRoute);
      }
    }
    catch (Exception e)
    {
      String message = Messages.getString("Controller.cannotAddRoute") + e.getLocalizedMessage();
      logger.error(message);
      throw new DisplayableException(new Throwable(message), message); 
    }
  }

  /**
   * Moves the server-side connection to deviceId: any current device is disconnected first,
   * ignoring errors from that call, then connectDevice is sent. The desired id changes only if
   * connectDevice returns without throwing; the connected id itself is set later by notify when
   * the model reports the device as just connected. Each step re-fetches the connection info held
   * in the model.
   */
  public void connectUserAndEWONTunnel(int deviceId) throws EcatcherFatalException, DisplayableException
  {
    // A new attempt drops any earlier forced-disconnection record.
    forciblyDisconnectedBy= null;
    forciblyDisconnectedFrom = null;
    //if connected ask for disconnection,
    if(connectionStatus.isConnected())
    {
      synchronized (rpcConnectionFactory)
      {
        try
        {
          rpcConnectionFactory.getConnectionInstance().disconnectDevice(
              controller.getModel().getToken(), 
              connectionStatus.getConnectedDeviceId());
        }catch(Exception e){}
        desiredConnectedEWONId = 0;
        controller.getModel().getEwonModel().fetchConnectionInfo();//refresh connections
      }
    }

    try
    {
      //connect on the other ewon
      synchronized (rpcConnectionFactory)
      {
        rpcConnectionFactory.getConnectionInstance().connectDevice(
                                  controller.getModel().getToken(),  
                                  deviceId);
        desiredConnectedEWONId = deviceId;
        controller.getModel().getEwonModel().fetchConnectionInfo();//refresh connections
      }
    }
    catch (Exception xmlRpcE)
    {
        ErrorManager.translateAndThrow(xmlRpcE);
    }
  }

  /**
   * Opens the tunnel with the transport picked by the detected settings type: 1 uses udp, 2 tcp, 3
   * the configured proxy; other values fall through without connecting. The flag stays false
   * during connect, so status callbacks arriving during setup cannot start a worker; it and the
   * certificate are stored only after connect returns. An optional listener is added to
   * OpenVpnManager to receive tunnel messages.
   */
  public void establishVPN(ServerClientInfo vpnInfo, 
      IOpenVpnManagerStatusListener messageListener, 
      UserCertificate certificate) throws EcatcherFatalException, DisplayableException
  {
    try
    {
      if(messageListener != null)
      {
        //optionnaly log the vpnTunnel messages
        OpenVpnManager.addStatusListener(messageListener); 
      }
      
      this.vpnMustbeReEstablish = false;
      //connect VPN tunnel according to the detected settings
      switch(controller.getDetectedSettings().type)
      {
        case 1 :
          OpenVpnManager.connect(vpnInfo, certificate, "udp");break;
        case 2 :
          OpenVpnManager.connect(vpnInfo, certificate, "tcp");break;
        case 3 :
          OpenVpnManager.connect(vpnInfo, certificate, "proxy ", controller.getDetectedSettings().proxy);break;
        default :break;
      }
      this.vpnMustbeReEstablish = true;
      this.vpnLatestcertificateUsed = certificate;
    }
    catch (Exception e)
    {
      ErrorManager.translateAndThrow(e);
    }
  }

  /**
   * Asks the server for the VPN server of deviceId. If getVpnServerInfo fails with an
   * XmlRpcException, getVpnServer is called instead and wrapped in a ServerClientInfo holding only
   * the IP. A null result becomes a RuntimeException; it and any other failure go through
   * ErrorManager.translateAndThrow, so the final return null is reached only if that call returns.
   */
  public ServerClientInfo getVpnServerInfo(int deviceId) throws EcatcherFatalException, DisplayableException
  {
    try
    {
      ServerClientInfo vpnServerInfo = null;
      synchronized (rpcConnectionFactory)
      {
        try
        {
          vpnServerInfo = rpcConnectionFactory.getConnectionInstance().getVpnServerInfo(
                                  controller.getModel().getToken(), 
                                  deviceId);
        }
        catch (XmlRpcException e)
        {
          vpnServerInfo = new ServerClientInfo();
          vpnServerInfo.setIp(rpcConnectionFactory.getConnectionInstance().getVpnServer(controller.getModel().getToken(), deviceId));
        }
      }
      
      if(vpnServerInfo == null)
      {
        throw new RuntimeException(Messages.getString("ConnectionController.InvalidVpnServerError"));
      }
      return vpnServerInfo;
    }
    catch (Exception e)
    {
      ErrorManager.translateAndThrow(e);
    }
    return null;
  }

  /**
   * Tears down in order: cancels a running worker, clears the re-establish flag so the tunnel
   * closing cannot restart it, stops listening to the model, disconnects and clears the device,
   * deletes the route, closes the tunnel, then detaches from and disposes OpenVpnManager. Each
   * step logs its own failure so later steps still run, and the finally blocks clear local state
   * even when the server or route call failed.
   */
  public void disposeConnection()
  {
    if(currentConnectionWorker != null && !currentConnectionWorker.isCancelled() && !currentConnectionWorker.isDone())
    {
      boolean cancel = currentConnectionWorker.cancel(true);
      logger.error("Cancel : " + cancel);
    }
    this.vpnMustbeReEstablish = false;
    
    //remove device connection listener
    IModel model = controller.getModel();
    if(model !=null)
    {
      model.getEwonModel().removeDeviceConnectionChangeListener(this);
    }

    //disconnect from ewon    
    if(connectionStatus.isConnected())
    {
      try
      {
        startDisconnection();
      }
      catch (Exception e)
      {
        logger.error("cannot disconnect vpn tunnel on dispose", e);
      }
      finally
      {

        connectionStatus.clearDeviceConnected();
      }
    }
    //delete route to ewon    
    if(connectionStatus.isRouted())
    {
      try
      {
        OpenVpnManager.delRoute(connectionStatus.getRoutedSubnet());
      }
      catch (Exception e)
      {
        logger.error("cannot delete route on dispose", e);
      }
      finally
      {

        connectionStatus.clearRoutedSubnet();
      }
    }

    //close vpn tunnel
    closeVPN();
    try
    {
      //dispose open vpn manager
      OpenVpnManager.removeStatusListener(this);
      OpenVpnManager.dispose();
    }
    catch (Exception e)
    {
      logger.error("cannot dispose openVpnManager on dispose", e);
    }
  }

  public ConnectionStatus getConnectionStatus()
  {
    return connectionStatus;
  }

  /**
   * Called by the model with a device's previous and new connection data. It first adjusts routes
   * and proxy exceptions, then updates the recorded connected device, and reconnects when the
   * desired device drops or comes online. With a null oldState only the final came-online branch
   * is evaluated.
   */
  @Override
  public void notify(DeviceConnectionData oldState, DeviceConnectionData newState) {
    if(logger.isTraceEnabled())
    {
      logger.trace("notify state change from " + oldState + " to " + newState);
    }
    
    if(newState == null)
    {
      logger.error("Receive a null newState for device "+(oldState == null?"unknown":oldState.getDeviceId()));
      return;
    }

    //this function will check the current route
    try
    {
      // Must run before the connected id is cleared below, because handleRouteAndProxy compares
      // that id with the old state to decide whether to remove the route.
      if(oldState != null)
      {
        handleRouteAndProxy(oldState, newState);
      }
    }
    catch (DisplayableException e)
    {
      // A route failure is shown to the user but does not stop the state bookkeeping below.
      ErrorManager.display(controller, e);
    }

    //set current is "no device connected"
    if(oldState != null &&
        connectionStatus.getConnectedDeviceId() == oldState.getDeviceId() && newState.isJustDisconnected(oldState))
    {
      logger.debug("set eWON [" + oldState.getDeviceId() + "] status to not connected!");
      connectionStatus.clearDeviceConnected();

      // Only the device meant to stay connected is considered for reconnection; other drops just
      // clear the record.
      if(newState.getDeviceId().intValue() == this.desiredConnectedEWONId)
      {
        logger.debug("change in state : [" + DeviceConnectionData.getConnectionStatusString(newState.getConnectionStatus().intValue()) + 
                    "] for a device that should be connected : " + 
                    "id[" + newState.getDeviceId() + "]");
        
        //before trying to reconnect, must check if user wasn't forcibly disconnected
        if(checkForciblyDisconnected(oldState.getDeviceId()))
        {
          logger.debug("device [" + oldState.getDeviceId() + "] was forcibly disconnected");
          //clear expectation, the device was forcibly disconnected
          this.desiredConnectedEWONId = 0;
        }
        else
        {
          // Only status value 3 leads to a new worker; any other value leaves the connected id at
          // 0.
          if(newState.getConnectionStatus().intValue() == 3)
          {
            //try to reconnect
            logger.info("reconnecting device [" + desiredConnectedEWONId + "]");
            try
            {
              restartConnectionWorker();
            }
            catch (Exception e)
            {
              // When the failure's cause is ClientNotConnectedToVPN the tunnel is disconnected;
              // other failures are dropped.
              if(e.getCause() instanceof ClientNotConnectedToVPN)
              {
                try
                {
                  OpenVpnManager.disconnect();
                }catch(Exception ee){logger.info("Cannot reconnect a device just deconnected :" + e.getMessage());}
              }
            }
          }
          else
          {
            this.connectionStatus.setConnectedDeviceId(0);
          }
        }
        //reload internal device list?
        controller.refreshEwonList();
      }
    }
    
    //set current is the desired eWon
    if( oldState != null && 
        this.desiredConnectedEWONId == oldState.getDeviceId() && newState.isJustConnected(oldState))
    {
      // Set here rather than in connectUserAndEWONTunnel, so isConnected turns true only once the
      // model confirms the transition; the route was already added by handleRouteAndProxy above.
      connectionStatus.setConnectedDeviceId(newState.getDeviceId());
      logger.debug("set eWON [" + oldState.getDeviceId() + "] status to connected!");
    }

    //connect again because the device came online???
    if(newState.getDeviceId().intValue() == this.desiredConnectedEWONId && newState.isJustOnline(oldState))
    {
      logger.debug("change in state : [" + DeviceConnectionData.getConnectionStatusString(newState.getConnectionStatus().intValue()) + 
          "] for a device that should be connected : " + "id[" + newState.getDeviceId() + "]");
      
      try
      {
        //try to reconnect
        logger.info("reconnecting device [" + desiredConnectedEWONId + "]");
        connectUserAndEWONTunnel(desiredConnectedEWONId);
        controller.refreshEwonList();
      }
      catch(Exception e)
      {
        logger.error("Cannot reconnect a device detected as online",e);
      }
    }
  }

  /**
   * Reads the current user's connection info from the server and returns true when it names a
   * nonzero user who forced the disconnection, storing that user's and the device's info for the
   * getters below. A null or 0 value resets forciblyDisconnectedBy. Any rpc or lookup failure
   * returns false, which notify treats as an ordinary drop and may therefore reconnect.
   */
  private boolean checkForciblyDisconnected(Integer deviceId)
  {
    UserConnectionInfo userCnxInfo;
    synchronized (this.rpcConnectionFactory)
    {
      try
      {
        userCnxInfo = this.rpcConnectionFactory.getConnectionInstance().getUserConnectionInfo(controller.getModel().getToken(), controller.getModel().getUserModel().getCurrentUser());
      }
      catch (XmlRpcException | EcatcherFatalException | DisplayableException e)
      {
        logger.error("Cannot get user connection info",e);
        return false;
      }
    }

    //check the user connection info to detect a forcibly disconnected action
    if(userCnxInfo != null && userCnxInfo.getForciblyDisconnectedBy() != null && userCnxInfo.getForciblyDisconnectedBy() != 0)
    {
      try
      {
        forciblyDisconnectedBy = controller.getModel().getUserModel().getUserInfo(userCnxInfo.getForciblyDisconnectedBy());
        forciblyDisconnectedFrom = controller.getModel().getEwonModel().getEwonInfo(deviceId);
      }
      catch (EcatcherFatalException | DisplayableException e)
      {
        logger.error("Cannot get user connection info",e);
        return false;
      }
    }
    else 
    {//not forcibly disconnected
      forciblyDisconnectedBy = null;
    }
    
    return forciblyDisconnectedBy != null;//if not null, user was forcibly disconnected
  }

  /**
   * Acts only on the device recorded as connected (route removal) or desired (route addition), so
   * transitions of other devices leave routes alone.
   */
  private void handleRouteAndProxy(DeviceConnectionData oldState, DeviceConnectionData newState) throws DisplayableException
  {
    if(connectionStatus.getConnectedDeviceId() == oldState.getDeviceId() && 
        newState.isJustDisconnected(oldState))
    {
      //remove the current route
      logger.debug("eWON [" + oldState.getDeviceId() + "] was connected with me and now it is NOT !");
      removeRouteAndProxyException();
    }
    
    //set current is the desired eWon
    if( this.desiredConnectedEWONId == oldState.getDeviceId() && newState.isJustConnected(oldState))
    {
      logger.debug("eWON [" + oldState.getDeviceId() + "] was NOT connected with me and now it is !");
      //add the current route
      addRouteAndProxyException(oldState.getDeviceId());
    }
  }

  /**
   * Every status is stored; a restart begins only when the tunnel is closed, the re-establish flag
   * is set and a device is still wanted but not connected. Example: desired 12, connected 0, flag
   * true, closed status gives a new worker; with connected 12, isExpectingConnection is false and
   * nothing happens.
   */
  @Override
  public void notify(OpenVpnManagerStatus status)
  {
    connectionStatus.setLatestStatus(status);
    //reestablish tunnel if established once
    if(connectionStatus.isClosed() &&
       this.vpnMustbeReEstablish &&
       isExpectingConnection())
    {
      logger.info("connection Status is " + 
                  connectionStatus.getLatestStatus().state.name() +
                  " AND vpn must be re-established AND device [" + 
                  desiredConnectedEWONId + 
                  "] must be connected");
      
      try
      {
        restartConnectionWorker();
      }catch(Exception e){
        logger.error("Cannot establish a tunnel and reconnect a device",e);
      }
    }
  }

  /**
   * Builds a worker from the last certificate and the desired id and gives it to the status panel,
   * which starts and shows it. Whether the worker finishes, fails or is cancelled, the device list
   * is refreshed.
   */
  protected void restartConnectionWorker()
  {
    currentConnectionWorker = new StartConnectionWorker(controller, vpnLatestcertificateUsed, desiredConnectedEWONId);
    currentConnectionWorker.addDoneListener(new StartConnectionDoneListener() 
    {
      public void error(Throwable e)
      {
        // refresh panel
        controller.refreshEwonList();
      }
      
      public void done() 
      {
        // refresh panel
        controller.refreshEwonList();
      }

      @Override
      public void canceled()
      {
        // refresh panel
        controller.refreshEwonList();
      }
    });
    
    VpnConnectionStatusPanel panel = controller.getMainFrame().getVpnConnectionStatusPanel();
    //add a property listener
    currentConnectionWorker.addPropertyChangeListener(panel);
    panel.startAndShow(currentConnectionWorker);
  }
  
  /**
   * Example: desired 0 gives false; desired 7 with connected 7 gives false; desired 7 with
   * connected 0 gives true.
   */
  public boolean isExpectingConnection()
  {
    //no connection expected
    if(desiredConnectedEWONId <= 0)
    {
      return false;
    }
    //already desired
    if(connectionStatus.getConnectedDeviceId() == desiredConnectedEWONId)
    {//already achieved
      return false;
    }
    return true;
  }



  public int getDeviceIdExpectedConnection()
  {
    return desiredConnectedEWONId;
  }



  /**
   * With the id at 0, isExpectingConnection returns false, so tunnel status updates no longer
   * start a worker.
   */
  public void cancelExpectingConnection()
  {
    desiredConnectedEWONId = 0;
  }

  /**
   * Reflects the latest checkForciblyDisconnected result; connectUserAndEWONTunnel resets it.
   */
  public boolean isForciblyDisconnected()
  {
    return forciblyDisconnectedBy != null;
  }

  public UserData getForciblyDisconnectedBy()
  {
    return this.forciblyDisconnectedBy;
  }

  public DeviceInfo getForciblyDisconnectedFrom()
  {
    return this.forciblyDisconnectedFrom;
  }

  /**
   * True only when this client's tunnel is neither online nor establishing and the server reports
   * the user's connection status as 3; null info gives false.
   */
  public boolean isUserOnlineWithAnotherInstance(UserConnectionInfo currentUserConectionInfo)
  {
    if(currentUserConectionInfo == null)
    {
      return false;
    }
    
    if(    getConnectionStatus().isOnline()
        || getConnectionStatus().isEstablishing())
    {
      return false;
    }
    
    return currentUserConectionInfo.getConnectionStatus().intValue() == 3;
  }

  /**
   * Cancels any previous worker, then creates and stores one for the given certificate and item id
   * so disposeConnection can cancel it later; the controller argument is used instead of the
   * field.
   */
  public StartConnectionWorker getStartConnectionWorker(Controller controller, 
      UserCertificate userCertificate, 
      int itemId)
  {
    if(currentConnectionWorker != null)
    {
      currentConnectionWorker.cancel(true);
    }
    
    currentConnectionWorker =  new StartConnectionWorker(controller, userCertificate, itemId);
    return currentConnectionWorker;
  }
}
