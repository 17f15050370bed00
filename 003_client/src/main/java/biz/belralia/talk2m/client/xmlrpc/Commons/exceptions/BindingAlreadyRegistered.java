/*
 * Typed XML-RPC fault for code 1082, which T2MExceptionFactory maps to this class.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class BindingAlreadyRegistered extends XmlRpcException {

  public BindingAlreadyRegistered(String message) {
    super(1082, message);
  }

}
