package biz.belralia.talk2m.client.xmlrpc.Commons.exceptions;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This error occurs when user trying to launch REC connection but the Ewon anonimize or obfuscation is not compatible with the security policy criteria
 */
public class SecurityPolicyViolation extends XmlRpcException
{
    /**
     * Fault code 1059 means the Ewon settings conflict with the security policy criteria.
     */
    public SecurityPolicyViolation(String message)
    {
        super(1059, message);
    }
}
