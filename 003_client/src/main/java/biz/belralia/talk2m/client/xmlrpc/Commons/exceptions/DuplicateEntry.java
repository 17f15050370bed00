package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when an eWON with the same devicePw in the same pole (this case occurs when user already have signin with another eWON)
 */
public class DuplicateEntry extends XmlRpcException
{
    /**
     * Fault code 1010 means this devicePw is already used by another eWON in the pole.
     */
    public DuplicateEntry(String message)
    {
        super(1010, message);
    }
}
