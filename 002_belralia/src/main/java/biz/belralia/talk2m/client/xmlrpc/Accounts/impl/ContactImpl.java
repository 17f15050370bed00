package biz.belralia.talk2m.client.xmlrpc.Accounts.impl;

import biz.belralia.talk2m.client.xmlrpc.Accounts.Contact;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DistribNameIdList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.LoggingUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Client-side proxy for the remote "Contact" service. Every method follows the same pattern: it
 * builds the argument arrays, logs the request, runs one XML-RPC call, logs the elapsed time, then
 * wraps or casts the answer. Keep that order when adding a method so request and response log
 * lines still pair up.
 */
public class ContactImpl implements Contact {
    
    /**
     * This prefix is combined with each operation name to form the remote method names, as in
     * "Contact.getList". Changing it redirects every call in this class.
     */
    private String                          remoteClassName             = "Contact";
    /**
     * All calls go through the XmlRpcClient passed to the constructor. Its getClient() is looked
     * up again on every call rather than cached here.
     */
    private XmlRpcClient                    client;
    
    private static final Logger logger  = Logger.getLogger(ContactImpl.class);
    
    
    /** Creates a new instance of ContactImpl */
    public ContactImpl(XmlRpcClient client) {
        // The client is stored as given. A null client is only detected at the first call, as a
        // NullPointerException.
        this.client = client;
    }
    
    /**
     *  Get the list of the account technical contact (id and company)
     *
     *  Parameters:
     *  Input:
     *  	token	A valid connection token.
     */
    public ListType getList(String token) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getList";
        
        Object[] pArgs = new Object[] { token };
        Object[] pArgsToString = new Object[] { token };
        
        // The start time is taken before the request log line. The measured time therefore
        // includes the cost of formatting that log entry when debug logging is on.
        long startTime = System.nanoTime();
        
        // The isDebugEnabled guard skips the string concatenation and argsToString when debug
        // logging is off. The argument arrays above are still built either way.
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        Object xmlRpcAnswer;
        // Only XmlRpcInvocationException is translated through T2MExceptionFactory. Any other
        // XmlRpcException, for example a transport failure, propagates unchanged to the caller.
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            // The elapsed time is also logged on the failure path, before rethrowing, so every
            // "-->" line gets a matching "<--" line. The division by 1000000 truncates nanoseconds
            // to whole milliseconds; for example, 2,499,999 ns is logged as 2 ms.
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");	

