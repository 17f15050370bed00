/*
 * Typed XML-RPC fault for code 1080, which T2MExceptionFactory maps to this class.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class InvalidBindingParameters extends XmlRpcException {

  public InvalidBindingParameters(String message) {
    super(1080, message);
  }

}
