/*
 * Declares the user model. It covers lookups by one id or a set of ids, fetching and iterating
 * users, and identifying the current user. It also covers adding, duplicating, deleting, enabling
 * and disabling users, group membership, passwords, invitations, notifications, connection info,
 * phone verification and two-step authorized clients. Group membership goes both ways: many users
 * into one group, or one user into many groups. Every method except getDisplayName(UserInfo),
 * getUserCertificate and setUserCertificate throws the model exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClient;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCertificate;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface IUser {
    UserData getUserInfo(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Set form of the lookup above.
     */
    Set<UserData> getUserInfo(Set<Integer> userIds)throws EcatcherFatalException, DisplayableException;
    void fetchAll()throws EcatcherFatalException, DisplayableException;
    /**
     * Returns the current user as an int id, which isCurrentUser compares against.
     */
    int getCurrentUser() throws EcatcherFatalException, DisplayableException;
    Iterator<UserData> getIterator()throws EcatcherFatalException, DisplayableException;
    boolean isCurrentUser(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Returns an int, as duplicateUser does.
     */
    int addUser(NewUserParam nup)throws EcatcherFatalException, DisplayableException;
    UserConnectionInfo getUserConnectionInfo(int userId)throws EcatcherFatalException, DisplayableException;
    void deleteUser(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * This one takes many users and a boxed group id, while addUserToGroup takes one user and many
     * groups. The remove pair below follows the same split.
     */
    void addUsersToGroup(Set<Integer> userToAdd, Integer groupId)throws EcatcherFatalException, DisplayableException;
    void addUserToGroup(int userId, Set<Integer> groupIds)throws EcatcherFatalException, DisplayableException;
    void updateUserInfo(int userId, UserParam up)throws EcatcherFatalException, DisplayableException;
    void removeUserFromGroup(int userId, Set<Integer> groupIds)throws EcatcherFatalException, DisplayableException;
    void removeUsersFromGroup(Set<Integer> userToAdd, Integer groupId)throws EcatcherFatalException, DisplayableException;
    void enableUser(int userId, boolean isEnable)throws EcatcherFatalException, DisplayableException;
    String getUserLog(Set<Integer> userIds)throws EcatcherFatalException, DisplayableException;
    /** Marks notifications of the signed-in user as read, by their ids. */
    void markUserNotificationAsRead(List<String> notificationIds)throws EcatcherFatalException, DisplayableException;
    /**
     * Device notification ids are Integers, while user notification ids are Strings.
     */
    void markDeviceNotificationAsRead(List<Integer> notificationIds)throws EcatcherFatalException, DisplayableException;
    /**
     * Reads the user again from the server.
     */
    void refreshUserData(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Sends the user an invitation to the account.
     */
    void invite(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Makes the user change the password at the next login.
     */
    void setForceChangePassword(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Enables the user until the given date.
     */
    void enableUserUntil(int userId, Date autoDisableDate)throws EcatcherFatalException, DisplayableException;
    /**
     * Counterpart of enableUserUntil; it takes only the user id.
     */
    void removeAutoDisableDate(int userId)throws EcatcherFatalException, DisplayableException;
    /**
     * This overload names no user. The three-argument form below takes a user id and an isNewUser
     * flag.
     */
    void setPassword(String newPassword)throws EcatcherFatalException, DisplayableException;
    /**
     * Takes a boxed Integer, unlike the other single-user calls here.
     */
    void disconnect(Integer userId)throws EcatcherFatalException, DisplayableException;
    /**
     * Returns void, while getUserConnectionInfo returns the UserConnectionInfo.
     */
    void fetchConnectionInfo(int userId)throws EcatcherFatalException, DisplayableException;
    void setPassword(int userId, String newPassword, boolean isNewUser)throws EcatcherFatalException, DisplayableException;
    /**
     * The id form may raise the model exceptions. The UserInfo form below throws none.
     */
    String getDisplayName(int userId)throws EcatcherFatalException, DisplayableException;
    String getDisplayName(UserInfo userInfo);
    /**
     * The certificate getter and setter take no user id and throw nothing.
     */
    UserCertificate getUserCertificate();
    void setUserCertificate(UserCertificate userCertificate);
    /**
     * Takes a verification code next to the new user name.
     */
    int duplicateUser(int id, String userName, String verificationCode)throws EcatcherFatalException, DisplayableException;
    void sendVerificationSms(String phoneNumber)throws EcatcherFatalException, DisplayableException;
    /**
     * The phone number comes with a primary-phone flag and the SMS code, while sendVerificationSms
     * takes the number alone.
     */
    void verifyAndModifyUserMobilePhone(String mobilePhone, boolean isPrimaryPhone, String smsVerificationCode)throws EcatcherFatalException, DisplayableException;
    List<TwoStepAuthenticationAuthorizedClient> getTwoStepAuthenticationAuthorizedClients(int userId)throws EcatcherFatalException, DisplayableException;
    void clearTwoStepAuthenticationAuthorizedClientsList(int userId)throws EcatcherFatalException, DisplayableException;
}
