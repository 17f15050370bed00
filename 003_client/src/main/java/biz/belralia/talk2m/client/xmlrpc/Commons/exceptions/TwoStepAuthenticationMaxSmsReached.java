/*
 * An XmlRpcException that always carries fault code 1073, with the message text supplied by the
 * caller.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class TwoStepAuthenticationMaxSmsReached extends XmlRpcException {
    public TwoStepAuthenticationMaxSmsReached(String message) {
        super(1073, message);
    }
}
