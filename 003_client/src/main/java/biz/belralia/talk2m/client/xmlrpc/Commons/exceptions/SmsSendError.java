package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when the server fails to send the sms (provider failure or contract issue)
 */
public class SmsSendError extends XmlRpcException
{
    /**
     * Fault code 1007 means the server could not send the SMS.
     */
    public SmsSendError(String message)
    {
        super(1007, message);
    }
}