        // The raw answer is handed to ListType unchanged. Its structure is interpreted by
        // ListType, not here.
        return new ListType(xmlRpcAnswer);
    }
    
    /**
     *  Get the list of the account technical contact (id and company)
     *
     *  Parameters:
     *  Input:
     *  	token	A valid connection token.
     */
    public ListType getListForAccount(String token) throws XmlRpcException {
        
        // This method matches getList except for the remote method name. Both send only the token.
        String methodName = remoteClassName + ".getListForAccount";
        
        Object[] pArgs = new Object[] { token };
        Object[] pArgsToString = new Object[] { token };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");	

        return new ListType(xmlRpcAnswer);
    }
    
    /**
     *  Get information for a contact list
     *
     *  Parameters : 
     *  Input:
     *  	token    	A valid connection token.
     *  	ids	        Array of contact ids
     */
    public ContactInfoList getInfos(String token, ListType contactIdList) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getInfos";
        
        // This array holds the wire form of the arguments, with the list converted by
        // toXmlRpcObj(). If contactIdList is null, a NullPointerException is thrown here, before
        // any logging or remote call.
        Object[] pArgs = new Object[] {   token,
                contactIdList.toXmlRpcObj()
        };
        // This array holds the original list object rather than its wire form, so the debug log
        // shows it through LoggingUtils. Both arrays must keep the same order and length as pArgs,
        // or the logged arguments will not match what was sent.
        Object[] pArgsToString = new Object[] {   token,
                contactIdList
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
        // The raw answer is interpreted by ContactInfoList. An unexpected shape surfaces from that
        // constructor, not from the remote call.
        return new ContactInfoList(xmlRpcAnswer);
    }
    
    /**
     *  Get information for a contact
     *
     *  Parameters : 
     *  Input:
     *  	token    	A valid connection token.
     *  	id	        contact id
     */
    public ContactInfo getInfo(String token, Integer contactId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getInfo";
        
        Object[] pArgs = new Object[] {   token,
                contactId
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  

        // The raw answer is wrapped as a single ContactInfo.
        return new ContactInfo(xmlRpcAnswer);
    }
    
    
    /**
     *  Create a new contact
     *
     *  Parameters : 
     *  Input:
     *  	token   	A valid connection token.
     *  	contact	    Contact to add
     */
    public Integer add(String token, ContactInfo contactParam) throws XmlRpcException {
        
        String methodName = remoteClassName + ".add";
        
        // contactParam is converted to its XML-RPC form for sending. A null contactParam fails
        // here with a NullPointerException, before the call is made.
        Object[] pArgs = new Object[] {   token,
                contactParam.toXmlRpcObj()
        };
        // The log array keeps the ContactInfo object itself, not the converted map sent on the
        // wire.
        Object[] pArgsToString = new Object[] {   token,
                contactParam
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
        // This is an unchecked cast of the server answer to Integer. If the server returns any
        // other type, a ClassCastException is thrown, and it is not translated by
        // T2MExceptionFactory.
        return (Integer)xmlRpcAnswer;
    }
    
    
    /**
     *  Update a contact
     *
     *  Parameters : 
     *  Input:
     *  	token   	A valid connection token.
     *  	id	        Id of the contact to update
     *  	contact     Contact new values
     */
    public void update(String token, Integer contactId, ContactInfo contactParam) throws XmlRpcException {
        
        String methodName = remoteClassName + ".update";
        
        // The argument order is token, id, new values. The remote side reads the arguments by
        // position, so swapping contactId and the contact breaks the call without any compile
        // error.
        Object[] pArgs = new Object[] {   token,
                contactId,
                contactParam.toXmlRpcObj()
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId,
                contactParam
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        try {
            // The server answer is discarded. Success is signalled only by the absence of an
            // exception.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
    
    /**
     *  Delete a contact
     *
     *  Parameters : 
     *  Input:
     *  	token   	A valid connection token.
     *  	id	        Id of the contact to delete
     */
    public void delete(String token, Integer contactId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".delete";
        
        Object[] pArgs = new Object[] {   token,
                contactId
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        try {
            // The delete result is ignored. Any server-side refusal arrives as an exception
            // translated by T2MExceptionFactory.
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");

    }
    
    
    /**
     *  Add an existing contact to the technical contact list
     *
     *  Parameters : 
     *  Input:
     *  	token   	A valid connection token.
     *  	id	        Id of the contact to link
     *      accountId   Account where to link the contact
     */
    public void linkTechnical(String token, Integer contactId, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".linkTechnical";
        
        // The argument order is token, contact, account, and it must match the remote signature.
        Object[] pArgs = new Object[] {   token,
                contactId,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId,
                accountId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        try {
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");		  
        
    }
    
    
    /**
     *  Get the list of the technical contact for a given account
     *
     *  Parameters : 
     *  Input:
     *  	token	    A valid connection token.
     *      accountId   Account linked to the technical contacts
     */
    public ListType getTechnicalList(String token, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getTechnicalList";
        
        // The argument order is token, account, and it must match the remote signature.
        Object[] pArgs = new Object[] {   token,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                accountId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");					  

        return new ListType(xmlRpcAnswer);
    }
    
    
    /**
     *  Destroy a contact from the list of technical contacts
     *
     *  Note : This method simply results in deleting the link between the 
     *  contact and the selected account. If the contact is a 'pseudo' contact (i.e. only defined 
     *  to be linked to a particular account), it will also be deleted.
     *
     *  Parameters : 
     *  Input:
     *  	token   	    A valid connection token.
     *  	AdminContactId	Id of the contact to unlink from the technical contact list
     *      accountId       Account to unlink the contact from 
     */
    public void unLinkTechnical(String token, Integer AdminContactId, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".unLinkTechnical";
        
        // The parameter name AdminContactId is used here for a technical contact. Its value is
        // sent as the second positional argument.
        Object[] pArgs = new Object[] {   token,
                AdminContactId,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                AdminContactId,
                accountId
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        
        try {
            
            // Per the method documentation, the server may also delete the contact itself if it
            // was only a pseudo contact. A later getInfo on the same id may then fail.
            client.getClient().execute(methodName, pArgs);
            
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
    /**
     *  Add a contact to the list of administrative contacts
     *
     *  Parameters : 
     *  Input:
     *  	token   	    A valid connection token.
     *  	id              ID of the contact to be linked
     *      accountId       Account to link the contact to 
     */
    
    public void linkAdmin(String token, Integer contactId, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".linkAdmin";
        
        Object[] pArgs = new Object[] {   token,
                contactId,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId,
                accountId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        try {
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
    
    
    /**
     * Fetches the list of the administrative contacts
     *
     *  Parameters : 
     *  Input:
     *  	token	    A valid connection token.
     *      accountId	Account about which the administrative contact are requested
     */
    public ListType getAdminList(String token, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getAdminList";
        
        // The argument order is token, account, and it must match the remote signature.
        Object[] pArgs = new Object[] {   token,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                accountId
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
        
        Object xmlRpcAnswer;
        try {
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");					  

        return new ListType(xmlRpcAnswer);
    }
    
    /**
     *  Destroy a contact from the list of administrative contact. 
     *
     * This method simply results in deleting the link between the contact and the account whom the administrative contact list is selected. 
     * If the contact is a 'pseudo' contact (i.e. only defined to be linked to a particular account), it will also be deleted. 
     *
     *  Parameters : 
     *  Input:
     *  	token   	    A valid connection token.
     *  	AdminContactId	Id of the contact to remove from the admin list
     *      accountId   	Impacted account
     */
    public void unLinkAdmin(String token, Integer AdminContactId, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".unLinkAdmin";
        
        Object[] pArgs = new Object[] {   token,
                AdminContactId,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                AdminContactId,
                accountId
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
        
        try {
            
            // As with unLinkTechnical, the server may delete a pseudo contact as a side effect of
            // removing this link.
            client.getClient().execute(methodName, pArgs);
            
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
    
    /**
     *  Add a contact to the list of allowed distributors
     *
     *  Parameters : 
     *  Input:
     *  	token   	        A valid connection token.
     *  	contactId	        Contact to be allowed as distributor
     *      distributingCompany Name of the distributor under which the contact is allowed
     *      accountId           Recipient account 
     */
    public void linkAsDistributor(String token, Integer contactId, String distributingCompany, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".linkAsDistributor";
        
        // The distributingCompany string is sent as the third argument, between the contact and
        // the account.
        Object[] pArgs = new Object[] {   token,
                contactId,
                distributingCompany,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                contactId,
                distributingCompany,
                accountId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
        
        try {
            
            client.getClient().execute(methodName, pArgs);
            
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
    
    /**
     *  Get the list of registered distributors
     *
     *  Parameters : 
     *  Input:
     *  	token   	A valid connection token.
     *      accountId   Impacted account
     */
    
    public DistribNameIdList getDistributorList(String token, Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".getDistributorList";
        
        Object[] pArgs = new Object[] {   token,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                accountId
        };
        
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");
        
        Object xmlRpcAnswer;
        try {
            // The answer is parsed by DistribNameIdList rather than ListType, because the
            // distributor list carries names as well as ids.
            xmlRpcAnswer = client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");					  
        
        return new DistribNameIdList(xmlRpcAnswer);
    }
    
    
    /**
     *  Destroy a distributor contact on an account
     *
     *  This method simply results in removing the contact-distributor link (one contact
     *  may be distributor for several distributor name). If the unlinked distributor is the last link
     *  for a distributor contact then the contact is deleted.
     *
     *
     *  Parameters : 
     *  Input:
     *  	token   	        A valid connection token.
     *  	distributorContactId	Contact to be unlinked as distributor
     *      accountId           Recipient account 
     */
    public void unLinkDistributor(String token, Integer distributorContactId,  Integer accountId) throws XmlRpcException {
        
        String methodName = remoteClassName + ".unLinkDistributor";
        
        // Only the contact and the account are sent here, not the distributor name. Per the method
        // documentation, the contact is deleted when this removes its last distributor link.
        Object[] pArgs = new Object[] {   token,
                distributorContactId,
                accountId
        };
        Object[] pArgsToString = new Object[] {   token,
                distributorContactId,
                accountId
        };
        
        long startTime = System.nanoTime();
        
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc --> " + methodName + "[" + LoggingUtils.argsToString(pArgsToString, methodName)  + "]");

        try {
            client.getClient().execute(methodName, pArgs);
        } catch (XmlRpcInvocationException e) {
            if (logger.isDebugEnabled())
                logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                        + "] ms");	
            throw T2MExceptionFactory.createInstance(e);
        }
        if (logger.isDebugEnabled())
            logger.debug("xmlRpc <-- " + methodName+ " [" + (((System.nanoTime() - startTime) / 1000000))
                    + "] ms");			  
        
    }
    
}
