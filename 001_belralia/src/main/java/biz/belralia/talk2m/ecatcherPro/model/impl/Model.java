package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountConsumptionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTime;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTimesList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodedEntry;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EntityTypeEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FeaturesSwitchesList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.MapConfiguration;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.business.UsbController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IApiTokenManagement;
import biz.belralia.talk2m.ecatcherPro.model.IContact;
import biz.belralia.talk2m.ecatcherPro.model.IContract;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.IFeatureSwitches;
import biz.belralia.talk2m.ecatcherPro.model.IFinancial;
import biz.belralia.talk2m.ecatcherPro.model.IGroup;
import biz.belralia.talk2m.ecatcherPro.model.IM2U;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IPool;
import biz.belralia.talk2m.ecatcherPro.model.IRole;
import biz.belralia.talk2m.ecatcherPro.model.ISecurity;
import biz.belralia.talk2m.ecatcherPro.model.IServers;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.talk2m.ecatcherPro.model.TwoStepLoginResult;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.annotation.CheckForNull;

import lombok.Generated;
import lombok.Getter;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Model implements IModel {
    private static final Logger logger = LogManager.getLogger(Model.class);
    private final RpcFactories rpcFactories;
    private Ewon ewonModelInstance;
    private Pool poolModelInstance;
    private Group groupModelInstance;
    private User userModelInstance;
    private Role roleModelInstance;
    private Account accountModelInstance;
    private IServers serversModelInstance;
    private IFinancial financialModelInstance;
    private ISecurity securityModelInstance;
    private IM2U m2UModelInstance;
    private IController controller;
    private IContact contactModelInstance;
    private IContract contractModelInstance;
    private IApiTokenManagement apiTokenInstance;
    private Collection<ModemTypeInfo> modemTypes = null;
    private Collection<DeviceTypeInfo> deviceTypes = null;
    private String token = "";
    private StandardCodes standardCodes;
    private ServiceEnumList listEnum;

    private Date lastModifiedDate = new Date(0);
    private List<NotificationData> lastnotification = new LinkedList<NotificationData>();
    private MapConfiguration mapConfiguration;
    IFeatureSwitches featureSwitches;
    private int numberOfServerRetry;
    private int serverRetryDelay;
    private int ewonListRefreshRateInSeconds = DEFAULT_EWONLIST_REFRESH_RATE_IN_SECONDS;
    private int consumptionRefreshRateInSeconds = DEFAULT_CONSUMPTION_REFRESH_IN_SECONDS;
    @Getter
    private final PermissionManager permissionManager;

    private static final int DEFAULT_RETRY_DELAY = 1000;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_EWONLIST_REFRESH_RATE_IN_SECONDS = 15;
    private static final int DEFAULT_CONSUMPTION_REFRESH_IN_SECONDS = 10 * 60;

    public Model(IController controller) {
        rpcFactories = controller.getRpcFactories();
        this.controller = controller;
        this.ewonModelInstance = new Ewon(this);
        this.poolModelInstance = new Pool(this);
        this.groupModelInstance = new Group(this);
        this.userModelInstance = new User(this);
        this.roleModelInstance = new Role(this);
        this.accountModelInstance = new Account(this);
        this.serversModelInstance = new Servers(this);
        this.financialModelInstance = new Financial(this);
        this.securityModelInstance = new Security(this);
        this.m2UModelInstance = new M2U(this);
        this.contactModelInstance = new Contact(this);
        this.contractModelInstance = new Contract(this);
        this.apiTokenInstance = new ApiTokenManagement(this);
        this.featureSwitches = new FeatureSwitches();
        this.mapConfiguration = new MapConfiguration();
        this.permissionManager = new PermissionManager(this);
    }

    @Override
    public TwoStepLoginResult login(Credentials credentials, TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam,
            PropertyChangeListener updateStatusListener) throws XmlRpcException {
        ClientInfo client = new ClientInfo();
        client.setUniqueID("<CLIENT_UNIQUE_ID>");

        if (twoStepAuthenticationLoginParam == null) {
            twoStepAuthenticationLoginParam = new TwoStepAuthenticationLoginParam();
            twoStepAuthenticationLoginParam.setSendSmsToPrimaryPhone(true);
            twoStepAuthenticationLoginParam.setRememberThisComputer(false);
            twoStepAuthenticationLoginParam.setIsTwoStepAutorized(true);
        }

        try {
            twoStepAuthenticationLoginParam.setClientIdentification(computeClientIdentification(credentials));
        } catch (IOException e) {
            // Without an identification key, just say that we do not want
            // to remember this computer
            logger.error("Impossible to compute client identification key, this computer will not be remembered "
                    + e.getMessage(), e);
            twoStepAuthenticationLoginParam.setClientIdentification(null);
            twoStepAuthenticationLoginParam.setRememberThisComputer(false);
        }

        updateStatusListener.propertyChange(new PropertyChangeEvent(this, "progress", 0, 10));

        Session sessionInstance = rpcFactories.getRpcCommonFactory().getSessionInstance();
        StartupInfo startupInfos = sessionInstance.startAndGetInfoWithSecondStep(getUserCredentials(credentials), client,
                twoStepAuthenticationLoginParam);

        updateStatusListener.propertyChange(new PropertyChangeEvent(this, "progress", 10, 100));

        TwoStepLoginResult twoStepLoginResult = new TwoStepLoginResult(startupInfos);

        if (!twoStepLoginResult.isTwoStepAuthenticationRequired()) {
            fillModelwithStartupInfo(startupInfos);
            return null;
        } else {
            return twoStepLoginResult;
        }
    }

    private String computeClientIdentification(Credentials credentials) throws IOException {
        String algorithmVersion = "V1";
        StringBuilder result = new StringBuilder();
        result.append(algorithmVersion).append("//");
        try {
            result.append(getSavedClientId()).append("//");
        } catch (Throwable e) {
            throw new IOException("Error while retrieving saved client id ", e);
        }
        try {
            result.append(getMacAddress()).append("//");
        } catch (Throwable e) {
            logger.error("Error while retrieving MAC address", e);
        }
        result.append(System.getProperty("user.name")).append("//");
        try {
            result.append(getVolumeId()).append("//");
        } catch (Throwable e) {
            logger.error("Error while computing volume id");
        }

        String account = credentials.getAccountName().toLowerCase().trim();
        result.append(account).append("//");
        logger.debug("Account: " + account);
        String user = credentials.getUserName().toLowerCase().trim();
        result.append(user);
        logger.debug("User: " + user);
        try {
            String key = encodeClientIdentification(result.toString());
            return key;
        } catch (Throwable e) {
            throw new IOException("Error while encrypting client info ", e);
        }
    }

    private String getMacAddress() throws IOException {
        StringBuilder resut = new StringBuilder();
        InetAddress ip;
        byte[] mac;
        try {
            ip = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            mac = network.getHardwareAddress();
        } catch (UnknownHostException | SocketException e) {
            throw new IOException("Problem retrieving the mac address, impossible to remember this computer");
        }

        for (int i = 0; i < mac.length; i++) {
            resut.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
        }
        return resut.toString();
    }

    private String getSavedClientId() {
        String propertyName = "ClientUniqueId";
        String savedId = getConfig().getString(propertyName);
        if (StringUtils.isBlank(savedId)) {
            savedId = UUID.randomUUID().toString();
            getConfig().setProperty(propertyName, savedId);
            saveConfig();
        }
        return savedId;
    }

    private String getVolumeId() throws IOException {
        Path cDrivePath = Paths.get("c:/");
        FileStore cDriveFS = Files.getFileStore(cDrivePath);
        Integer volID = (Integer) cDriveFS.getAttribute("volume:vsn");
        return Integer.toHexString(volID);
    }

    private String encodeClientIdentification(String string) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");//$NON-NLS-1$
        byte[] passBytes = string.getBytes("UTF-8");//$NON-NLS-1$
        md.reset();
        byte[] digested = md.digest(passBytes);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digested.length; ++i) {
            sb.append(Integer.toHexString(0xFF & digested[i]));
        }
        return sb.toString();
    }

    private UserCredentials getUserCredentials(Credentials credentials) {
        UserCredentials userCredentials = new UserCredentials();
        userCredentials.setUsername(credentials.getUserName());
        userCredentials.setAccountName(credentials.getAccountName());
        userCredentials.setPassword(credentials.getPassword());
        userCredentials.setSmsCode(credentials.getVerificationCode());
        return userCredentials;
    }

    private void fillModelwithStartupInfo(StartupInfo startupInfos) {
        token = startupInfos.getToken();
        // fill account
        accountModelInstance.setAccountPublicInfo(startupInfos.getAccountPublicInfo());
        // fill financial
        getFinancialModel().setRemainingCredit(startupInfos.getCredit());
        // fill user
        userModelInstance.setuserInfo(startupInfos.getLoggedUserInfo());
        // fill group
        groupModelInstance.setStartupInfos(startupInfos.getLoggedUserGroupList());
        // fill pool
        poolModelInstance.setPoolInfos(startupInfos.getPoolInfos());
        // fill devices
        ewonModelInstance.setDeviceAndConnectionDatas(startupInfos.getDeviceInfos(), startupInfos.getDeviceConnectionInfos());
        // fill roles
        roleModelInstance.addRoleInfosToCache(startupInfos.getRoleList());
        // Security
        userModelInstance.setUserCertificate(startupInfos.getUserCertificate());
        // Notification
        lastnotification = NotificationData.split(startupInfos.getNotification());
        // Map Configuration
        mapConfiguration = startupInfos.getMapConfiguration();
        // Account & user & group features switches
        FeaturesSwitchesList featuresSwitchesList = startupInfos.getFeatureSwitches();
        // Only update the feature switches when the response contains them
        if (featuresSwitchesList != null) {
            this.featureSwitches.setServerFeatureSwitches(featuresSwitchesList);
        }

        // Server tuning values, defaults when absent
        serverRetryDelay = (Integer) ObjectUtils.defaultIfNull(startupInfos.getServerRetryDelay(), DEFAULT_RETRY_DELAY);
        numberOfServerRetry = (Integer) ObjectUtils.defaultIfNull(startupInfos.getNumberOfServerRetry(), DEFAULT_RETRY_COUNT);
        ewonListRefreshRateInSeconds = (Integer) ObjectUtils.defaultIfNull(startupInfos.getEwonListRefreshRateInSecond(),
                DEFAULT_EWONLIST_REFRESH_RATE_IN_SECONDS);

        consumptionRefreshRateInSeconds = (Integer) ObjectUtils.defaultIfNull(startupInfos.getConsumptionRefreshRateInSecond(),
                DEFAULT_CONSUMPTION_REFRESH_IN_SECONDS);
        AccountConsumptionInfo consumptionInfo = startupInfos.getConsumptionInfo();
        getAccountModel().updateConsumptions(consumptionInfo);
    }

    @Override
    public int getNumberOfServerRetry() {
        return numberOfServerRetry;
    }

    @Override
    public int getServerRetryDelay() {
        return serverRetryDelay;
    }

    @Override
    public IFinancial getFinancialModel() {
        return financialModelInstance;
    }

    @Override
    public List<NotificationData> getLastnotification() {
        return lastnotification;
    }

    @Override
    public IPool getPoolModel() {
        return poolModelInstance;
    }

    @Override
    public IEwon getEwonModel() {
        return ewonModelInstance;
    }

    @Override
    public IGroup getGroupModel() {
        return groupModelInstance;
    }

    @Override
    public IUser getUserModel() {
        return userModelInstance;
    }

    @Override
    public IRole getRoleModel() {
        return roleModelInstance;
    }

    @Override
    public IAccount getAccountModel() {
        return accountModelInstance;
    }

    @Override
    public ISecurity getSecurityModel() {
        return securityModelInstance;
    }

    @Override
    public IM2U getM2UModel() {
        return m2UModelInstance;
    }

    @Override
    public IContact getContactModel() {
        return contactModelInstance;
    }

    @Override
    public IContract getContractModel() {
        return contractModelInstance;
    }

    @Override
    public IApiTokenManagement getApiTokenModel() {
        return apiTokenInstance;
    }

    @Override
    public MapConfiguration getMapConfiguration() {
        return mapConfiguration;
    }

    @Override
    public IFeatureSwitches getFeatureSwitches() {
        return featureSwitches;
    }

    @Override
    public IServers getServersModel() {
        return serversModelInstance;
    }

    public static Configuration getConfig() {
        return SettingsManager.instance().getConfig();
    }

    public static void saveConfig() {
        SettingsManager.instance().saveSettings();
    }

    /** The account service's host, from the setting connection.server_name. */
    public static String getServerName() {
        return getConfig().getString("connection.server_name", "client.api.vendor.example"); //$NON-NLS-1$
    }

    // Entity types: 1 account, 2 pool, 3 device, 4 group, 5 user
    @Override
    public String getName(int entityID, int entityType) throws EcatcherFatalException, DisplayableException {
        switch (entityType) {
            case EntityTypeEnum.Account:
                return getAccountModel().getAccountPublicInfo().getName();
            case EntityTypeEnum.DevicePool:
                return getPoolModel().getPoolInfo(entityID).getName();
            case EntityTypeEnum.Device:
                return getEwonModel().getDeviceName(entityID);
            case EntityTypeEnum.UserGroup:
                return getGroupModel().getGroupInfo(entityID).getName();
            case EntityTypeEnum.User:
                return getUserModel().getDisplayName(entityID);
            default:
                return Messages.getString("Model.Unknown"); //$NON-NLS-1$
        }
    }

    @Override
    public String translate(String message) {
        return message;
    }

    @Override
    public String getTypeName(int entityType) {
        switch (entityType) {
            case EntityTypeEnum.Account:
                return Messages.getString("CommonText.Account"); //$NON-NLS-1$
            case EntityTypeEnum.DevicePool:
                return Messages.getString("CommonText.Pool"); //$NON-NLS-1$
            case EntityTypeEnum.Device:
                return Messages.getString("Model.Device"); //$NON-NLS-1$
            case EntityTypeEnum.UserGroup:
                return Messages.getString("Model.Group"); //$NON-NLS-1$
            case EntityTypeEnum.User:
                return Messages.getString("CommonText.User"); //$NON-NLS-1$
            default:
                return Messages.getString("Model.Unknown"); //$NON-NLS-1$
        }
    }

    @Override
    public String getText(String message, String[] messageParams) {
        for (int i = messageParams.length - 1; i >= 0; i--) {
            String pattern = "%" + (i + 1); //$NON-NLS-1$
            message = message.replace(pattern, messageParams[i]);
        }
        return message;
    }

    @Override
    public RpcFactories getRpcFactories() {
        return rpcFactories;
    }

    @Override
    public IController getController() {
        return controller;
    }

    @Override
    public void refreshCache() throws EcatcherFatalException, DisplayableException {
        logger.debug("referesh cache IGNORED"); //$NON-NLS-1$
    }

    @Override
    public void fetchAll() throws EcatcherFatalException, DisplayableException {
        getPoolModel().fetchAll();
        getEwonModel().fetchAll();
        getGroupModel().fetchAll();
        getUserModel().fetchAll();
        getRoleModel().fetchAll();
        getAccountModel().fetchAll();
        getContactModel().fetchAll();
        getLastModifiedDate();

    }

    @Override
    public void clearCache() {
        ((Pool) getPoolModel()).clearCache();
        ((Group) getGroupModel()).clearCache();
        ((User) getUserModel()).clearCache();
        ((Contact) getContactModel()).clearCache();
    }

    @Override
    public boolean isRefreshCacheNeeded() throws EcatcherFatalException, DisplayableException {
        Date oldlastModifiedDate = (Date) lastModifiedDate.clone();
        getLastModifiedDate();
        boolean refreshCacheNeeded = lastModifiedDate.after(oldlastModifiedDate);
        logger.debug((refreshCacheNeeded ? "Refresh ! " : "DONT refresh ") + "lastModifiedDate [" + lastModifiedDate + "] /cacheDate ["
                + oldlastModifiedDate + "]");
        return refreshCacheNeeded;
    }

    @Override
    public void getLastModifiedDate() throws EcatcherFatalException, DisplayableException {
        AccountPublicInfo pubInfo = getAccountModel().getAccountPublicInfo();
        Date modifiedDate;
        if (pubInfo != null) {
            modifiedDate = pubInfo.getLastModifiedDate();
            if (modifiedDate == null) {
                logger.error("invalid data receive from webservice for LastModifiedDate");//$NON-NLS-1$
                modifiedDate = new Date();
            }
        } else {
            modifiedDate = new Date();
        }

        if (lastModifiedDate.before(modifiedDate)) {
            lastModifiedDate = modifiedDate;
        }
    }

    @Override
    public void resetToken() {
        token = "";
    }

    @Override
    public void stop(boolean sessionAlreadyExpired) throws XmlRpcException {
        String token = getToken();
        resetToken();
        lastnotification = new LinkedList<NotificationData>();
        clearCache();
        if (token != null && !token.isEmpty() && !sessionAlreadyExpired) {
            try {
                synchronized (this) {
                    rpcFactories.getRpcCommonFactory().getSessionInstance().stop(token);
                }
            } catch (Exception e) {
                // Do not display message
                logger.error("Error when stopping ", e);
            }
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    @CheckForNull
    public List<LanDevicePortsEnum> getPredefinedPortsSyntax() throws EcatcherFatalException, DisplayableException {
        List<LanDevicePortsEnum> result = null;
        try {
            result = rpcFactories.getRpcCommonFactory().getInformationsInstance().getLanDevicePortsEnumList();
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
        return result;
    }

    @Override
    @CheckForNull
    public List<ServiceEnum> getPredefinedServices() throws EcatcherFatalException, DisplayableException {
        List<ServiceEnum> result = null;
        try {
            if (listEnum == null) {
                listEnum = rpcFactories.getRpcCommonFactory().getInformationsInstance().getServiceEnumList();
            }
            result = listEnum;
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
        return result;
    }

    @Override
    public List<Country> getCountries() throws EcatcherFatalException, DisplayableException {
        if (standardCodes == null) {
            getstandardCodes();
        }

        List<Country> result = new LinkedList<Country>();
        for (CodedEntry entry : standardCodes.getCountryCodes()) {
            result.add(new Country(entry.getCode(), entry.getName()));
        }

        return result;
    }

    @Override
    public List<Language> getLanguages() throws EcatcherFatalException, DisplayableException {
        if (standardCodes == null) {
            getstandardCodes();
        }

        List<Language> result = new LinkedList<Language>();
        for (CodedEntry entry : standardCodes.getLanguageCodes()) {
            result.add(new Language(entry.getCode(), StringUtils.capitalize(entry.getName())));
        }

        Collections.sort(result, new LanguageComparator());
        return result;
    }

    private class LanguageComparator implements Comparator<Language> {
        @Override
        public int compare(Language l1, Language l2) {
            return l1.getName().compareToIgnoreCase(l2.getName());
        }
    }

    @Override
    public List<CountrySubdivision> getCountrySubdivision(Country country) throws EcatcherFatalException, DisplayableException {
        List<CountrySubdivision> result = new LinkedList<CountrySubdivision>();
        try {
            synchronized (rpcFactories.getRpcCommonFactory()) {
                CodeList subList = rpcFactories.getRpcCommonFactory().getInformationsInstance().getCountrySubdivision(country.getCode());

                for (CodedEntry entry : subList) {
                    result.add(new CountrySubdivision(entry.getCode(), entry.getName()));
                }
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }

        return result;
    }

    protected void getstandardCodes() throws EcatcherFatalException, DisplayableException {
        try {
            synchronized (rpcFactories.getRpcCommonFactory()) {
                standardCodes = rpcFactories.getRpcCommonFactory().getInformationsInstance().getStandardCodes();
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    @Override
    public Collection<ModemTypeInfo> getModemTypes() throws EcatcherFatalException, DisplayableException {
        if (modemTypes == null) {
            try {
                synchronized (rpcFactories.getRpcCommonFactory()) {
                    modemTypes = rpcFactories.getRpcCommonFactory().getInformationsInstance().getModems();
                }
            } catch (XmlRpcException e) {
                ErrorManager.translateAndThrow(e);
                return new ModemTypeList();
            }
        }
        return modemTypes;
    }

    @Override
    public Collection<DeviceTypeInfo> getDeviceTypes() throws EcatcherFatalException, DisplayableException {
        if (deviceTypes == null) {
            try {
                synchronized (rpcFactories.getRpcCommonFactory()) {
                    deviceTypes = rpcFactories.getRpcCommonFactory().getInformationsInstance().getDeviceTypes();
                }
            } catch (XmlRpcException e) {
                ErrorManager.translateAndThrow(e);
                return new DeviceTypeList();
            }
        }
        return deviceTypes;
    }

    @Override
    public List<String> getCompanyProfiles() {
        if (standardCodes == null) {
            try {
                getstandardCodes();
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot get Standard Code :" + e.getMessage()); //$NON-NLS-1$
                return new LinkedList<String>();
            }
        }
        return standardCodes.getCompnayProfiles();
    }

    @Override
    public List<String> getIndustrySectors() {
        if (standardCodes == null) {
            try {
                getstandardCodes();
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot get Standard Code :" + e.getMessage()); //$NON-NLS-1$
                return new LinkedList<String>();
            }
        }
        return standardCodes.getIndustrySectors();
    }

    @Override
    public List<AutoDisableDateTime> getAutoDisableDateTimes() throws EcatcherFatalException, DisplayableException {
        try {
            AutoDisableDateTimesList autoDisableDates;
            synchronized (rpcFactories.getRpcCommonFactory()) {
                autoDisableDates = rpcFactories.getRpcCommonFactory().getInformationsInstance().getAutoDisableDates();
            }
            return autoDisableDates;
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
            return new AutoDisableDateTimesList();
        }
    }

    @Override
    public void killMyTunnel() throws EcatcherFatalException, DisplayableException {
        try {
            synchronized (rpcFactories.getRpcConnectionFactory()) {
                rpcFactories.getRpcConnectionFactory().getConnectionInstance().closeUserTunnel(getToken());
            }
        } catch (XmlRpcException e) {
            ErrorManager.translateAndThrow(e);
        }
    }

    @Override
    public UsbController getUsbController() {
        // Always return null
        return null;
    }

    @Override
    @Generated
    public int getEwonListRefreshRateInSeconds() {
        return ewonListRefreshRateInSeconds;
    }

    @Override
    @Generated
    public int getConsumptionRefreshRateInSeconds() {
        return consumptionRefreshRateInSeconds;
    }
}
