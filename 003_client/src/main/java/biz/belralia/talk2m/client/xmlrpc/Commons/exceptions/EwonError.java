/*
 * Typed XML-RPC fault carrying code 1084, produced by T2MExceptionFactory.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class EwonError extends XmlRpcException {

  public EwonError(String message) {
    super(1084, message);
  }

}
