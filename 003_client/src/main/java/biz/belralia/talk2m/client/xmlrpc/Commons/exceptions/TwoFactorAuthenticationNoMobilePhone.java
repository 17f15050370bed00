/*
 * An XmlRpcException whose fault code is always 1067; the caller supplies just the message text.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class TwoFactorAuthenticationNoMobilePhone extends XmlRpcException{
    public TwoFactorAuthenticationNoMobilePhone(String message) {
        super(1067, message);
    }
}
