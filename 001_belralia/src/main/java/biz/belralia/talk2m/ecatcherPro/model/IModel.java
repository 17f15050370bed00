package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Root of the model layer: holds the session token and cache and gives access to each domain
 * model.
 */
public interface IModel {
    String getToken();
    void stop() throws XmlRpcException;
    void resetToken();
    void getLastModifiedDate() throws EcatcherFatalException, DisplayableException;
    /**
     * Tells whether the cached data must be reloaded; refreshCache reloads it.
     */
    boolean isRefreshCacheNeeded()throws EcatcherFatalException, DisplayableException;
    void clearCache();
    void fetchAll () throws EcatcherFatalException, DisplayableException;
    void refreshCache()throws EcatcherFatalException, DisplayableException;
    IController getController();
    RpcFactories getRpcFactories();
    String getText(String text,String[] arg);
    String getTypeName(int type);
    String translate(String textToTranslate);
    String getName(int type,int id)throws EcatcherFatalException, DisplayableException;
    IServers getServersModel();
    IM2U getM2UModel();
    ISecurity getSecurityModel();
    IIpSec getIpsecModel();
    IAccount getAccountModel();
    IRole getRoleModel();
    IUser getUserModel();
    IGroup getGroupModel();
    IFinancial getFinancialModel();
    IEwon getEwonModel();
    IPool getPoolModel();
    IContact getContactModel();
    IContract getContractModel();
    /**
     * Signs in with the given credentials, reporting progress to the listener; the returned info
     * carries any two-step authentication state.
     */
    TwoStepAuthenticationInfo login(Credentials credentials, TwoStepAuthenticationLoginParam twoStepAuth, PropertyChangeListener progresslistener) throws XmlRpcException;
    
    List<LanDevicePortsEnum> getPredefinedPortsSyntax() throws EcatcherFatalException, DisplayableException; 
    List<ServiceEnum> getPredefinedServices() throws EcatcherFatalException, DisplayableException; 
    
    List<Country> getCountries() throws EcatcherFatalException, DisplayableException; 
    List<Language> getLanguages() throws EcatcherFatalException, DisplayableException; 
    List<String> getCompanyProfiles();
    List<String> getIndustrySectors();
    /**
     * Returns the subdivisions of the given country only.
     */
    List<CountrySubdivision> getCountrySubdivision(Country country) throws EcatcherFatalException, DisplayableException;
    
    void killMyTunnel() throws EcatcherFatalException, DisplayableException;
    
    /**
     * Returns the notifications that were last received, as parsed by NotificationData.split.
     */
    List<NotificationData> getLastnotification();
}
