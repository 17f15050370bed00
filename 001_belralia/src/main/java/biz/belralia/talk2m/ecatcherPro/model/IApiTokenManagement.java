/*
 * Sets out how application API tokens are managed: adding, updating, renewing, revoking and
 * listing them, and refreshing or clearing the cached list, with IListenable observers.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ApplicationToken;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;
import java.util.List;

public interface IApiTokenManagement extends IListenable {
    /**
     * Callers may ignore the returned String, which the warning suppression allows.
     */
    @SuppressWarnings("UnusedReturnValue")
    String addToken(ApplicationToken token) throws EcatcherFatalException, DisplayableException;

    void updateToken(ApplicationToken oldToken, ApplicationToken newToken) throws EcatcherFatalException, DisplayableException;

    void revokeToken(ApplicationToken token)  throws EcatcherFatalException, DisplayableException;

    /**
     * Batch overload that revokes several tokens in one call.
     */
    void revokeToken(Collection<ApplicationToken> apis)  throws EcatcherFatalException, DisplayableException;

    @SuppressWarnings("UnusedReturnValue")
    String renewToken(ApplicationToken token)  throws EcatcherFatalException, DisplayableException;

    List<ApplicationToken> getAllApiTokens()  throws EcatcherFatalException, DisplayableException;

    void fetchAll() throws EcatcherFatalException, DisplayableException;

    void clearCache();

    /**
     * Unlike clearCache, declares the same checked exceptions as the remote operations.
     */
    void refreshAndNotify() throws DisplayableException, EcatcherFatalException;
}
