package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when eWON is not readable or eWON config file is invalid (wait until eWON was rebooted)
 */
public class ReadEwonConfigError extends XmlRpcException
{
    /**
     * Fault code 1063 means the eWON config is unreadable; retry after the eWON reboots.
     */
    public ReadEwonConfigError(String message)
    {
        super(1063, message);
    }
}
