/*
 * Fetches the VPN server location from the remote Commons servers service, passing the session
 * token held by the main model. XML-RPC failures go through ErrorManager, which turns them into
 * the application's own exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.ICommonsFactory;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IServers;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Default implementation for servers accessor.
 */
public class Servers implements IServers {

  private IModel mainModel;
  /**
   * Obtained once in the constructor from the main model's factories, so the model must already
   * provide its RPC factories when this object is built.
   */
  private ICommonsFactory rpcFactory;

  /**
   * Constructor
   * 
   * @param mainModel
   *          the main model
   */
  public Servers(IModel mainModel) {
    this.mainModel = mainModel;
    this.rpcFactory = mainModel.getRpcFactories().getRpcCommonFactory();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * biz.belralia.talk2m.ecatcherPro.model.IServers#getVpnServerLocation()
   */
  @Override
  public String getVpnServerLocation() throws EcatcherFatalException, DisplayableException {
    try {
      String token = mainModel.getToken();
      return rpcFactory.getServersInstance().getVpnServerLocation(token);
    } catch (XmlRpcException e) {
      ErrorManager.translateAndThrow(e);
    }
    // Reached only if translateAndThrow returns without throwing; Java requires a return value on
    // the path that leaves the catch block.
    return "";
  }
}
