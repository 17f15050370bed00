/*
 * Client-side proxy for the remote "User" service over XML-RPC: each method builds the remote
 * method name by joining remoteClassName and the operation name, packs the session token and its
 * arguments into a positional array, and passes it to the inherited execute. Wrapper-typed
 * arguments are converted with toXmlRpcObj before sending. Results are either cast straight to
 * Integer or String, or wrapped in a type built from the raw result. Invocation failures from the
 * XML-RPC layer are rethrown as exceptions built by T2MExceptionFactory. The only field declared
 * here is the constant prefix, so this class imposes no call order.
 */
package biz.belralia.talk2m.client.xmlrpc.Users.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.client.xmlrpc.Users.User;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcClient;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;
import biz.belralia.talk2m.client.xmlrpc.XmlRpcImpl;

import java.util.Date;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * Maps each User interface method to exactly one remote call, sharing the client handed to the
 * constructor through XmlRpcImpl.
 */
public class UserImpl extends XmlRpcImpl implements User {

	/**
	 * Prefix for every remote method name, so "User" plus ".whoAmI" gives "User.whoAmI"; changing
	 * it retargets every method in this class at once.
	 */
	private String remoteClassName = "User";
	
	/**
	 * The client goes to XmlRpcImpl, whose execute every method below relies on.
	 */
	public UserImpl(XmlRpcClient client) {
		super(client);
	}
	
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#whoAmI(java.lang.String)
	 */
    public Integer whoAmI(String token) throws XmlRpcException{
    	// The remote name is built per call from the prefix, as in every method here.
    	String methodName = remoteClassName + ".whoAmI";
        // Positional arguments as sent; the session token is always first.
        Object[] pArgs = new Object[] { token };
        // Readable copy of the arguments kept beside the wire array; here it matches pArgs because
        // nothing needs converting or hiding.
        Object[] pArgsToString = new Object[] { token };
        Object result;
        try{
	        // execute returns the raw decoded XML-RPC value, which each method then casts or
	        // wraps.
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	// Only XmlRpcInvocationException is translated into the factory's exception; any other
	    	// XmlRpcException from execute passes through unchanged.
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // A result of another type raises ClassCastException here, while a null result is returned
        // as null.
        return (Integer) result;
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getInfo(java.lang.String, java.lang.Integer)
	 */
    public UserInfo getInfo(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".getInfo";
        // The target user's id goes second, after the token.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token, userId };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // Turning the raw result into fields is left to UserInfo's constructor.
        return new UserInfo(result);
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getInfos(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType)
	 */
    public UserInfoList getInfos(String token, ListType userIdList) throws XmlRpcException{
    	String methodName = remoteClassName + ".getInfos";
        // The list is converted before sending; a null userIdList throws NullPointerException
        // here, before any remote call.
        Object[] pArgs = new Object[] { token, userIdList.toXmlRpcObj() };
        // The readable copy keeps the ListType wrapper itself, not its converted form.
        Object[] pArgsToString = new Object[] { token, userIdList };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // The whole raw result is handed to UserInfoList, which builds the list of entries from
        // it.
        return new UserInfoList(result);
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#add(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam)
	 */
    public Integer add(String token, NewUserParam newUserParam) throws XmlRpcException{
    	String methodName = remoteClassName + ".add";
        // newUserParam is converted to its XML-RPC form; a null value fails here before the call.
        Object[] pArgs = new Object[] { token, newUserParam.toXmlRpcObj() };
        // The readable copy holds a fixed placeholder instead of newUserParam, while pArgs carries
        // the real converted parameters.
        Object[] pArgsToString = new Object[] { token, "OBFUSCATED" };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // Returns the Integer the server sends back for the new user; a null result comes back as
        // null.
        return (Integer) result;
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#update(java.lang.String, java.lang.Integer, biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam)
	 */
    public void update(String token, Integer userId, UserParam userParam) throws XmlRpcException{
    	String methodName = remoteClassName + ".update";
        // Order is token, userId, then the converted parameters; the server matches them by
        // position.
        Object[] pArgs = new Object[] { token, userId, userParam.toXmlRpcObj() };
        // Keeps the UserParam wrapper unconverted in the readable copy.
        Object[] pArgsToString = new Object[] { token, userId, userParam };
        try{
	        // Any returned value is discarded, as in every void method here.
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#newPassword(java.lang.String, java.lang.String)
	 */
    public void newPassword(String token, String password) throws XmlRpcException{
    	String methodName = remoteClassName + ".newPassword";
        // Changes the password of the user tied to the token; no user id is sent.
        Object[] pArgs = new Object[] { token, password };
        // The real password goes only into pArgs; the readable copy shows a placeholder.
        Object[] pArgsToString = new Object[] { token, "OBFUSCATED" };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#setPassword(java.lang.String, java.lang.Integer, java.lang.String)
	 */
    public void setPassword(String token, Integer userId, String password) throws XmlRpcException{
    	String methodName = remoteClassName + ".setPassword";
        // Unlike newPassword, the target user is chosen explicitly by userId.
        Object[] pArgs = new Object[] { token, userId, password };
        // Same placeholder substitution as newPassword, applied to the third argument.
        Object[] pArgsToString = new Object[] { token, userId, "OBFUSCATED" };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }



	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#setPasswordForceChange(java.lang.String, java.lang.Integer, java.lang.String)
	 */
    public void setPasswordForceChange(String token, Integer userId, String password) throws XmlRpcException{
    	String methodName = remoteClassName + ".setPasswordForceChange";
        // Same three arguments in the same order as setPassword; only the remote method name
        // differs.
        Object[] pArgs = new Object[] { token, userId, password };
        // Password replaced by the placeholder in the readable copy, as in setPassword.
        Object[] pArgsToString = new Object[] { token, userId, "OBFUSCATED" };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }
    
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#setForceChangePassword(java.lang.String, java.lang.Integer)
	 */
    public void setForceChangePassword(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".setForceChangePassword";
        // Sends only token and userId; no password travels with this call.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token, userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#delete(java.lang.String, java.lang.Integer)
	 */
    public void delete(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".delete";
        // Same token-plus-userId shape as enable, disable and several other calls here.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token,userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#enable(java.lang.String, java.lang.Integer)
	 */
    public void enable(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".enable";
        // Sends the same two arguments as disable; only the remote method name differs.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token,userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#disable(java.lang.String, java.lang.Integer)
	 */
    public void disable(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".disable";
        // Mirrors enable: same arguments, different remote name.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token,userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }
    
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#enableUntil(java.lang.String, java.lang.Integer, java.util.Date)
	 */
    public void enableUntil(String token, Integer userId, Date autoDisableDate) throws XmlRpcException{
    	String methodName = remoteClassName + ".enableUntil";
        // The Date is encoded by XmlRpcDateUtils before sending, so the wire value is whatever
        // encodeDate produces, while the readable copy keeps the original Date.
        Object[] pArgs = new Object[] { token, userId, XmlRpcDateUtils.encodeDate(autoDisableDate) };
        Object[] pArgsToString = new Object[] { token,userId, autoDisableDate };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#removeAutoDisableDate(java.lang.String, java.lang.Integer)
	 */
    public void removeAutoDisableDate(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".removeAutoDisableDate";
        // Two arguments only; no date is passed.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token,userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#inviteUser(java.lang.String, java.lang.Integer)
	 */
    public void inviteUser(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".inviteUser";
        // Only token and userId are sent for the invited user.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token,userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getLog(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType)
	 */
    public String getLog(String token, ListType userList) throws XmlRpcException{
    	String methodName = remoteClassName + ".getLog";
        // A null userList throws NullPointerException here, during conversion.
        Object[] pArgs = new Object[] { token, userList.toXmlRpcObj() };
        Object[] pArgsToString = new Object[] { token, userList };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // Cast to String: a non-string result raises ClassCastException, and null is returned as
        // null.
        return (String)result;
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getLogLines(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType, biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList, java.lang.String, java.lang.Integer)
	 */
    public LogLinesBlock getLogLines(String token, ListType userList , StringList categoryList, String fromIndex, Integer count) throws XmlRpcException{
    	String methodName = remoteClassName + ".getLogLines";
        // Both list wrappers are converted before sending, and either one being null stops the
        // call with NullPointerException; fromIndex goes as a String and count as an Integer,
        // unchanged.
        Object[] pArgs = new Object[] { token, userList.toXmlRpcObj(), categoryList.toXmlRpcObj(), fromIndex, count };
        // Readable copy keeps both wrappers unconverted, alongside fromIndex and count.
        Object[] pArgsToString = new Object[] { token, userList, categoryList, fromIndex, count };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // LogLinesBlock is built from the raw result.
        return new LogLinesBlock(result);
    }

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getApplicationSupportedByTunnel(java.lang.String, java.lang.Integer)
	 */
    public ApplicationInfoList getApplicationSupportedByTunnel(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".getApplicationSupportedByTunnel";
        // Only the token and the user id are sent.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token, userId };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // The raw result is wrapped in ApplicationInfoList.
        return new ApplicationInfoList(result);
    }

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#updateLastQualityMeasure(java.lang.String, java.lang.String, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.Double, java.lang.String)
	 */
    public void updateLastQualityMeasure(String token, String vpnIp, Double upThroughput, Double upLossMax, Double upLossMean, Double downThroughput, Double downLossMax, Double downLossMean, Double rttMin, Double rttMax, Double rttMean, Double rttDevMin, Double rttDevMax, Double executionTime, String date) throws XmlRpcException{
    	String methodName = remoteClassName + ".updateLastQualityMeasure";
        // Fifteen values sent strictly by position; ten of the twelve Doubles sit side by side, so
        // swapping two of them, say rttMin and rttMax, still compiles and silently sends the wrong
        // measure. date is a String passed as is, unlike enableUntil, which encodes a Date.
        Object[] pArgs = new Object[] { token, vpnIp, upThroughput, upLossMax, upLossMean, downThroughput, downLossMax, downLossMean, rttMin, rttMax, rttMean, rttDevMin, rttDevMax, executionTime, date };
        // Readable copy identical to pArgs, since nothing is converted or hidden.
        Object[] pArgsToString = new Object[] { token, vpnIp, upThroughput, upLossMax, upLossMean, downThroughput, downLossMax, downLossMean, rttMin, rttMax, rttMean, rttDevMin, rttDevMax, executionTime, date };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }
    
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getAuthorizedClients(java.lang.String, java.lang.Integer)
	 */
    public TwoStepAuthenticationAuthorizedClientsList getAuthorizedClients(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".getAuthorizedClients";
        // The token is followed by the id of the user whose clients are listed.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token, userId };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // Wraps the raw result in TwoStepAuthenticationAuthorizedClientsList.
        return new TwoStepAuthenticationAuthorizedClientsList(result);
    }
    
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#resetAuthorisedClients(java.lang.String, java.lang.Integer)
	 */
    public void resetAuthorisedClients(String token, Integer userId) throws XmlRpcException{
    	String methodName = remoteClassName + ".resetAuthorisedClients";
        // Same two-argument shape as getAuthorizedClients, but nothing is returned.
        Object[] pArgs = new Object[] { token, userId };
        Object[] pArgsToString = new Object[] { token, userId };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }
    
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#duplicateUser(java.lang.String, java.lang.Integer, java.lang.String, java.lang.String)
	 */
    public Integer duplicateUser(String token, Integer sourceUserId, String newUserName, String password) throws XmlRpcException{
    	String methodName = remoteClassName + ".duplicateUser";
        // Order is token, source user id, new name, then password.
        Object[] pArgs = new Object[] { token, sourceUserId, newUserName, password };
        // Only the password is replaced by the placeholder; the new user name stays readable.
        Object[] pArgsToString = new Object[] { token, sourceUserId, newUserName, "OBFUSCATED" };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
        // Returns the Integer sent back by the server, or null if the result is null.
        return (Integer) result;
    }

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#sendMobileVerificationSms(java.lang.String, java.lang.String)
	 */
    public void sendMobileVerificationSms(String token, String mobile) throws XmlRpcException{
    	String methodName = remoteClassName + ".sendMobileVerificationSms";
        // The mobile number is passed as given, with no formatting or checks in this method.
        Object[] pArgs = new Object[] { token, mobile };
        Object[] pArgsToString = new Object[] { token, mobile };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }


    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#modifyMobileAndVerify(java.lang.String, java.lang.String, java.lang.Boolean, java.lang.String)
	 */
    public UserInfo modifyMobileAndVerify(String token, String mobile, Boolean isPrimaryMobile, String verificationCode) throws XmlRpcException{
    	String methodName = remoteClassName + ".modifyMobileAndVerify";
        // isPrimaryMobile is a Boolean, so null is passed as is to the XML-RPC layer.
        Object[] pArgs = new Object[] { token, mobile, isPrimaryMobile, verificationCode };
        // All four values, including the verification code, appear unchanged in the readable copy.
        Object[] pArgsToString = new Object[] { token, mobile, isPrimaryMobile, verificationCode };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
	    // A successful call yields a UserInfo built from the server's reply.
	    return new UserInfo(result);
    }
    
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#getRemainingSmsVerificationAttempts(java.lang.String, java.lang.String)
	 */
    public Integer getRemainingSmsVerificationAttempts(String token, String mobile) throws XmlRpcException{
    	String methodName = remoteClassName + ".getRemainingSmsVerificationAttempts";
        // Sends the mobile number in the same form as sendMobileVerificationSms.
        Object[] pArgs = new Object[] { token, mobile };
        Object[] pArgsToString = new Object[] { token, mobile };
        Object result;
        try{
	        result = execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
	    // Cast to Integer, with the same ClassCastException and null behaviour as whoAmI.
	    return (Integer)result;
    }

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#markDeviceNotificationAsRead(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType)
	 */
    public void markDeviceNotificationAsRead(String token, ListType deviceNotificationIdList) throws XmlRpcException{
    	String methodName = remoteClassName + ".markDeviceNotificationAsRead";
        // Device notification ids come as a ListType, converted before sending; null throws
        // NullPointerException.
        Object[] pArgs = new Object[] { token, deviceNotificationIdList.toXmlRpcObj() };
        Object[] pArgsToString = new Object[] { token, deviceNotificationIdList };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.client.xmlrpc.Users.User#markUserNotificationAsRead(java.lang.String, biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList)
	 */
    public void markUserNotificationAsRead(String token, StringList userNotificationIdList) throws XmlRpcException{
    	String methodName = remoteClassName + ".markUserNotificationAsRead";
        // User notification ids come as a StringList instead, also converted first; null fails the
        // same way.
        Object[] pArgs = new Object[] { token, userNotificationIdList.toXmlRpcObj() };
        Object[] pArgsToString = new Object[] { token, userNotificationIdList };
        try{
	        execute(methodName, pArgs);
	    }catch (XmlRpcInvocationException e){
	    	throw T2MExceptionFactory.createInstance(e);
	    }
    }

}
