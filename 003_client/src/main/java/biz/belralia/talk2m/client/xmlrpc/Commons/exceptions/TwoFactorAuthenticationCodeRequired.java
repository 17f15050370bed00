/*
 * An XmlRpcException whose fault code is always 1065; only the message varies, passed by the
 * caller.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class TwoFactorAuthenticationCodeRequired extends XmlRpcException {
    public TwoFactorAuthenticationCodeRequired(String message) {
        super(1065, message);
    }
}
