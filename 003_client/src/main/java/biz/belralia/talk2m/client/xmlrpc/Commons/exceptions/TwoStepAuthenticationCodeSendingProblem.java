/*
 * An XmlRpcException that fixes the fault code at 1068 and passes the caller's message through
 * unchanged.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

public class TwoStepAuthenticationCodeSendingProblem extends XmlRpcException{
    public TwoStepAuthenticationCodeSendingProblem(String message) {
        super(1068, message);
    }
}
