package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CurrentConnectionInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FreePlusAccountParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

/**
 * hasChanges is the only method that declares no checked exception, in line with its doc as a
 * comparison of two given objects. Every other method can throw EcatcherFatalException or
 * DisplayableException.
 */
public interface IAccount extends IObservable {

    /**
     * Build a non-deep check of the two different AccountParam received as
     * argument. The goal of this method is only to distinguish if some fields
     * have been changed by the final user.
     * 
     * @param newParams
     *            the new params set by the user
     * @param originalInfos
     *            to compare
     */
    public boolean hasChanges(AccountParam newParams,
	    final AccountPublicInfo originalInfos);

    public String getCurrency() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * @return the possible {@link CurrentConnectionInfoList} to be used as a
     *         local cache
     * @throws DisplayableException
     *             if there is no local cache and the XmPrc Async request fails
     */
    public CurrentConnectionInfoList getCurrentConnectionUsage()
	    throws EcatcherFatalException, DisplayableException;

    public String getAccountLog() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Takes the same AccountParam type that hasChanges compares, so hasChanges can be checked
     * against getAccountPublicInfo before calling this.
     */
    public void updateAccountInfo(final AccountParam param)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Returns the possibly cached {@link AccountPublicInfo} or do the XmlRPC to
     * retrieve them.
     * 
     * @return the possible cached or retrieved infos
     */
    public AccountPublicInfo getAccountPublicInfo()
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Retrieve the information about the ACCOUNT to which I am registered.
     */
    public void fetchPublicInfo() throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Create a FreePlus account
     */
    public void createFreePlusAccount(final FreePlusAccountParam freePlusParam)
	    throws EcatcherFatalException, DisplayableException;

    public boolean isAvailable(final String value)
	    throws EcatcherFatalException, DisplayableException;

    /**
     * Refetch account infos from the server with the expired flags. No need to
     * launch that twice or more simultaneously !
     */
    public void fetchAll() throws EcatcherFatalException, DisplayableException;

}
