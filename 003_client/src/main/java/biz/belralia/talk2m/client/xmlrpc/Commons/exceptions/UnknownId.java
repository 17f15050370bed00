/*
 * An XmlRpcException fixed to fault code 1012, carrying only the caller's message.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class UnknownId extends XmlRpcException {
    public UnknownId(String message) {
        super(1012, message);
    }
}
