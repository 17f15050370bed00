/*
 * Holds one client session with the remote management service and is the hub for the per-entity
 * sub-models, each of which is built here with a back reference to this object. A login sends the
 * user's credentials together with a client identification key: an MD5 hex digest of a saved
 * random ID, the MAC address, the OS user, the drive C volume serial and the normalised account
 * and user names. A successful login stores the session token and spreads the startup data across
 * the sub-models. Later calls reuse that token, lazily cache reference lists, and track the
 * account's last-modified date to decide when caches should be refreshed.
 */
package biz.belralia.talk2m.ecatcherPro.model.impl;

import biz.belralia.talk2m.client.xmlrpc.Commons.Session;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ClientInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodedEntry;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserCredentials;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Country;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.CountrySubdivision;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Language;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IContact;
import biz.belralia.talk2m.ecatcherPro.model.IContract;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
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
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class Model implements IModel {

	private static final Logger logger = Logger.getLogger(Model.class);

	// //////////////
	// Attributes//
	// //////////////
	private final RpcFactories rpcFactories;
	private Ewon ewonModelInstance;
	private Pool poolModelInstance;
	private Group groupModelInstance;
	private User userModelInstance;
	private Role roleModelInstance;
	private Account accountModelInstance;
	private IpSec ipSecModelInstance;
	private IServers serversModelInstance;
	private IFinancial financialModelInstance;
	private ISecurity securityModelInstance;
	private IM2U m2UModelInstance;
	private IController controller;
	private IContact contactModelInstance;
	private IContract contractModelInstance;
	
	/**
	 * An empty token means there is no open session; stop() skips the remote call in that case.
	 */
	private String token = "";
	/**
	 * Loaded on first use by getstandardCodes() and then reused by the country, language, profile
	 * and sector lookups.
	 */
	private StandardCodes standardCodes;
	private ServiceEnumList listEnum;

	/**
	 * Starts at the epoch so the first date read from the account counts as newer; it only ever
	 * moves forward.
	 */
	private Date lastModifiedDate = new Date(0);
	private List<NotificationData> lastnotification = new LinkedList<NotificationData>();


	// //////////////
	// constructor //
	// //////////////
	public Model(IController controller) {

		// The RPC factories are taken from the controller before the sub-models are built, so they
		// are already available to anything the sub-model constructors do.
		rpcFactories = controller.getRpcFactories();
		this.controller = controller;
		// Every sub-model exists from construction on, before any login, and reaches shared state
		// through this instance.
		ewonModelInstance = new Ewon(this);
		poolModelInstance = new Pool(this);
		groupModelInstance = new Group(this);
		userModelInstance = new User(this);
		roleModelInstance = new Role(this);
		accountModelInstance = new Account(this);
		ipSecModelInstance = new IpSec(this);
		serversModelInstance = new Servers(this);
		financialModelInstance = new Financial(this);
		securityModelInstance = new Security(this);
		m2UModelInstance = new M2U(this);
		contactModelInstance = new Contact(this);
		contractModelInstance = new Contract(this);
	}

	@Override
	public TwoStepAuthenticationInfo login(Credentials credentials, TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam, PropertyChangeListener updateStatusListener) throws XmlRpcException {
		ClientInfo client = new ClientInfo();
		client.setClientVersion("2.0");
		client.setInterfaceVersion("1.6");
		client.setUniqueID("CLIENT_UNIQUE_ID_PLACEHOLDER"); 
		// With no caller-supplied parameters, the defaults allow two-step authentication, send the
		// code to the primary phone and do not remember this computer.
		if (twoStepAuthenticationLoginParam == null) {
			twoStepAuthenticationLoginParam = new TwoStepAuthenticationLoginParam();
			twoStepAuthenticationLoginParam.setSendSmsToPrimaryPhone(true);
			twoStepAuthenticationLoginParam.setRememberThisComputer(false);
			twoStepAuthenticationLoginParam.setIsTwoStepAutorized(true);
		}
		
		try {
			twoStepAuthenticationLoginParam.setClientIdentification(computeClientIdentification(credentials));
		} catch (IOException e) {
			// A missing MAC address or a hashing failure does not stop the login; the computer
			// just cannot be remembered.
			logger.error("Impossible to compute client identification key, this computer will not be remembered " + e.getMessage(),e);
			twoStepAuthenticationLoginParam.setClientIdentification(null);
			twoStepAuthenticationLoginParam.setRememberThisComputer(false);
		}

		updateStatusListener.propertyChange(new PropertyChangeEvent(this, "progress", 0, 10));

		Session sessionInstance = rpcFactories.getRpcCommonFactory().getSessionInstance();
		
		StartupInfo startupInfo = null;
		
		try{
			startupInfo = sessionInstance.startAndGetInfoWithSecondStep(getUserCredentials(credentials), client,twoStepAuthenticationLoginParam);
		}catch (XmlRpcException e) {
			// The fallback is used only for an exception with no cause whose message is exactly
			// the missing-handler text; any other failure is rethrown unchanged.
			if(e.getCause()!=null){
				throw e;
			}else if(!e.getMessage().equals("No such handler: Session.startAndGetInfoWithSecondStep")){
				throw e;
			}else {
				// Server lacks the two-step handler: fall back to the older login method
				startupInfo = sessionInstance.startAndGetInfo(credentials.getUserName(),credentials.getPassword(), credentials.getAccountName(), client);
			}
		}
		
		updateStatusListener.propertyChange(new PropertyChangeEvent(this, "progress", 10, 100));

		// When the server answers with two-step information, nothing is stored: the token and
		// sub-models keep their previous state, and that information is returned. A null return
		// means the session is fully open.
		if (startupInfo.getTwoStepAuthenticationInfo() == null) {
			fillModelwithStartupInfo(startupInfo);
		}
		return startupInfo.getTwoStepAuthenticationInfo();
	}

	/**
	 * Builds a key of the form V1//savedId//MAC//osUser//volumeId//account//user and hashes it.
	 * The leading version tag means that any change to the composition or the hashing changes
	 * every computed key.
	 */
	private String computeClientIdentification(Credentials credentials) throws IOException {
		String algorithmVersion = "V1";


		StringBuilder result = new StringBuilder();
		result.append(algorithmVersion).append("//");
		result.append(getSavedClientId()).append("//");
		result.append(getMacAddress()).append("//");
		result.append(System.getProperty("user.name")).append("//");
		try {
			// If the volume serial cannot be read, this segment and its separator are left out, so
			// the key still forms but differs from one made with the serial.
			result.append(getVolumeId()).append("//");
		} catch (IOException e) {
			logger.error("Error while computing volume id");
		}
		// Names are lowercased and trimmed, so " Acme " and "acme" give the same key.
		String account = credentials.getAccountName().toLowerCase().trim();
		result.append(account).append("//");
		logger.debug("Account: " + account);
		String user = credentials.getUserName().toLowerCase().trim();
		result.append(user);
		logger.debug("User: " + user);
		
		try {
			String key = encodeClientIdentification(result.toString());
			return key;
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Error while encrypting client info ",e);
		} 

	}

	/**
	 * Finds the network interface bound to the local host address and formats its hardware address
	 * as upper-case hex pairs joined by dashes, for example bytes 00 1A 2B 3C 4D 5E give
	 * "00-1A-2B-3C-4D-5E". It throws IOException when the host cannot be resolved or the interface
	 * has no hardware address.
	 */
	private String getMacAddress() throws IOException {
		StringBuilder resut = new StringBuilder();
		try{
			InetAddress ip = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            byte[] mac = (network != null) ? network.getHardwareAddress() : null;
            if (mac == null) {
                throw new IOException("Problem retrieving the mac address, impossible to remember this computer");
            }
            for (int i = 0; i < mac.length; i++) {
                resut.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));        
            }
		}catch (UnknownHostException | SocketException e){
			throw new IOException("Problem retrieving the mac address, impossible to remember this computer");
		}
		return resut.toString();
	}

	/**
	 * Creates a random UUID the first time and saves it to the settings, so every later run reads
	 * the same value; a blank stored value counts as missing.
	 */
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

	/**
	 * Reads the volume serial number exposed as the "volume:vsn" attribute of drive C and returns
	 * it as lower-case hex, for example 0x1A2B3C4D gives "1a2b3c4d".
	 */
	private String getVolumeId() throws IOException {
		Path cDrivePath = Paths.get("c:/");
		FileStore cDriveFS = Files.getFileStore(cDrivePath);
		Integer volID = (Integer)cDriveFS.getAttribute("volume:vsn");
		return Integer.toHexString(volID);
	}
	/**
	 * Hashes the UTF-8 bytes with MD5. Each byte is written as hex without zero padding, so 0x0A
	 * adds "a" and 0xFF adds "ff", and the result's length can vary between 16 and 32 characters.
	 */
	private String encodeClientIdentification(String string) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		MessageDigest md=MessageDigest.getInstance("MD5");
		byte[] passBytes = string.getBytes("UTF-8");
		md.reset();
		byte[] digested=md.digest(passBytes);
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<digested.length;i++){
			sb.append(Integer.toHexString(0xff & digested[i])); 
		}
		return sb.toString();  
	}


	/**
	 * The SMS code is passed along with the usual credentials so that a second login attempt can
	 * complete two-step authentication.
	 */
	private UserCredentials getUserCredentials(Credentials credentials) {
		UserCredentials userCredentials = new UserCredentials();
		userCredentials.setUsername(credentials.getUserName());
		userCredentials.setAccountName(credentials.getAccountName());
		userCredentials.setPassword(credentials.getPassword());
		userCredentials.setSmsCode(credentials.getSmsCode());
		return userCredentials;
	}

	/**
	 * Runs only after a fully authenticated start; it stores the token and hands each part of the
	 * startup data to its sub-model, and device data goes in as both device and connection info.
	 */
	private void fillModelwithStartupInfo(StartupInfo startupInfo) {
		token = startupInfo.getToken();
		accountModelInstance.setAccountPublicInfo(startupInfo.getAccountPublicInfo());
		getFinancialModel().setRemainingCredit(startupInfo.getCredit());
		userModelInstance.setuserInfo(startupInfo.getLoggedUserInfo());
		groupModelInstance.setStartupInfos(startupInfo.getLoggedUserGroupList());
		poolModelInstance.setPoolInfos(startupInfo.getPoolInfos());
		ewonModelInstance.setEwonInfos(startupInfo.getDeviceInfos());
		ewonModelInstance.setConnectionInfos(startupInfo.getDeviceConnectionInfos());
		roleModelInstance.addRoleInfosToCache(startupInfo.getRoleList()); 
		userModelInstance.setUserCertificate(startupInfo.getUserCertificate());
		// Replaces any earlier notifications instead of appending to them.
		lastnotification = NotificationData.split(startupInfo.getNotification());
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
	public IpSec getIpsecModel() {
		return ipSecModelInstance;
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
	public IServers getServersModel() {
		return serversModelInstance;
	}

	/**
	 * Both config helpers delegate to the settings singleton; values changed through getConfig()
	 * persist only once saveConfig() is called.
	 */
	public static Configuration getConfig() {
		return SettingsManager.instance().getConfig();
	}

	public static void saveConfig() {
		SettingsManager.instance().SaveSettings() ;
	}
	
	@Override
	public String getName(int entityID, int entityType)
			throws EcatcherFatalException, DisplayableException {
		// The entity type codes here match those in getTypeName. For the account type the ID is
		// ignored, since the session has a single account, and unknown codes give the localised
		// "unknown" text.
		switch (entityType) {
		case 3:
			return getEwonModel().getDeviceName(entityID);
		case 1:
			return getAccountModel().getAccountPublicInfo().getName();
		case 2:
			return getPoolModel().getPoolInfo(entityID).getName();
		case 4:
			return getGroupModel().getGroupInfo(entityID).getName();
		case 5:
			return getUserModel().getDisplayName(entityID);
		default:
			return Messages.getString("Model.Unknown");
		}
	}

	@Override
	public String translate(String message) {
		return message;
	}

	@Override
	public String getTypeName(int entityType) {
		switch (entityType) {
		case 3:
			return Messages.getString("Model.Device");
		case 1:
			return Messages.getString("CommonText.Account");
		case 2:
			return Messages.getString("CommonText.Pool");
		case 4:
			return Messages.getString("Model.Group");
		case 5:
			return Messages.getString("CommonText.User");
		default:
			return Messages.getString("Model.Unknown");
		}
	}

	@Override
	public String getText(String message, String[] messageParams) {
		// Replaces the placeholders %1, %2 and so on with the parameters in order, for example
		// "Device %1 in %2" with {"D1","P1"} gives "Device D1 in P1". An empty array returns the
		// message unchanged. The pattern is passed to replaceAll as a regular expression.
		for (int i = 0; i < messageParams.length; i++) {
			String pattern = "%" + (i + 1);
			message = message.replaceAll(pattern, messageParams[i]);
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
	public void refreshCache() throws EcatcherFatalException,
			DisplayableException {
		// Does nothing besides logging; callers that need fresh data must use clearCache and
		// fetchAll.
		logger.debug("referesh cache IGNORED");
	}

	@Override
	public void fetchAll() throws EcatcherFatalException, DisplayableException {
		// Reloads eight sub-models in a fixed order, then updates the stored date so it reflects
		// the account data just fetched.
		getPoolModel().fetchAll();
		getEwonModel().fetchAll();
		getGroupModel().fetchAll();
		getUserModel().fetchAll();
		getRoleModel().fetchAll();
		getIpsecModel().fetchAll();
		getAccountModel().fetchAll();
		getContactModel().fetchAll();
		getLastModifiedDate();
	}

	@Override
	public void clearCache() {
		((Pool)getPoolModel()).clearCache();
		((Group)getGroupModel()).clearCache();
		((User)getUserModel()).clearCache();
		((Contact)getContactModel()).clearCache();
	}

	@Override
	public boolean isRefreshCacheNeeded() throws EcatcherFatalException, DisplayableException {
		// A copy of the old date is kept because getLastModifiedDate may replace the field. A
		// refresh is reported only when the newly read date is strictly later, so an unchanged
		// server date gives false.
		Date oldlastModifiedDate = (Date)lastModifiedDate.clone();
		getLastModifiedDate();
		boolean refreshCacheNeeded = lastModifiedDate.after(oldlastModifiedDate);
		logger.debug((refreshCacheNeeded ? "Refresh ! " : "DONT refresh ") + "lastModifiedDate ["+lastModifiedDate + "] /cacheDate ["+oldlastModifiedDate+ "]");
		return refreshCacheNeeded;
	}

	@Override
	public void getLastModifiedDate() throws EcatcherFatalException, DisplayableException {
		// Reads the date from the cached account info instead of querying the server. With no
		// account info, or a null date, the current time is used, which makes the next
		// isRefreshCacheNeeded report a change.
		AccountPublicInfo pubInfo = getAccountModel().getAccountPublicInfo();
		Date modifiedDate;
		if (pubInfo != null) {
			modifiedDate = pubInfo.getLastModifiedDate();
			if (modifiedDate == null) {
				logger.error("invalid data receive from webservice for LastModifiedDate");
				modifiedDate = new Date();
			}
			
		} else {
			modifiedDate = new Date();
		}
		// Keeps the later of the two dates, so an older server date never moves the stored value
		// back.
		if (lastModifiedDate.before(modifiedDate)) {
			lastModifiedDate = modifiedDate;
		}
	}

	@Override
	public void resetToken() {
		token = "";
	}

	@Override
	public void stop() throws XmlRpcException {
		// The token is read before it is cleared, and local state is reset before the remote call,
		// so the local session ends even if the server call throws.
		String token = getToken();
		resetToken();
		lastnotification = new LinkedList<NotificationData>();
		clearCache();
		if (token != null && ! token.isEmpty()) {
			// The remote stop runs only for a non-empty token and is serialised on this instance.
			synchronized (this) {
				rpcFactories.getRpcCommonFactory().getSessionInstance().stop(token);
			}
		}
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public List<LanDevicePortsEnum> getPredefinedPortsSyntax() throws EcatcherFatalException, DisplayableException {
		// Unlike the services list, the port list is fetched from the server on every call.
		try {
			return rpcFactories.getRpcCommonFactory().getInformationsInstance().getLanDevicePortsEnumList();
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			// This return is reached only if translateAndThrow returns without throwing.
			return null;
		}
	}

	@Override
	public List<ServiceEnum> getPredefinedServices() throws EcatcherFatalException, DisplayableException{
		try {
			// The service list is cached after the first successful fetch; a failure leaves the
			// field null so the next call retries.
			if(listEnum ==null){
				listEnum = rpcFactories.getRpcCommonFactory().getInformationsInstance().getServiceEnumList();
			}
			return listEnum;
			
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
			return null;
		}
	}

	@Override
	public List<Country> getCountries() throws EcatcherFatalException, DisplayableException {
		// Standard codes load once on demand; load errors are thrown to the caller, and each call
		// builds a new list.
		if (standardCodes == null) {
			getstandardCodes();
		}
		List<Country> result = new LinkedList<Country>();
		for(CodedEntry entry : standardCodes.getCountryCodes()){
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
		for(CodedEntry entry : standardCodes.getLanguageCodes()){
			result.add(new Language(entry.getCode(), entry.getName()));
		}
		return result;
	}
	
	@Override
	public List<CountrySubdivision> getCountrySubdivision(Country country) throws EcatcherFatalException, DisplayableException {
		// Subdivisions are not cached. If the error handler returns without throwing, the caller
		// gets an empty list.
		List<CountrySubdivision> result = new LinkedList<CountrySubdivision>();
		try {
			// Locks on the shared common factory, as getstandardCodes does, so these information
			// calls do not overlap.
			synchronized (rpcFactories.getRpcCommonFactory()) {
				CodeList subList = rpcFactories.getRpcCommonFactory().getInformationsInstance().getCountrySubdivision(country.getCode());
				for(CodedEntry entry : subList){
					result.add(new CountrySubdivision(entry.getCode(), entry.getName()));
				}
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
		return result;
	}

	/**
	 * Stores the standard codes fetched from the server; on failure the field stays as it was,
	 * null on a first attempt.
	 */
	protected void getstandardCodes() throws  EcatcherFatalException, DisplayableException{
		try {
			synchronized (rpcFactories.getRpcCommonFactory()) {
				standardCodes = rpcFactories.getRpcCommonFactory().getInformationsInstance().getStandardCodes();
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}

	@Override
	public List<String> getCompanyProfiles() {
		// Unlike the country and language lookups, a load failure here is logged and an empty list
		// is returned instead of an exception.
		if (standardCodes == null) {
			try {
				getstandardCodes();
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get Standard Code :" + e.getMessage());
				return new LinkedList<>();
			}
		}
		return standardCodes.getCompnayProfiles();
	}

	@Override
	public List<String> getIndustrySectors() {
		// Uses the same lazy load and the same empty-list fallback as getCompanyProfiles.
		if (standardCodes == null) {
			try {
				getstandardCodes();
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get Standard Code :" + e.getMessage());
				return new LinkedList<>();
			}
		}
		return standardCodes.getIndustrySectors();
	}

	@Override
	public void killMyTunnel() throws EcatcherFatalException,
			DisplayableException {
		try {
			// Closes the tunnel for the current token while holding the connection factory lock;
			// server errors go through the shared error translator.
			synchronized (rpcFactories.getRpcConnectionFactory()) {
				rpcFactories.getRpcConnectionFactory().getConnectionInstance().closeUserTunnel(token);
			}
		} catch (XmlRpcException e) {
			ErrorManager.translateAndThrow(e);
		}
	}
}
