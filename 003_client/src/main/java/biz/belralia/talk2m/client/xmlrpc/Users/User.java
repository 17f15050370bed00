/*
 * Declares the user operations of the remote service, and every method takes a loginCookie string
 * as its first argument. The operations cover account lifecycle (add, duplicate, update, delete,
 * enable, disable, timed enabling), passwords, logs, two-step authentication clients, SMS
 * verification of a mobile number, connection-quality reports and marking notifications read.
 * Batch variants take a ListType or StringList of ids where single variants take one Integer.
 */
package biz.belralia.talk2m.client.xmlrpc.Users;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LogLinesBlock;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewUserParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClientsList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;

import java.util.Date;

import org.apache.xmlrpc.XmlRpcException;

public interface User {

    Integer whoAmI(String loginCookie) throws XmlRpcException;

    void inviteUser(String loginCookie, Integer userIdToInvite) throws XmlRpcException;

    UserInfo getInfo(String loginCookie, Integer userIdToGetInfo)
            throws XmlRpcException;

    UserInfoList getInfos(String loginCookie, ListType userIdsToGetInfo)
            throws XmlRpcException;

    Integer add(String loginCookie, NewUserParam newUserParam)
            throws XmlRpcException;

    void update(String loginCookie, Integer userIdToUpdate,
            UserParam userParam) throws XmlRpcException;

    /**
     * Takes no user id, unlike setPassword and setPasswordForceChange, which name the target user
     * explicitly.
     */
    void newPassword(String loginCookie, String newPassword)
            throws XmlRpcException;

    void setPassword(String loginCookie, Integer userIdToSet, String newPassword)
            throws XmlRpcException;

    void setPasswordForceChange(String loginCookie, Integer userIdToSet,
            String newPassword) throws XmlRpcException;

    /**
     * Takes no password, while setPasswordForceChange sets a password and forces the change in one
     * call.
     */
    void setForceChangePassword(String loginCookie, Integer userIdToSet)
            throws XmlRpcException;

    void delete(String loginCookie, Integer userIdToDelete)
            throws XmlRpcException;

    void enable(String loginCookie, Integer userIdToEnable)
            throws XmlRpcException;

    void disable(String loginCookie, Integer userIdToDisable)
            throws XmlRpcException;

    /**
     * The limit is a java.util.Date; removeAutoDisableDate takes only the user id.
     */
    void enableUntil(String loginCookie, Integer userIdToEnable,
            Date enableUntil) throws XmlRpcException;

    void removeAutoDisableDate(String loginCookie, Integer userIdToEnable)
            throws XmlRpcException;

    /**
     * getLogLines takes the same cookie and id list and adds filters, so new callers can use it
     * instead.
     */
    @Deprecated
    String getLog(String loginCookie, ListType userIdToGetLog)
            throws XmlRpcException;

    /**
     * filterDate is a String here, not a Date as in enableUntil, so its format is left to the
     * caller and server.
     */
    LogLinesBlock getLogLines(String loginCookie, ListType userIdToGetLog, StringList filterList, String filterDate, Integer lastMinutes) throws XmlRpcException;

    ApplicationInfoList getApplicationSupportedByTunnel(String loginCookie,
            Integer connectionId) throws XmlRpcException;

    /**
     * Twelve Double measures follow the address, all positional; swapping two of them still
     * compiles but reports the wrong figures.
     */
    void updateLastQualityMeasure(String loginCookie, String bestConnectionAddress, Double connectionFlap,
            Double lostInputPackets,
            Double lostOutputPackets,
            Double maxJitterInputStream,
            Double maxJitterOutputStream,
            Double maxTimeBetweenJitter,
            Double maxTimeLostInput,
            Double maxTimeLostOutput,
            Double packetLostInputStream,
            Double packetLostOutputStream,
            Double tunnelMaxTimeBetweenJitter,
            Double tunnelMaxTimeLost,
            String qualityNote) throws XmlRpcException;

    TwoStepAuthenticationAuthorizedClientsList getAuthorizedClients(
            String loginCookie, Integer userId) throws XmlRpcException;

    void resetAuthorisedClients(String loginCookie, Integer userId)
            throws XmlRpcException;

    Integer duplicateUser(String loginCookie, Integer userId,
            String newUserName, String newUserEmail) throws XmlRpcException;

    void sendMobileVerificationSms(
            String loginCookie, String mobile) throws XmlRpcException;

    /**
     * Uses the same mobile string as sendMobileVerificationSms and
     * getRemainingSmsVerificationAttempts, and returns the updated UserInfo.
     */
    UserInfo modifyMobileAndVerify(String loginCookie,
            String mobile, Boolean sendCodeEnabled, String verificationCode)
            throws XmlRpcException;

    Integer getRemainingSmsVerificationAttempts(String loginCookie, String mobile) throws XmlRpcException;

    void markDeviceNotificationAsRead(String loginCookie, ListType deviceIds) throws XmlRpcException;

    /**
     * Message ids are strings in a StringList, whereas markDeviceNotificationAsRead takes device
     * ids as a ListType.
     */
    void markUserNotificationAsRead(String loginCookie, StringList messageIds) throws XmlRpcException;
}
