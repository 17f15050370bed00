/*
 * An XmlRpcException fixed to fault code 1026, carrying only the caller's message.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class UnknownIp extends XmlRpcException {
    public UnknownIp(String message) {
        super(1026, message);
    }
}
