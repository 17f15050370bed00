package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.HistoryList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Users Server object model
 */
public interface User {
    /**
     * Return user id of current user.
     * @param token authentication token
     * @return the user id of current user.
     * @throws XmlRpcException
     */
    public Integer whoAmI (String token) throws XmlRpcException;
	
	
    /**
     * Return information of a single user.
     * @param token authentication token
     * @param userId
     * @return an object of type User.UserInfo
     * @throws XmlRpcException
     */
    public UserInfo getInfo (String token, Integer userId) throws XmlRpcException;

    
    /**
     * Return information for multiple users.
     * @param token authentication token
     * @param userIdList
     * @return an object of type Cmn.UserInfoList
     * @throws XmlRpcException
     */
    public UserInfoList getInfos (String token, ListType userIdList) throws XmlRpcException;
	

    /**
     * Create a new user.
     * @param token authentication token
     * @param userParam an object of type Cmn.NewUserParam
     * @return the user id of the new user
     * @throws XmlRpcException
     */
    public Integer add (String token, NewUserParam userParam) throws XmlRpcException;

    
    /**
     * Modify information of an existing user.
     * @param token authentication token
     * @param userId
     * @param userParam an object of type Cmn.UserParam
     * @throws XmlRpcException
     */
    public void update (String token, Integer userId, UserParam userParam) throws XmlRpcException;
    
    
    /**
     * Change password of account attached to token.
     * User passwords are not returned for security reasons.
     * @param token authentication token
     * @param newPassword the new password.
     * @throws XmlRpcException
     */
    public void newPassword (String token, String newPassword) throws XmlRpcException;

    
    /**
     * Change a password.
     * User passwords are not returned for security reasons.
     * @param token authentication token
     * @param userId the ID of the user for whom the password is changed.
     * @param newPassword the new password.
     * @throws XmlRpcException
     */
    public void setPassword (String token, Integer userId, String newPassword) throws XmlRpcException;

    
    /**
     * Change a password and force the user to change his password at login.
     * User passwords are not returned for security reasons.
     * @param token authentication token
     * @param userId the ID of the user for whom the password is changed.
     * @param newPassword the new password.
     * @throws XmlRpcException
     */
    public void setPasswordForceChange (String token, Integer userId, String newPassword) throws XmlRpcException;

	
    /**
     * Reinitialize a user's password.
     * A new password will be created automatically and sent to the user by mail.
     * @param token authentication token
     * @param userId a user id
     * @throws XmlRpcException
     */
    @Deprecated
    public void resetPassword (String token, Integer userId) throws XmlRpcException;

    
    /**
     * Report a lost password for the given login or e-mail.
     * @param token authentication token
     * @param loginOrEmail
     * @throws XmlRpcException
     */
    @Deprecated
    public void lostPassword (String token, String loginOrEmail) throws XmlRpcException;

	
    /**
     * Delete an existing user. All account associations with this user will be removed.
     * @param token authentication token
     * @param userId
     * @throws XmlRpcException
     */
    public void delete (String token, Integer userId) throws XmlRpcException;

	
    /**
     * Enable an existing user.
     * @param token authentication token
     * @param userId a user id
     * @throws XmlRpcException
     */
    public void enable (String token, Integer userId) throws XmlRpcException;

	
    /**
     * Disable an existing user.
     * @param token authentication token
     * @param userId a user id
     * @throws XmlRpcException
     */
    public void disable (String token, Integer userId) throws XmlRpcException;

	
    /**
     * Return the content of the user log file.
     * @param token authentication token
     * @param userIdList The users to be included in the log files.
     * @return the content of the user log file
     * @throws XmlRpcException
     */
    public String getLog (String token, ListType userIdList) throws XmlRpcException;

    
    /**
     * Return the connection history for users in the given list.
     * @param token authentication token
     * @param userIdList a list of user Ids.
     * @return
     * @throws XmlRpcException
     */
    @Deprecated
    public HistoryList getHistory (String token, ListType userIdList) throws XmlRpcException;
    
    
    /**
     * Return the list of TwoStepAuthenticationAuthorizedClientsList associated with the user.
     * @param token authentication token
     * @param userId
     * @return an instance of the TwoStepAuthenticationAuthorizedClientsList
     * @throws XmlRpcException
     */
    public TwoStepAuthenticationAuthorizedClientsList getAuthorizedClients (String token, Integer userId) throws XmlRpcException;

    
    /**
     * Reset the list of TwoStepAuthenticationAuthorizedClientsList associated with the user.
     * @param token authentication token
     * @param userId
     * @throws XmlRpcException
     */
    public void resetAuthorisedClients (String token, Integer userId) throws XmlRpcException;
    
    
    /**
     * Duplicate the specified user.
     * @param token authentication token
     * @param userId The user to duplicate.
     * @param newLogin The exact new login (trimmed).
     * @param newPassword The new password, which can be empty (= the same as the original), a defined password (trimmed), or a prefix for the (trimmed) original password: 'prefix:xxx' or 'replace:xxx,yyy'.
     * @return the user id of the new user
     * @throws XmlRpcException
     */
     public Integer duplicateUser (String token, Integer userId, String newLogin, String newPassword) throws XmlRpcException;
     
     /**
      * Send SMS containing a random code to the provided user. (two-step authentication)<br/>
      * This method sends the sms even if the provided mobile phone number is not the current one of the user.<br/>
      * If the provided mobile phone number is the current one of the user, the mobile phone number status will be pending-validation until the mobile validation is done.<br/>
      * If the provided mobile phone number is not the current one of the user, it will be kept at the end of the mobile validation process.
     * @param token authentication token
     * @param mobilePhone The mobile phone number including Country Calling Code in E164 format.
     * @throws XmlRpcException
     */
     public void sendMobileVerificationSms (String token, String mobilePhone) throws XmlRpcException;
     
     
     /**
      * Modify The user's mobile phone number and verify it. 
     * @param token authentication token
     * @param mobilePhone The user's mobile phone number (including Country Calling Code in E164 format)
     * @param active Enable or disable two-step-authentication.
     * @param smsCode The code received by sms.
     * @return the user information
     * @throws XmlRpcException
     */
     public UserInfo modifyMobileAndVerify (String token, String mobilePhone, Boolean active, String smsCode) throws XmlRpcException;   
     
     /**
      * Return the number of remaining tentatives of SMS validation for the current user
     * @param token
     * @param mobilePhone
     * @return
     * @throws XmlRpcException
     */
     public Integer getRemainingSmsVerificationAttempts(String token, String mobilePhone) throws XmlRpcException;
}
