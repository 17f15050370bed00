/*
 * Declares the central model of the client. It covers the session token with login and stop, and
 * the cache check, clear and refresh calls. It gives access to each domain sub-model, such as
 * IM2U, IRole, ISecurity, IServers and IUser, and to shared helpers like the permission manager
 * and USB controller. It also holds retry and refresh settings and lookup lists for ports,
 * services, countries, languages, subdivisions, modem and device types. The cache and lookup
 * methods throw EcatcherFatalException or DisplayableException, while login and stop throw
 * XmlRpcException instead.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTime;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.MapConfiguration;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.business.UsbController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;

public interface IModel {
    String getToken();
    /**
     * Ends the session; the server is not called when it already ended it.
     */
    void stop(boolean sessionAlreadyExpired) throws XmlRpcException;
    void resetToken();
    /**
     * Returns void despite its name, so no date is handed back to the caller.
     */
    void getLastModifiedDate() throws EcatcherFatalException, DisplayableException;
    /**
     * Pairs with refreshCache and clearCache, but the interface itself does not force any order
     * between them.
     */
    boolean isRefreshCacheNeeded()throws EcatcherFatalException, DisplayableException;
    void clearCache();
    void fetchAll () throws EcatcherFatalException, DisplayableException;
    void refreshCache()throws EcatcherFatalException, DisplayableException;
    IController getController();
    RpcFactories getRpcFactories();
    /**
     * The arguments travel as an array, one per placeholder of the text.
     */
    String getText(String text,String[] arg);
    String getTypeName(int type);
    String translate(String textToTranslate);
    /**
     * Takes the same int type code as getTypeName, plus the id of the item of that type.
     */
    String getName(int id,int type)throws EcatcherFatalException, DisplayableException;
    IServers getServersModel();
    IM2U getM2UModel();
    ISecurity getSecurityModel();
    IAccount getAccountModel();
    IRole getRoleModel();
    IUser getUserModel();
    IGroup getGroupModel();
    IFinancial getFinancialModel();
    IEwon getEwonModel();
    IPool getPoolModel();
    IContact getContactModel();
    IContract getContractModel();
    IApiTokenManagement getApiTokenModel();
    IFeatureSwitches getFeatureSwitches();
    MapConfiguration getMapConfiguration();
    PermissionManager getPermissionManager();
    UsbController getUsbController();
    /**
     * These four settings are plain ints and throw nothing. Only the two refresh rates state their
     * unit, seconds, in their names.
     */
    int getNumberOfServerRetry();
    int getServerRetryDelay();
    int getEwonListRefreshRateInSeconds();
    int getConsumptionRefreshRateInSeconds();
    /**
     * Signs in with the given credentials, reporting progress to the listener; the result is null
     * when the login is complete, else it tells the second step the server asks for.
     */
    TwoStepLoginResult login(Credentials credentials, TwoStepAuthenticationLoginParam twoStepAuth, PropertyChangeListener progresslistener) throws XmlRpcException;
    
    /**
     * The predefined port syntaxes and services come back as enum lists and may raise the model
     * exceptions.
     */
    List<LanDevicePortsEnum> getPredefinedPortsSyntax() throws EcatcherFatalException, DisplayableException; 
    List<ServiceEnum> getPredefinedServices() throws EcatcherFatalException, DisplayableException; 
    
    List<Country> getCountries() throws EcatcherFatalException, DisplayableException; 
    List<Language> getLanguages() throws EcatcherFatalException, DisplayableException; 
    List<String> getCompanyProfiles();
    List<String> getIndustrySectors();
    /**
     * Takes a Country, such as one of the entries from getCountries.
     */
    List<CountrySubdivision> getCountrySubdivision(Country country) throws EcatcherFatalException, DisplayableException;
    Collection<ModemTypeInfo> getModemTypes() throws EcatcherFatalException, DisplayableException;
    Collection<DeviceTypeInfo> getDeviceTypes() throws EcatcherFatalException, DisplayableException;
    List<AutoDisableDateTime> getAutoDisableDateTimes() throws EcatcherFatalException, DisplayableException;
    
    /**
     * Takes no id and returns nothing.
     */
    void killMyTunnel() throws EcatcherFatalException, DisplayableException;
    
    /**
     * Throws nothing. NotificationData.split builds such a list from one HTML string and gives an
     * empty list for null input.
     */
    List<NotificationData> getLastnotification();
}
