/*
 * Typed XML-RPC fault carrying code 1083, produced by T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class EwonOffline extends XmlRpcException {

  public EwonOffline(String message) {
    super(1083, message);
  }

}
