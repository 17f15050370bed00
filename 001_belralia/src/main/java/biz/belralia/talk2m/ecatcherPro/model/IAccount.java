/*
 * Sets out the account-level operations of the client: reading and updating account details,
 * checking connection and consumption usage, managing the M2Web skin, the registration key and the
 * account log. Most operations declare EcatcherFatalException and DisplayableException, and the
 * interface extends IListenable so observers can register for changes.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.consumption.ConsumptionProgressModel;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IAccount extends IListenable {

    /**
     * Compares an edited parameter set against public info and declares no checked exceptions.
     */
    boolean hasChanges(AccountParam param, AccountPublicInfo accountPublicInfo);

    public String getCurrency() throws EcatcherFatalException, DisplayableException;

    CurrentConnectionInfoList getCurrentConnectionUsage() throws EcatcherFatalException, DisplayableException;

    void updateAccountInfo(AccountParam param)throws EcatcherFatalException, DisplayableException;

    /**
     * Declares no checked exceptions, unlike fetchPublicInfo below.
     */
    AccountPublicInfo getAccountPublicInfo();

    void fetchPublicInfo() throws EcatcherFatalException, DisplayableException;

    void createFreePlusAccount(FreePlusAccountParam param)throws EcatcherFatalException, DisplayableException;

    boolean isAvailable(String accountName) throws EcatcherFatalException, DisplayableException;

    void fetchAll() throws EcatcherFatalException, DisplayableException;

    /**
     * b is the new enabled state of the geolocation for the given account id.
     */
    void setGeolocationEnabled(int accountId, boolean b) throws EcatcherFatalException, DisplayableException;

    void setDeviceManagementAllowed(Integer accountId, boolean b)throws EcatcherFatalException, DisplayableException;

    /**
     * Converts public info into the parameter type that updateAccountInfo and hasChanges accept.
     */
    AccountParam infoToParam(AccountPublicInfo account);

    /**
     * The skin is passed as a zip archive already encoded as Base64 text.
     */
    void uploadM2WebSkin(String fileZipBase64) throws EcatcherFatalException, DisplayableException;

    void deleteM2WebSkin(Boolean draftOnly) throws EcatcherFatalException, DisplayableException;

    String downloadM2WebSkin(Boolean isDraft) throws EcatcherFatalException, DisplayableException;

    void publishM2WebSkin() throws EcatcherFatalException, DisplayableException;

    void rollbackM2WebSkin() throws EcatcherFatalException, DisplayableException;

    String generateM2WebSkinIframe(boolean draft) throws  EcatcherFatalException, DisplayableException;


    /**
     * May return null, as CheckForNull marks, so callers must test the result. The renew method
     * below carries the same marking.
     */
    @CheckForNull AccountRegistrationKeyInfo getAccountRegistrationKeyInfo() throws EcatcherFatalException, DisplayableException;

    /** Generate (or renew) a new registration key for the current account. */
    @CheckForNull AccountRegistrationKeyInfo renewAccountRegistrationKeyInfo() throws EcatcherFatalException, DisplayableException;

    boolean hasNoMoreLogs();

    /**
     * There are two overloads: this one takes a flag and a month list and returns lines, and the
     * other returns the whole log as a single String.
     */
    List<String> getAccountLog(boolean uploadFullLog, List<String> monthsToLoad) throws EcatcherFatalException, DisplayableException;

    /**
     * The whole account log as one text.
     */
    String getAccountLog() throws EcatcherFatalException, DisplayableException;

    ConsumptionProgressModel getTrafficConsumptionModel();

    ConsumptionProgressModel getDataConsumptionModel();

    /**
     * updateConsumptions takes consumption info that has already been obtained, while
     * refreshConsumptions takes no input.
     */
    void refreshConsumptions();

    void updateConsumptions(AccountConsumptionInfo accountConsumptionInfo);
}
