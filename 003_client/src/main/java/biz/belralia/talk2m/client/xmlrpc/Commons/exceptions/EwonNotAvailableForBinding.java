/*
 * Typed XML-RPC fault for code 1081, which T2MExceptionFactory maps to this class.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class EwonNotAvailableForBinding extends XmlRpcException {

  public EwonNotAvailableForBinding(String message) {
    super(1081, message);
  }

}
