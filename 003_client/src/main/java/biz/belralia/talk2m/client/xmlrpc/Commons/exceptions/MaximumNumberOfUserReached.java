package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when trying to add a user that exceed the subscription maximum number of users
 */
public class MaximumNumberOfUserReached extends XmlRpcException
{
    /**
     * Fault code 1022 means adding the user would exceed the subscription maximum.
     */
    public MaximumNumberOfUserReached(String message)
    {
        super(1022, message);
    }
}
