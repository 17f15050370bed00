/*
 * Coordinates the desktop client's session. It works out which VPN transports can reach the server
 * and runs the login flow, including its second-factor and forced-password branches. After login
 * it starts periodic background refreshes and routes each user action to a wizard, a page or a
 * remote call. Long remote calls run in SwingWorkers whose done methods touch the GUI on the event
 * thread, and several of them lock on the shared model object so that login, wake-up, offline and
 * reject calls do not interleave. Pages are shown through fetchAndNavigate, which lets a page's
 * prefetcher load data in the background and then gives the resulting context to the navigator.
 * reset builds a fresh model, RPC factories and sub-controllers and fires a MODEL property change,
 * so it has to run before login; dispose and logout tear that state down again.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.ChangePasswordOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.InvalidCredentials;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.PasswordExpired;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileBackupOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.SetMobileOnFirstLogin;
import biz.belralia.talk2m.client.xmlrpc.Commons.exceptions.T2MExceptionFactory;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AuthenticationViaEmailInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContactInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ContractTemplateDescription;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotification;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfoList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ProRequestInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.SeverityEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.connection.AuthentificationProxySelector;
import biz.belralia.talk2m.connection.ConnectionChecker;
import biz.belralia.talk2m.connection.ConnectionManager;
import biz.belralia.talk2m.connection.ProxySettings;
import biz.belralia.talk2m.connection.Settings;
import biz.belralia.talk2m.connection.SupportedSettings;
import biz.belralia.talk2m.connection.UnableToDetectSettingsException;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionController;
import biz.belralia.talk2m.ecatcherPro.business.connection.CurrentConnectedDeviceSentryFile;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.Advertising;
import biz.belralia.talk2m.ecatcherPro.gui.FetchDataStatusDialog;
import biz.belralia.talk2m.ecatcherPro.gui.LanguageCombo;
import biz.belralia.talk2m.ecatcherPro.gui.LoadAdvertisingWorker;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.Navigator;
import biz.belralia.talk2m.ecatcherPro.gui.NotificationDialog;
import biz.belralia.talk2m.ecatcherPro.gui.SelectableContext;
import biz.belralia.talk2m.ecatcherPro.gui.UserAndNotificationBar;
import biz.belralia.talk2m.ecatcherPro.gui.VersionNotificationPanel;
import biz.belralia.talk2m.ecatcherPro.gui.actions.ExitAction;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PdfViewer;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.LogToEntries;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.LeaveAMessageDialogLogout;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSetupPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FetchFleetPageWorker;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.GroupList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.UserGroupDetailContext;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.CommonLoginPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.EmailVerificationCodeLoginContext;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.TwoStepAuthenticationSMSLoginContext;
import biz.belralia.talk2m.ecatcherPro.gui.pages.password.ChangePasswordAtLoginPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.password.PasswordExpirationBase;
import biz.belralia.talk2m.ecatcherPro.gui.pages.password.PasswordWillExpire;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.SettingsFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.ClearAuthorizedClientsListAction;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.WaitingCursor;
import biz.belralia.talk2m.ecatcherPro.gui.utils.map.MapKitAuthenticationProxySelector;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount.WizardImportEwonController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon.WizardApproveEwonController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.changeContract.WizardChangeContractController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.WizardCreateSetupEwonController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.FirmwareDescriptionDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.WizardFirmwareUpdateController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog.WizardGetSystemLogController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount.NewAccountInfo;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount.WizardNewAccountController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newEwon.WizardNewEwonController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup.WizardNewGroupController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment.WizardNewPaymentController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool.WizardNewPoolController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser.WizardNewUserController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest.WizardProRequestController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles.WizardVerifyMobilesController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.AbstractFetchDataWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchEwonAndPoolWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchInventoryInfo;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionDoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.talk2m.ecatcherPro.model.TwoStepLoginResult;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Financial;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.talk2m.ecatcherPro.settings.EcatcherConfiguration;
import biz.belralia.talk2m.ecatcherPro.utils.DaemonThreadFactory;
import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.IWizardDialog;
import biz.belralia.utils.text.DateUtils;
import biz.belralia.utils.text.PhoneNumber;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

/**
 * One instance serves several sessions: logout calls dispose and then reset on this same object
 * instead of building a new controller.
 */
public class Controller implements IController {

	static final Logger logger = LogManager.getLogger(Controller.class);

	/**
	 * The constant string used to identify the "Model" property in the property
	 * change support
	 */
	public static final String PROPERTY_NAME_MODEL = "MODEL";

	/**
	 * Connection settings read from the configuration, built lazily by getVpnSettingsInstance and
	 * cleared by resetSettingsInstance; being static, they are shared by every instance of this
	 * class.
	 */
	private static Settings settingsInstance = null;

	@Getter
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


	/**
	 * Factories for the server RPC clients, rebuilt by reset from the current VPN settings, server
	 * name, application version and locales; a full login then pushes the server's retry delay and
	 * retry count into them.
	 */
	private RpcFactories rpcFactories;

	/**
	 * Account type reported by the server at login; the initial 1 makes isPro return true until a
	 * login replaces it.
	 */
	private int accountType = 1;
	/**
	 * Transports usable for the VPN, filled by checkVpnSettings and set back to null by reset, so
	 * the first login after a reset detects them again.
	 */
	private SupportedSettings detectedSettings = null;

	/**
	 * The session's data model; reset replaces it and dispose sets it to null, so code that runs
	 * after dispose sees null here.
	 */
	private IModel model;

	private Navigator nav;

	private final MainApp mainApp;

	/**
	 * Turns a worker's "progress" property into status bar updates; several workers created here
	 * share this one listener.
	 */
	private PropertyChangeListener updateStatusListener;

	/**
	 * Single-thread scheduler running the device-list and consumption refresh tasks; loggedIn
	 * replaces it and dispose stops it.
	 */
	private ScheduledExecutorService refeshEwonListScheduler = null;

	/**
	 * Plain flag kept for callers through setMaskedException and isMaskedException; no other code
	 * in this class reads it.
	 */
	private boolean maskedException;

	/**
	 * Last users-and-groups worker started, kept so getUserAndGroupWorker can hand it out.
	 */
	private FetchUsersAndGroupWorker fetchUser;

	private ConnectionController connectionController;
	private QuestionController questionController;

	/**
	 * While true, the scheduled RefreshEwonListTask skips its run; no method of this class sets
	 * it, so other code in the package owns it.
	 */
	protected boolean refreshingEWONList = false;

	/**
	 * True between dispose and the next reset.
	 */
	private boolean disposed = false;

	/**
	 * Whether loggedIn opens the device list; donotGoToeWONList clears it and reset sets it back
	 * to true.
	 */
	private boolean goToeWONlist = true;

	private UsbController usbController;

	private ExecutorService tileExecutorService;

	/**
	 * The four action fields are created lazily by their getters and then kept for the lifetime of
	 * this controller.
	 */
	private ConnectAction connectAction;

	private DisconnectAction disconnectAction;

	private ApproveAction approveAction;

	private RejectAction rejectAction;

	/**
	 * Cached result of getTimeZone, shared across threads through volatile; it is filled only when
	 * the configuration names a zone.
	 */
	private volatile static TimeZone timeZone = null;

	/**
	 * The hook registered by the most recent controller; the constructor removes it before
	 * registering its own, so only one hook calls dispose when the JVM exits.
	 */
	private volatile static Thread shutdownHook = null;

	/**
	 * The exit hook and the window-close handler are registered before mainApp and nav are stored.
	 * The hook's dispose(false) runs on the JVM's hook thread, and its DisplayableException goes
	 * to ErrorManager because a hook cannot throw it.
	 */
	public Controller(final MainApp mainApp, final Navigator nav) throws KeyManagementException, MalformedURLException, NoSuchAlgorithmException {

		if(shutdownHook!=null) {
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		}
		shutdownHook = new Thread(() -> {
			try {
				dispose(false);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		});
		Runtime.getRuntime().addShutdownHook(shutdownHook);

		// Closing the main window does not end the application directly; it goes through
		// ExitAction, the same path as the exit command.
		mainApp.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(final WindowEvent e) {
			}

			@Override
			public void windowIconified(final WindowEvent e) {
			}

			@Override
			public void windowDeiconified(final WindowEvent e) {
			}

			@Override
			public void windowDeactivated(final WindowEvent e) {
			}

			@Override
			public void windowClosing(final WindowEvent e) {

				final ExitAction exitAction = new ExitAction(Controller.this);
				exitAction.actionPerformed(null);

			}

			@Override
			public void windowClosed(final WindowEvent e) {
			}

			@Override
			public void windowActivated(final WindowEvent e) {
			}
		});

		this.mainApp = mainApp;
		this.nav = nav;

		// Example: progress 40 shows 40 with the getting-data text; progress 100 resets the bar to
		// 0 and hides the label, because updateStatus hides the label for a blank task name.
		this.updateStatusListener = evt -> {
			if("progress".equals(evt.getPropertyName())) {
				final int progress = (Integer) evt.getNewValue();
				if(progress<100) {
					updateStatus(progress, Messages.getString("Controller.GettingData"));
				} else {
					updateStatus(0, "");
				}
			}
		};
	}

	/**
	 * Check according to the content of the settings which VPN types can be
	 * used, unless a protocol is forced through system properties.
	 */
	@Override
	public void checkVpnSettings() throws DisplayableException {
		// Properties are read on every call; the stunnel switch falls back to the alternative name
		// ecatcher.nap.force when ecatcher.stunnel.force is unset.
		final String forceStunnelProperty = System.getProperty("ecatcher.stunnel.force", System.getProperty("ecatcher.nap.force"));
		final String forceTcpProperty = System.getProperty("ecatcher.tcp.force");

		// A forced protocol wins over the configured one, and stunnel wins over TCP when both are
		// set; only "yes" or "true", in any letter case, count.
		if("yes".equalsIgnoreCase(forceStunnelProperty) || "true".equalsIgnoreCase(forceStunnelProperty)) {
			logger.info("Force Stunnel");
			detectedSettings = new SupportedSettings(Arrays.asList(new SupportedSettings.Protocol[]{SupportedSettings.Protocol.NAP}));
		} else if("yes".equalsIgnoreCase(forceTcpProperty) || "true".equalsIgnoreCase(forceTcpProperty)) {
			logger.info("Force Tcp");
			detectedSettings = new SupportedSettings(Arrays.asList(new SupportedSettings.Protocol[]{SupportedSettings.Protocol.TCP}));
		} else {
			boolean success = false;
			String errorMessage = "";
			// Type codes, as labelled by getConnectionSettingType: 0 (logged as "none")
			// auto-detects by probing the server, 1 allows UDP only, 2 allows TCP and NAP, and 3
			// goes through the configured proxy, which is probed too.
			final Settings connectionsetting = this.getVpnSettingsInstance();
			try {
				switch(connectionsetting.type) {
				case 0:
					detectedSettings = ConnectionChecker.autoDetect(connectionsetting, Model.getServerName());
					success = true;
					break;
				case 1:
					detectedSettings = new SupportedSettings(Arrays.asList(new SupportedSettings.Protocol[]{SupportedSettings.Protocol.UDP}));
					success = true;
					break;
				case 2:
					detectedSettings = new SupportedSettings(Arrays.asList(new SupportedSettings.Protocol[]{SupportedSettings.Protocol.TCP,
							SupportedSettings.Protocol.NAP}));
					success = true;
					break;
				case 3:
					detectedSettings = ConnectionChecker.checkProxy(connectionsetting, Model.getServerName());
					success = true;
					break;
				// An unknown type code leaves success false with an empty message, so the generic
				// cannot-connect text is thrown below.
				default:
					break;
				}
				logger.info("Detected settings : "+this.detectedSettings);
			} catch (final UnableToDetectSettingsException e) {
				errorMessage = e.getLocalizedMessage();
				if(errorMessage==null || errorMessage.isEmpty()) {
					errorMessage = Messages.getString("ConnectionChecker.unableToDetect");
				}
			} catch (final UnknownHostException e) {
				errorMessage = Messages.getFormatedMessage("ConnectionChecker.unknownHost", e.getLocalizedMessage());
			} catch (final Exception e) {
				// In proxy mode the proxy user, host, port and auth method go to the log to help
				// diagnose; the password is not part of that line.
				logger.error("cannot connect with connection type "+this.getConnectionSettingType(connectionsetting));
				if(connectionsetting.type == 3) {
					logger.error("proxy param : "+connectionsetting.proxySettings.getUserName()+"@"+connectionsetting.proxySettings.getServerName()+":"
							+connectionsetting.proxySettings.getServerPort()+"["+connectionsetting.proxySettings.getAuthMethod()+"]");
				}
				errorMessage = e.getLocalizedMessage();
			}
			if(!success) {
				if(errorMessage==null || errorMessage.isEmpty()) {
					errorMessage = Messages.getString("OpenVpnManager.CannotConnectToServer");
				}

				throw new DisplayableException(errorMessage);
			}
		}
	}

	/**
	 * Maps the numeric connection type to a short label used only in log lines; codes outside 0..3
	 * give "unknown".
	 */
	private String getConnectionSettingType(final Settings connectionsetting) {
		switch(connectionsetting.type) {
		case 0:
			return "none";
		case 1:
			return "udp";
		case 2:
			return "tcp";
		case 3:
			return "proxy";
		default:
			return "unknown";
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getDetectedSettings()
	 */
	@Override
	public SupportedSettings getDetectedSettings() {
		return this.detectedSettings;
	}

	/**
	 * Runs the first login step off the event thread and dispatches on its result in done. A null
	 * TwoStepLoginResult means the session is open; a non-null one means a second factor must be
	 * entered first. firstLoginStepDoneListener learns whether the credentials themselves were
	 * accepted. completeLoginDoneListener hears success here only when no second factor is needed,
	 * and hears false whenever the flow stops in this method.
	 */
	@Override
	public void login(final Credentials credentials, final TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam,
			final DoneListener<Boolean> firstLoginStepDoneListener, final DoneListener<Boolean> completeLoginDoneListener, final ILoginAction reloginAction) {

		final SwingWorker<TwoStepLoginResult, Void> worker = new SwingWorker<TwoStepLoginResult, Void>() {

			@Override
			protected TwoStepLoginResult doInBackground() throws XmlRpcException, DisplayableException, EcatcherFatalException {
				// Transport detection happens lazily at the first login after a reset; a detection
				// failure throws DisplayableException and ends in done's ExecutionException
				// branch.
				if(detectedSettings==null) {
					checkVpnSettings();
				}

				AccountPublicInfo pubInfo = null;
				// Getting model is unavailable - locked
				TwoStepLoginResult twoStepLoginResult = null;
				// Locking the model keeps this login from overlapping other calls that lock it,
				// such as the SMS request or device wake-ups.
				synchronized (model) {
					twoStepLoginResult = model.login(credentials, twoStepAuthenticationLoginParam, updateStatusListener);
					if(twoStepLoginResult != null) {
						logger.debug("Login aborted since two factor authentication is required");
					} else {
						logger.debug("token acquired");
						// Account info
						pubInfo = model.getAccountModel().getAccountPublicInfo();
					}
				}
				// Everything below runs only after a full login, outside the model lock.
				if(twoStepLoginResult == null && pubInfo != null) {
					rpcFactories.setServerConfigurationOnFactories(model.getServerRetryDelay(), model.getNumberOfServerRetry());
					accountType = pubInfo.getType();
					// check password expiration
					final int userId = getModel().getUserModel().getCurrentUser();
					final UserInfo info = getModel().getUserModel().getUserInfo(userId);
					// Warns when the password expires within 7 days and the user may change it; a
					// null expiration means no warning. Example: 3 days left opens the warning
					// dialog, 8 do not. The dialog is opened from this background thread.
					if(info.getPasswordExpiration() != null && info.getPasswordExpiration() <= 7 && info.getCanChangePassword()) {
						passwordWillExpire(info.getPasswordExpiration(), info.getUserName(), pubInfo.getName());
					}

					logger.info("User "+credentials.getUserName()+" logged on account "+credentials.getAccountName());
				}
				return twoStepLoginResult;
			}

			@Override
			protected void done() {
				boolean authenticationSuccess = false;
				boolean firstStepAuthenticationSuccess = false;
				TwoStepLoginResult twoStepAuthenticationResult = null;
				try {
					// get rethrows any doInBackground failure as ExecutionException, which the
					// catches below handle.
					twoStepAuthenticationResult = get();
					if(twoStepAuthenticationResult != null) {
						final Integer remainingAttempts = twoStepAuthenticationResult.getRemainingAttemptCount();
						// A wrong second-factor code with no attempts left sends the user back to
						// the plain login page; otherwise the error shows the remaining count and
						// the same code page, SMS or e-mail, is shown again.
						if(BooleanUtils.isTrue(twoStepAuthenticationResult.isWrongAuthenticationCode())) {
							// Two step authentication failure: too many tries
							if(remainingAttempts <= 0) {
								ErrorManager.showErrorDialog(mainApp, Messages.getString("SmsVerification.Error.TooManyAttempts"));
								showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_PAGE", null));
							     // Two step authentication failure code
							} else {
								ErrorManager.showErrorDialog(mainApp,
										Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", remainingAttempts));
								if(twoStepAuthenticationResult.isSmsAuthenticationRequired()) {
									showPage("COMMON_LOGIN",
											new CommonLoginPage.CommonLoginPageContext("LOGIN_SMS_CODE_PAGE", null));
								} else {
									showPage("COMMON_LOGIN",
											new CommonLoginPage.CommonLoginPageContext("LOGIN_EMAIL_CODE_PAGE", null));
								}
							}
							// Returning leaves authenticationSuccess false, so the finally block
							// still reports failure to completeLoginDoneListener.
							return; // Exit
						} else if(BooleanUtils.isTrue(twoStepAuthenticationResult.isWrongAuthenticationCode())) {
							ErrorManager.showErrorDialog(mainApp,
									Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", remainingAttempts));
							return; // Exit
						}
					}

					// Reached for a full login and for a pending second factor. In the second case
					// the flag only stops finally from reporting failure, because the next page's
					// context receives completeLoginDoneListener instead.
					authenticationSuccess = true;
					firstStepAuthenticationSuccess = true;

					if(twoStepAuthenticationResult != null) {
						// During SMS verification, a new primary or backup mobile entered at login
						// without a verification code is verified before the normal code page is
						// shown; the primary number is checked first.
						if(twoStepAuthenticationResult.isSmsAuthenticationRequired()) {		
							if (!StringUtils.isBlank(twoStepAuthenticationLoginParam.getNewMobile())
																&& twoStepAuthenticationLoginParam.getNewMobileVerificationCode() == null) {
								verifyNewMobileAtLogin(true, credentials, twoStepAuthenticationResult.getTwoStepAuthenticationInfo(),
										reloginAction, completeLoginDoneListener, twoStepAuthenticationLoginParam);
							} else if (!StringUtils.isBlank(twoStepAuthenticationLoginParam.getNewMobileBackup())
																	&& twoStepAuthenticationLoginParam.getNewMobileBackupVerificationCode() == null) {
								verifyNewMobileAtLogin(false, credentials, twoStepAuthenticationResult.getTwoStepAuthenticationInfo(),
										reloginAction, completeLoginDoneListener, twoStepAuthenticationLoginParam);
							} else {
								twoStepAuthenticationRequired(credentials, twoStepAuthenticationResult.getTwoStepAuthenticationInfo(), reloginAction,
								completeLoginDoneListener);
							}
						} else if (twoStepAuthenticationResult.isEmailAuthenticationRequired()) {							
							emailAuthenticationRequired(credentials, twoStepAuthenticationResult.getAuthenticationViaEmailInfo(), reloginAction, completeLoginDoneListener);
						}
					} else {
						// Only a login that needs no second factor reports completion here.
						completeLoginDoneListener.done(authenticationSuccess, null);
					}
				} catch (final InterruptedException e) {
					logger.info("Login interrupted", e);
				} catch (final ExecutionException e) {
					// Server errors arrive as XmlRpcException; T2MExceptionFactory turns them into
					// typed exceptions so that each first-login requirement can open its own page.
					final Throwable causeThrowable = e.getCause();
					if(causeThrowable instanceof XmlRpcException) {
						final XmlRpcException cause = T2MExceptionFactory.createInstance((XmlRpcException) causeThrowable);
						// For an expired password, a forced change or a missing mobile the
						// credentials were right, so the first step counts as successful even
						// though the session is not open.
						if(cause instanceof PasswordExpired) {
							firstStepAuthenticationSuccess = true;
							passwordExpired(credentials, reloginAction);
						} else if(cause instanceof ChangePasswordOnFirstLogin) {
							passwordMustbeChanged(credentials, reloginAction);
							firstStepAuthenticationSuccess = true;
						} else if(cause instanceof SetMobileOnFirstLogin) {
							mobileMustBeSet(credentials, reloginAction, completeLoginDoneListener);
							firstStepAuthenticationSuccess = true;
						} else if(cause instanceof SetMobileBackupOnFirstLogin) {
							mobileBackupMustBeSet(credentials, twoStepAuthenticationLoginParam, reloginAction, completeLoginDoneListener);
							firstStepAuthenticationSuccess = true;
						} else if(cause instanceof InvalidCredentials) {
							ErrorManager.handle(Controller.this, logger, ErrorManager.translate(causeThrowable));
							final PageFrame currentPage = nav.getCurrentPage();
							if(currentPage == null || !(currentPage instanceof CommonLoginPage) || ((CommonLoginPage) currentPage).getCurrentPage() == null
									|| !"LOGIN_PAGE".equals(((CommonLoginPage) currentPage).getCurrentPage().getPageName())) {
								viewLoginPage(true);
							}
						} else {
							ErrorManager.handle(Controller.this, logger, ErrorManager.translate(causeThrowable));
						}
					} else {
						ErrorManager.handle(Controller.this, logger, causeThrowable);
					}
				} finally {
					setProgress(0);
					firstLoginStepDoneListener.done(firstStepAuthenticationSuccess, null);
					if(!authenticationSuccess) {
						completeLoginDoneListener.done(false, null);
					}
				}
			}
		};

		worker.execute();
	}

	/**
	 * Repeats the login call with parameters that ask the server to send the second-factor SMS,
	 * and counts it as successful only if the answer says which phone was used and gives its last
	 * digits.
	 */
	@Override
	public void sendTwoFactorAuthenticationSms(final Credentials credentials, final TwoStepAuthenticationLoginParam twoStepAuthenticationLoginParam,
			final DoneListener<TwoStepLoginResult> doneListener) {

		final SwingWorker<TwoStepLoginResult, Void> worker = new SwingWorker<TwoStepLoginResult, Void>() {

			@Override
			protected TwoStepLoginResult doInBackground() throws Exception {
				if(detectedSettings==null) {
					checkVpnSettings();
				}
				TwoStepLoginResult twoStepAuthenticationResult = null;

				logger.debug("Ask server to send Authentication SMS to a mobile phone.");
				// Getting model is unavailable - locked
				synchronized (model) {
					// The progress listener does nothing, so this request leaves the status bar
					// alone.
					twoStepAuthenticationResult = model.login(credentials, twoStepAuthenticationLoginParam, evt -> {
						// Progress is not reported
					});
				}

				final TwoStepAuthenticationInfo twoStepSmsInfo = twoStepAuthenticationResult != null ? twoStepAuthenticationResult.getTwoStepAuthenticationInfo() : null;
				// A null result, a missing primary-phone flag or a blank number tail all mean no
				// SMS was sent; the thrown exception reaches the listener through get.
				if(twoStepSmsInfo != null &&
						twoStepSmsInfo.getIsPrimaryPhoneNumberUsed() != null &&
						!StringUtils.isBlank(twoStepSmsInfo.getPrimaryPhoneNumberTail())) {
					logger.info("SMS correctly sent");
				} else {
					logger.info("SMS not sent, 2 factor authentication is not enabled for the user "
							+ credentials.getAccountName()+ " / "+ credentials.getUserName());
					throw new Exception("Internal error: SMS not sent");
				}
				return twoStepAuthenticationResult;
			}

			@Override
			protected void done() {
				try {
					final TwoStepLoginResult authenticationInfo = get();
					// The listener gets either the result with a null exception, or null together
					// with the cause of the failure.
					doneListener.done(authenticationInfo, null);
				} catch (final InterruptedException e) {
					logger.info("Login interrupted", e);
					doneListener.done(null, e);
				} catch (final ExecutionException e) {
					logger.info("Login interrupted", e.getCause());
					doneListener.done(null, (Exception) e.getCause());
				}
			}
		};

		worker.execute();
	}

	@Override
	public void sendTwoFactorAuthenticationSms(final String mobilePhone) throws EcatcherFatalException, DisplayableException {
			// Runs on the caller's thread; the model call blocks until the server answers.
			getModel().getUserModel().sendVerificationSms(mobilePhone);
	}

	@Override
	public boolean verifyAndModifyUserMobilePhone(final String mobilePhone, final String smsVerificationCode,
			final boolean isPrimaryPhone)
			throws EcatcherFatalException, DisplayableException {
			getModel().getUserModel().verifyAndModifyUserMobilePhone(mobilePhone, isPrimaryPhone, smsVerificationCode);
			// Always returns true; any failure arrives as an exception instead of false.
			return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getAccountType()
	 */
	@Override
	public int getAccountType() {
		return accountType;
	}

	/**
	 * Fetch all data's needed by Ecatcher
	 */
	@Override
	public void loggedIn() {
		// The waiting cursor covers only the window switch and the first page; try-with-resources
		// restores it before the background work below starts.
		try (final WaitingCursor wait = new WaitingCursor(mainApp)) {
			mainApp.loggedIn();

			if(goToeWONlist) {
				viewEwonList();
			}
		}

		// Load user/group list
		fetchUser = new FetchUsersAndGroupWorker(model);
		// Users and groups load in the background, and their progress feeds the status bar.
		fetchUser.addPropertyChangeListener(updateStatusListener);
		fetchUser.execute();

		// A scheduler left from an earlier session is stopped and given up to one second to finish
		// before its replacement is created, so the old and new refresh loops do not overlap as
		// long as the old tasks stop in time.
		if(refeshEwonListScheduler != null && !refeshEwonListScheduler.isTerminated()) {
			refeshEwonListScheduler.shutdownNow();
			try {
				refeshEwonListScheduler.awaitTermination(1, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
				logger.error("awaiting for refresh ewonListScheduler termination interrupted");
			}
		}

		fetchInventoryInfo();

		// Launch refresh ewon task
		refeshEwonListScheduler = Executors.newScheduledThreadPool(1, new DaemonThreadFactory("refeshEwonListScheduler-", Thread.MIN_PRIORITY));
		// The first run also waits one full period, since the initial delay equals the rate; with
		// a fixed delay, a slow refresh pushes the next one back instead of stacking runs.
		refeshEwonListScheduler.scheduleWithFixedDelay(new RefreshEwonListTask(), model.getEwonListRefreshRateInSeconds(),
				model.getEwonListRefreshRateInSeconds(), TimeUnit.SECONDS);
		refeshEwonListScheduler.scheduleWithFixedDelay(new RefreshConsumptionTask(), model.getConsumptionRefreshRateInSeconds(),
				model.getConsumptionRefreshRateInSeconds(), TimeUnit.SECONDS);

		/* Set authenticatorProxy */
		final AuthentificationProxySelector ps = new MapKitAuthenticationProxySelector(getVpnSettingsInstance().proxySettings);
		ProxySelector.setDefault(ps);

		// Listeners hear about the login only after all background tasks have been started.
		notifyListeners(new LoggedInEvent(this));
	}

	/**
	 * Scheduled task that refreshes the device list with no dialog. Exceptions are caught here
	 * because an exception escaping a fixed-delay task would cancel all of its later runs.
	 */
	public class RefreshEwonListTask implements Runnable {

		@Override
		public void run() {
			try {
				if(!refreshingEWONList) {
					refreshEwonListSilently();
				}
			} catch (final Exception e) {
				logger.error("Error while refreshing device statuses", e);
			}
		}
	}

	/**
	 * Refreshes consumption figures on its own schedule; exceptions are logged for the same reason
	 * as in RefreshEwonListTask.
	 */
	public class RefreshConsumptionTask implements Runnable {

		@Override
		public void run() {
			try {
				getModel().getAccountModel().refreshConsumptions();
			} catch (final Exception e) {
				logger.error("Error while refreshing consumptions", e);
			}
		}
	}

	@Override
	public void refreshEwonList() {
		// Refreshes through the page's prefetcher with the wait dialog and passes no ids to
		// select.
		refreshPage("EWON_LIST", null, false);
	}

	@Override
	public void refreshEwonListSilently() {
		// Only the device list and fleet pages are refreshed in the background; on any other page
		// this call does nothing.
		final String pageName = nav.getCurrentPage().getPageName();
		if(pageName == "EWON_LIST" || pageName == "FLEET") {
			final PageFrame.Prefetcher prefetcher = nav.findPrefetcher(pageName);
			// The selection is cleared before fetching, so the refreshed page starts with nothing
			// selected.
			final SelectableContext context = (SelectableContext) nav.findPage(pageName).getContext();
			if(context!=null) {
				context.select(null);
			}
			// A silent refresh has no dialog, so an expired session is caught by its own listener;
			// fetchAndNavigate adds a logging listener for every other error.
			final Collection<ExceptionListener> exceptionListeners = new ArrayList<ExceptionListener>(1);
			exceptionListeners.add(new SessionExpiredExceptionListener(Controller.this));

			fetchAndNavigate(prefetcher, context, context1 -> nav.refresh(pageName, context1, null), true, exceptionListeners);
		}
	}

	@Override
	public void viewEwonList() {
		showPage("EWON_LIST", new EwonList.EwonListContext(Controller.this, null, null));
	}

	@Override
	public void viewFleetPage() {
		showPage("FLEET", new FleetPage.FleetContext(Controller.this, null));
	}

	@Override
	public void viewEwonDetail(final int selectedEwon) {
		// Reuses the detail page's current parent page, so the back target is kept; if the
		// registered page is not an EwonDetailPage nothing is shown.
		final PageFrame page = getPage("EWONDETAIL_PAGE");
		if(page instanceof EwonDetailPage) {
			showPage("EWONDETAIL_PAGE", new EwonDetailPage.EwonDetailContext(selectedEwon, this, ((EwonDetailPage) page).getParentPage()));
		}
	}

	@Override
	public void viewFirmwareDetail(final int id, final Dialog parent) {
		FirmwareDescriptionDialog.viewFirmwareDetail(id, parent, Controller.this);
	}

	@Override
	public void viewEwonDetail(final int selectedEwon, final PageFrame parentPage) {
		showPage("EWONDETAIL_PAGE", new EwonDetailPage.EwonDetailContext(selectedEwon, this, parentPage));
	}

	@Override
	public void createEwonWizard() {
		// An id above zero after the wizard means a device was created, and its setup page opens
		// instead of a list refresh.
		final WizardNewEwonController wizard = new WizardNewEwonController(mainApp);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);
		final int newId = wizard.getEwonCreated();
		if(newId > 0) {
			ewonSetup(newId, true);
		} else {
			refreshEwonList();
		}
	}

	@Override
	public void createSetupEwonWizard(final int ewonId) {
		final WizardCreateSetupEwonController wizard = new WizardCreateSetupEwonController(mainApp, ewonId);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);
	}

	@Override
	public void approveEwonWizard(final DeviceData devInfo) {
		final IWizardController wizard = new WizardApproveEwonController(mainApp, devInfo);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);
		// The list is refreshed after the wizard whether it was completed or cancelled.
		refreshEwonList();
	}

	@Override
	public void moveEwonWizard() {

		final WizardImportEwonController wizard = new WizardImportEwonController(mainApp);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);

		// Only a completed import refreshes the list.
		if(!wizard.isCanceled()) {
			refreshEwonList();
		}
	}

	@Override
	public void ewonSetup(final int ewonId, final boolean justcreated) {
		showPage("EWONSETUP_PAGE", new EwonSetupPage.EwonSetupContext(ewonId, this, justcreated));
	}

	@Override
	public void duplicateDevice(final int ewonId) {

		try {
			final DeviceData info = model.getEwonModel().getEwonInfo(ewonId);
			// Proposes a numbered copy name (see ComputeNextName); a null return means the user
			// cancelled the input dialog.
			final String devName = (String) JOptionPane.showInputDialog(getMainFrame(),
					Messages.getString("EwonDetailModify.EnterName"),
					Messages.getString("OptionPane.inputDialogTitle"), JOptionPane.QUESTION_MESSAGE, null, null,
					ComputeNextName(info.getName()));
			if(devName==null) {
				return;
			}
			// The model returns the new device's id, and that device's detail page is opened.
			final int newEwonId = model.getEwonModel().duplicate(ewonId, devName);
			viewEwonDetail(newEwonId);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	/**
	 * Compute the next name of the device. incremente a counter at the end of the name
	 */
	private String ComputeNextName(final String name) {
		// The whole name must end with a number in parentheses: group 1 is everything up to "(",
		// group 2 the digits, group 3 the ")". Examples: "Pump (3)" becomes "Pump (4)", while
		// "Pump" or "Pump (3) b" has no trailing counter and gets " (1)" appended.
		final Pattern namePattern = Pattern.compile("(^.*\\()(\\d+)(\\))");
		final Matcher matches = namePattern.matcher(name);
		if(!matches.matches()) {
			return name + " (1)";
		}
		final int num = Integer.parseInt(matches.group(2));
		// Because the match covers the whole name, replaceAll rebuilds it once with the counter
		// increased; a counter above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
		return matches.replaceAll("$1"+(num + 1)+"$3");
	}

	@Override
	public void disableDevice(final Set<Integer> ewonIds) {
		// Each device is handled on its own, so one failure is reported and the loop goes on with
		// the rest.
		for (final int i : ewonIds) {
			try {
				model.getEwonModel().enableDevice(i, false);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}
	}

	@Override
	public void enableDevice(final Set<Integer> ewonIds) {
		// Same per-device error handling as disableDevice.
		for (final int i : ewonIds) {
			try {
				model.getEwonModel().enableDevice(i, true);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}
	}

	@Override
	public void deleteDevice(final Set<Integer> ewonIds) {
		// Failures are reported per device; after the loop the view goes back one page, away from
		// the deleted device's page, and the list is refreshed.
		for (final int i : ewonIds) {
			try {
				model.getEwonModel().deleteDevice(i);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}

		back();
		refreshEwonList();
	}

	@Override
	public void refreshPoolList() {
		refreshAndSelectPoolList(null);
	}

	@Override
	public void refreshAndSelectPoolList(final List<Integer> ids) {
		try {
			// The ids are passed to the navigator as the entries to select after the refresh; null
			// passes no selection.
			nav.refresh("POOL_LIST", ids);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	@Override
	public void viewPoolDetail(final int selectedPool) {
		showPage("POOLDETAIL_PAGE", new PoolDetailPage.PoolDetailContext(selectedPool, this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#newPoolWizard()
	 */
	@Override
	public void newPoolWizard() {

		final WizardNewPoolController poolWizzard = new WizardNewPoolController(mainApp);
		final IWizardDialog dialog = new WizardDialog(mainApp, poolWizzard);
		dialog.setVisible(true);
		// A created pool is selected in the refreshed list.
		if(poolWizzard.getPoolCreated() > 0) {
			refreshAndSelectPoolList(Arrays.asList(poolWizzard.getPoolCreated()));
		} else {
			refreshPoolList();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#refreshPoolWithDialog()
	 */
	@Override
	public void refreshPoolWithDialog() {
		/*
		 * ShowDialog and get Pool Detail
		 */
		final FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(getMainFrame());
		// The wait dialog is given the worker; both the dialog and the status bar listen to its
		// progress, and the pool list is refreshed when it reports done.
		final FetchEwonAndPoolWorker fetchewon = new FetchEwonAndPoolWorker(model);
		fetchewon.addPropertyChangeListener(waitDialog);
		fetchewon.addPropertyChangeListener(updateStatusListener);
		fetchewon.addDoneListener((result, exception) -> {
			refreshPoolList();
		});
		waitDialog.setVisible(true, fetchewon);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#deletePool(int)
	 */
	@Override
	public void deletePool(final int poolId) {
		try {
			model.getPoolModel().deletePool(poolId);
			refreshPoolList();
			back();
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	@Override
	public void viewPoolList() {
		showPage("POOL_LIST", new PoolList.PoolListContext(Controller.this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#refreshEwonWithDialog()
	 */
	@Override
	public void refreshEwonWithDialog() {
		final FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(getMainFrame());
		final FetchEwonAndPoolWorker fetchewon = new FetchEwonAndPoolWorker(model);
		fetchewon.addPropertyChangeListener(waitDialog);
		fetchewon.addPropertyChangeListener(updateStatusListener);
		fetchewon.addExceptionListener(new SimpleExceptionListener(Controller.this));
		// After the fetch, the device list page's current context is set again so the page redraws
		// with the fetched data, and then its USB information is refreshed.
		fetchewon.addDoneListener((result, exception) -> {
			final PageFrame page = nav.findPage("EWON_LIST");
			final Object context = page.getContext();
			try {
				page.setContext(context);
				((EwonList)page).refreshUsb(true);
			} catch (EcatcherFatalException | DisplayableException | UsbController.ServiceNotRunningException e) {
				// Errors from the redraw are only logged, since the fetch itself has already
				// finished.
				logger.error("Error while refreshing ewons list : "+e.getMessage(),e);
			}
		});
		waitDialog.setVisible(true, fetchewon);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#refreshFleetPage()
	 */
	@Override
	public void refreshFleetPage() {
		final FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(getMainFrame());
		final FetchFleetPageWorker fetchewon = new FetchFleetPageWorker(model);
		fetchewon.addPropertyChangeListener(waitDialog);
		fetchewon.addPropertyChangeListener(updateStatusListener);
		fetchewon.addExceptionListener(new SimpleExceptionListener(Controller.this));
		fetchewon.addDoneListener((result, exception) -> {
			final PageFrame page = nav.findPage("FLEET");
			// The fleet context is updated in place with the description the worker gathered, then
			// set on the page again.
			final FleetPage.FleetContext context = (FleetPage.FleetContext) page.getContext();
			context.setFleetGeneralDescription(fetchewon.getFleetDescription());
			try {
				page.setContext(context);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error while refreshing ewons list : "+e.getMessage(),e);
			}
		});
		waitDialog.setVisible(true, fetchewon);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#refreshUserWithDialog()
	 */
	@Override
	public void refreshUserWithDialog() {
		final FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(getMainFrame());
		// Replaces fetchUser, so getUserAndGroupWorker now returns this newer worker; the user
		// list is refreshed when it reports done.
		fetchUser = new FetchUsersAndGroupWorker(model);
		fetchUser.addPropertyChangeListener(updateStatusListener);
		fetchUser.addExceptionListener(new SimpleExceptionListener(Controller.this));
		fetchUser.addDoneListener((result, exception) -> refreshUserList());
		waitDialog.setVisible(true, fetchUser);
	}

	@Override
	public void refreshUserList() {
		refreshAndSelectUserList(null);
	}

	@Override
	public void refreshAndSelectUserList(final List<Integer> ids) {
		try {
			nav.refresh("USER_LIST", ids);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	@Override
	public void refreshGroupList() {
		refreshAndSelectGroupList(null);
	}

	@Override
	public void refreshAndSelectGroupList(final List<Integer> ids) {
		try {
			nav.refresh("GROUP_LIST", ids);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	@Override
	public void viewUserList() {
		showPage("USER_LIST", new UserList.UserListContext(Controller.this));
	}

	@Override
	public void viewGroupList() {
		showPage("GROUP_LIST", new GroupList.GroupListContext(Controller.this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#viewLoginPage(boolean)
	 */
	@Override
	public void viewLoginPage(final boolean fromLogout) {
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_PAGE", fromLogout));
	}

	@Override
	public void viewUserDetail(final int selectedUser) {
		showPage("USERDETAIL_PAGE", new UserDetailPage.UserDetailContext(selectedUser,Controller.this, null));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#newUserWizard()
	 */
	@Override
	public void newUserWizard() {
		PasswordPolicyInfo policy = null;
		try {
			// If the policy cannot be read, the error is shown and the wizard still opens with a
			// null policy.
			policy = model.getSecurityModel().getPasswordPolicy();
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(this, logger, e);
		}
		final WizardNewUserController userWizzard = new WizardNewUserController(mainApp, policy);
		final IWizardDialog dialog = new WizardDialog(mainApp, userWizzard);
		dialog.setVisible(true);
		// A created user is selected in the refreshed list, as for pools.
		if(userWizzard.getUserCreated() > 0) {
			refreshAndSelectUserList(Arrays.asList(userWizzard.getUserCreated()));
		} else {
			refreshUserList();
		}
	}

	@Override
	public void deleteUsers(final Set<Integer> userIds) {
		// Users are deleted one by one, and a failure does not stop the loop; the list refresh and
		// the step back follow in every case.
		for (final int i : userIds) {
			try {
				model.getUserModel().deleteUser(i);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}
		refreshUserList();
		back();
	}

	@Override
	public void updateUserInfo(final int id, final UserParam newParams) {
		// Saves user changes in the background, but holds back new mobile numbers of the logged-in
		// user when two-step login is on. Those numbers are set back to their old values in
		// newParams, the caller's object, which is changed in place. The new numbers go to a
		// verification wizard after the save.
		try {
			UserData user = null;
			user = getModel().getUserModel().getUserInfo(id);

			final int currentUserId = getModel().getUserModel().getCurrentUser();

			final String previousMobilePhone = user.getMobilePhone();
			final String previousMobilePhoneBackup = user.getMobilePhoneBackup();
			final String newMobilePhone = newParams.getMobilePhone();
			final String newMobilePhoneBackup = newParams.getMobilePhoneBackup();
			boolean mustPhoneBeVerified = false;
			boolean mustPhoneBackupBeVerified = false;
			// Changes are detected with PhoneNumber.equals rather than String.equals.
			final boolean isPhoneChanged = !PhoneNumber.equals(newMobilePhone, previousMobilePhone);
			final boolean isPhoneBackupChanged = !PhoneNumber.equals(newMobilePhoneBackup, previousMobilePhoneBackup);

			// Verification only applies to the logged-in user's own account with two-step login
			// enabled; edits to other users are saved as entered.
			if (user.getId() == currentUserId && user.getTwoStepAuthentication() && (isPhoneChanged || isPhoneBackupChanged)) {
				mustPhoneBeVerified = isPhoneChanged;
				mustPhoneBackupBeVerified = isPhoneBackupChanged;

				// Example: old primary A and backup B, new primary B and backup A is a swap. If
				// both old numbers have a verification date the swap is saved without
				// verification; otherwise both numbers must be verified.
				final boolean isSwapPhoneNumbers = PhoneNumber.equals(newParams.getMobilePhone(), previousMobilePhoneBackup)
						&& PhoneNumber.equals(newParams.getMobilePhoneBackup(), previousMobilePhone);
				final boolean isSwapValidationDates = isSwapPhoneNumbers && user.getMobilePhoneVerificationDate() != null
						&& user.getMobilePhoneBackupVerificationDate() != null;

				if (isSwapValidationDates) {
					// The phone numbers are swapped and both were already verified,
					// do not ask verification
					mustPhoneBeVerified = false;
					mustPhoneBackupBeVerified = false;
				} else if(isSwapPhoneNumbers) {
					// The phone numbers are swap, both phone numbers must be verified since
					// at least one of the 2 verification dates is not set
					mustPhoneBeVerified = true;
					mustPhoneBackupBeVerified = true;
				}
			}

			// Keeping the old number in newParams leaves the stored number unchanged in this save;
			// the new number goes to the verification wizard instead.
			if (mustPhoneBeVerified) {
				newParams.setMobilePhone(previousMobilePhone);
			}
			if (mustPhoneBackupBeVerified) {
				newParams.setMobilePhoneBackup(previousMobilePhoneBackup);
			}

			// Null means no verification for that slot; the wizard opens when either value is
			// non-blank.
			final String newMobileToVerify = mustPhoneBeVerified ? newMobilePhone : null;
			final String newMobileBackupToVerify = mustPhoneBackupBeVerified ? newMobilePhoneBackup : null;

			final SwingWorker<Boolean, Boolean> worker = new SwingWorker<Boolean, Boolean>() {

				// Reloaded user, read in doInBackground and used in done on the event thread after
				// get succeeds.
				UserData newUser;

				@Override
				protected Boolean doInBackground() throws Exception {
					getModel().getUserModel().updateUserInfo(id, newParams);
					newUser = getModel().getUserModel().getUserInfo(id);
					return true;
				}

				@Override
				protected void done() {
					try {
						get();
						// The detail page is shown first, so the verification wizard opens over
						// the updated user.
						viewUserDetail(id);
						if (!StringUtils.isBlank(newMobileToVerify) || !StringUtils.isBlank(newMobileBackupToVerify)) {
							final WizardVerifyMobilesController wizardController = new WizardVerifyMobilesController(Controller.this, newUser, newMobileToVerify, newMobileBackupToVerify);
							final IWizardDialog dialog = new WizardDialog(mainApp, wizardController);
							dialog.setVisible(true);
						}

						// For another user with two-step login whose primary number changed,
						// clearing that user's authorized clients is offered when the action is
						// enabled; a successful clear shows an information message.
						final int currentUserId = getModel().getUserModel().getCurrentUser();
						if (newUser.getId() != currentUserId && newUser.getTwoStepAuthentication()
								&& !PhoneNumber.equals(previousMobilePhone, newUser.getMobilePhone())) {
							final ClearAuthorizedClientsListAction action = new ClearAuthorizedClientsListAction(mainApp.getRootPane(),
									newUser, Controller.this);
							if (action.isEnabled()) {
								action.clearAuthorizedClientsList((result, exception) -> {
			                        if (result) {
			                            JOptionPane.showMessageDialog(mainApp.getRootPane(),
			                                    Messages.getString("UserSecurity.ClearAuthorizedClients.Action.Warning"),
			                                    Messages.getString("UserSecurity.ClearAuthorizedClients.Action.Title"),
			                                    JOptionPane.INFORMATION_MESSAGE);
			                        }
			                    });
							}
						}
					} catch (EcatcherFatalException | DisplayableException | ExecutionException | InterruptedException e) {
						ErrorManager.handle(logger, e);
					}
				}
			};

			worker.execute();
		} catch (EcatcherFatalException | DisplayableException e) {
			// Errors while reading the current data stop the method before any save is attempted.
			ErrorManager.handle(logger, e);
		}
	}

	@Override
	public void disableUsers(final Set<Integer> userIds) {
		for (final int i : userIds) {
			try {
				model.getUserModel().enableUser(i, false);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}
	}

	@Override
	public void enableUsers(final Set<Integer> userIds) {
		for (final int i : userIds) {
			try {
				model.getUserModel().enableUser(i, true);
			} catch (final EcatcherFatalException e) {
				ErrorManager.handle(this, logger, e);
			} catch (final DisplayableException e) {
				ErrorManager.handle(Controller.this, logger, e);
			}
		}
	}

	@Override
	public void duplicateUser(final int userId, final String newPassword, final String userName) {
		try {
			// A null or empty password cancels the copy without a message; otherwise the copy's
			// detail page opens.
			if(newPassword==null || newPassword.isEmpty()) {
				return;
			}
			final int newUserId = model.getUserModel().duplicateUser(userId, userName, newPassword);
			viewUserDetail(newUserId);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#newGroupWizard()
	 */
	@Override
	public void newGroupWizard() {
		// Groups are reloaded behind the wait dialog first, and the wizard is started from the
		// done listener; a created group is then selected in the refreshed list.
		refreshModelWithDialog(data -> getModel().getGroupModel().fetchAll(), (result, exception) -> {
			final WizardNewGroupController groupWizzard = new WizardNewGroupController(mainApp);
			final IWizardDialog dialog = new WizardDialog(mainApp, groupWizzard);
			dialog.setVisible(true);
			if(groupWizzard.getGroupCreated() > 0) {
				refreshAndSelectGroupList(Arrays.asList(groupWizzard.getGroupCreated()));
			} else {
				refreshGroupList();
			}
		}, null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#viewGroupDetail(int)
	 */
	@Override
	public void viewGroupDetail(final int selectedGroup) {
		showPage("GROUPDETAIL_PAGE", new UserGroupDetailContext(selectedGroup, this, 0));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#deleteGroup(int)
	 */
	@Override
	public void deleteGroup(final int groupId) {
		try {
			// The step back and the list refresh happen even when the delete failed.
			model.getGroupModel().deleteGroup(groupId);
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
		back();
		refreshGroupList();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#newAccountWizard()
	 */
	@Override
	public NewAccountInfo newAccountWizard() {
		final WizardNewAccountController wizard = new WizardNewAccountController(mainApp);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);
		// Returns the account info the wizard collected, read once setVisible returns.
		return wizard.getNewAccountInfo();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#viewLoginSettings()
	 */
	@Override
	public void viewLoginSettings() {
		// viewLoginSettingsAndModify opens the same page with true instead of false.
		showPage("LOGINSETTINGDETAIL_PAGE", new SettingsFrame.SettingsContext(false, this));
	}

	@Override
	public void viewLoginSettingsAndModify() {
		showPage("LOGINSETTINGDETAIL_PAGE", new SettingsFrame.SettingsContext(true, this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#viewSettingsPage()
	 */
	@Override
	public void viewSettingsPage() {
		showPage("SETTINGDETAIL_PAGE", new SettingsFrame.SettingsContext(false, this));
	}

	@Override
	public void displayAccountActivity() {
		// The stored preference picks the raw log view or the parsed history view; the raw one
		// starts with empty text, the history one with lines converted from the model.
		if(EcatcherConfiguration.isLogDefaultRaw()) {
			showPage("ACTIVITY_PAGE", new ActivityPage.LogContext("", null, this, ActivityPage.ActivitySubject.ACCOUNT));
		} else {
			showPage("ACTIVITY_PAGE", new ActivityPage.HistoryContext(LogToEntries.convertLines(getModel(), null), null, this,
					ActivityPage.ActivitySubject.ACCOUNT));
		}
	}

	@Override
	public void displayEwonActivity(final Set<Integer> selectedEwon) {
		if(EcatcherConfiguration.isLogDefaultRaw()) {
			showPage("ACTIVITY_PAGE", new ActivityPage.LogContext("", selectedEwon, this, ActivityPage.ActivitySubject.DEVICE));
		} else {
			showPage("ACTIVITY_PAGE", new ActivityPage.HistoryContext(LogToEntries.convertLines(getModel(), null), selectedEwon, this,
					ActivityPage.ActivitySubject.DEVICE));
		}
	}

	@Override
	public void displayUserActivity(final Set<Integer> selectedUser) {
		if(EcatcherConfiguration.isLogDefaultRaw()) {
			showPage("ACTIVITY_PAGE", new ActivityPage.LogContext("", selectedUser, this, ActivityPage.ActivitySubject.USER));
		} else {
			showPage("ACTIVITY_PAGE", new ActivityPage.HistoryContext(LogToEntries.convertLines(getModel(), null), selectedUser, this,
					ActivityPage.ActivitySubject.USER));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.business.IController#switchActivity(biz.belralia.
	 * talk2m.ecatcherPro.gui.pages.common.ActivityPage)
	 */
	@Override
	public void switchActivity(final ActivityPage page) {
		// Flips the stored preference to the other view type and redisplays the same subject with
		// the same selection, since the display methods read the new preference. Example: from a
		// raw device log the preference becomes history, so displayEwonActivity opens the history
		// view for the same devices.
		final Object context = page.getContext();
		Set<Integer> selectedIds = null;
		ActivityPage.ActivitySubject activitySubject;
		if(context instanceof ActivityPage.LogContext) {
			EcatcherConfiguration.setLogDefaultToRaw(false);
			selectedIds = ((ActivityPage.LogContext) context).selectedIds;
			activitySubject = ((ActivityPage.LogContext) context).subject;
		} else if(context instanceof ActivityPage.HistoryContext) {
			EcatcherConfiguration.setLogDefaultToRaw(true);
			selectedIds = ((ActivityPage.HistoryContext) context).selectedIds;
			activitySubject = ((ActivityPage.HistoryContext) context).subject;
		} else {
			// Any other context type leaves both the page and the preference unchanged.
			return;
		}
		switch (activitySubject) {
		case ACCOUNT:
			displayAccountActivity();
			break;
		case DEVICE:
			displayEwonActivity(selectedIds);
			break;
		case USER:
			displayUserActivity(selectedIds);
			break;
		default:
			break;
		}
	}

	@Override
	public void viewAccountPage() {
		viewAccountPage(null);
	}

	@Override
	public void viewAccountPage(final Class<? extends SectionPane> sectionToDisplay) {
		// sectionToDisplay names the section to open; viewAccountPage() passes null.
		showPage("ACCOUNTDETAIL_PAGE", new AccountDetailPage.AccountDetailPageContext(this, null, null, sectionToDisplay));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#viewProInfoPage()
	 */
	@Override
	public void viewProInfoPage() {
		try {
			// The URL comes from the localized messages; a malformed one is only logged.
			JUrlLabel.openWebpage(new URL(Messages.getString("ProInfo.moreInfo.url")));
		} catch (final MalformedURLException e) {
			logger.error("Error while opening pro info web page", e);
		}
	}

	@Override
	public void closeApp() {
		// dispose runs off the event thread because it can wait up to ten seconds for the
		// scheduler; done then closes the window and exits with status 0 even if dispose failed.
		final SwingWorker<Boolean, Integer> worker = new SwingWorker<Boolean, Integer>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				try {
					dispose(false);
				} catch (final DisplayableException e) {
					ErrorManager.handle(Controller.this, logger, e);
				} catch (final Exception e) {
					logger.error("Error On exit", e);
				}
				return true;
			}

			@Override
			protected void done() {
				mainApp.close();
				// System.exit runs the shutdown hook registered in the constructor, so
				// dispose(false) runs a second time; by then model is null and the scheduler has
				// terminated.
				System.exit(0);
			}
		};
		worker.execute();
	}

	@Override
	public void doLogin(final boolean fromLogout) {
		logger.trace("-->doLogin");
		// The GUI is reset to its login state before the login page is shown.
		mainApp.resetGuiForLogin();
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_PAGE", fromLogout));
		logger.trace("<--doLogin");
	}

	@Override
	public void logout(final boolean sessionAlreadyExpired) {

		// The flag is only logged here and passed on to dispose, which hands it to the model's
		// stop call.
		if(!sessionAlreadyExpired) {
			logger.info("logout");
		} else {
			logger.info("Do not logout from server, user is already logged out. Clean up and go back to home page.");
		}
		// Close every other visible window
		for (final Window window : Window.getWindows()) {
			// Other visible windows, such as open dialogs, are disposed first so none stay open
			// over the login page.
			if(window.isVisible() && window.isShowing() && (window != mainApp)) {
				// close this window
				window.dispose();
			}
		}

		try {
			// Teardown order: dispose ends the session, nav.reset clears the page history, reset
			// builds a new model, then the login page opens and listeners hear of the logout.
			dispose(sessionAlreadyExpired);
		} catch (final Exception e) {
			ErrorManager.handle(this, logger, e);
		}
		nav.reset();
		reset();

		doLogin(true);
		notifyListeners(new UserLoggedOutEvent(this));
	}

	@Override
	public void dispose(final boolean sessionAlreadyExpired) throws DisplayableException {
		// Waits up to ten seconds, longer than loggedIn's one second, so a running refresh can
		// finish before the model is stopped.
		if(refeshEwonListScheduler != null && !refeshEwonListScheduler.isTerminated()) {
			refeshEwonListScheduler.shutdownNow();
			try {
				refeshEwonListScheduler.awaitTermination(10, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
				logger.error("awaiting for refresh ewonListScheduler termination interrupted");
			}
		}

		// The finally block saves the configuration and stops the model even when disposing the
		// VPN connection throws; that exception still leaves this method once the finally block
		// has run.
		try {
			if(connectionController != null) {
				connectionController.disposeConnection();
			}
		} finally {
			try {
				/* Disconnect from Talk2M */
				Model.saveConfig();
				// disposed becomes true before model.stop; an XmlRpcException from stop is
				// swallowed, and in that case the model field stays set.
				disposed = true;
				if(model != null) {
					model.stop(sessionAlreadyExpired);
					model = null;
				}
			} catch (final XmlRpcException e) {
				// Do nothing
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#donotGoToeWONList()
	 */
	@Override
	public void donotGoToeWONList() {
		goToeWONlist = false;
	}

	@Override
	public void reset() {
		try {
			// Restores the default of opening the device list after the next login.
			goToeWONlist = true;

			// Settings are cleared first so that getVpnSettingsInstance below rereads the
			// configuration before the RPC factories are built from it.
			resetSettingsInstance();
			detectedSettings = null;
			/* Reset connections */
			ConnectionManager.reset();
			/* init xmlrpc factories */
			rpcFactories = RpcFactories.getXmlRpcFactories(getVpnSettingsInstance(),
					biz.belralia.talk2m.ecatcherPro.model.impl.Model.getServerName(),
					Version.getApplicationVersion().toString(), getLocale().toLanguageTag(),
					Locale.getDefault(Locale.Category.FORMAT).toLanguageTag());

			/* Set new model */
			final IModel oldModel = model;
			model = new biz.belralia.talk2m.ecatcherPro.model.impl.Model(Controller.this);
			disposed = false;

			model.clearCache();

			notifyModelChangedListeners(oldModel, model);

			/* Init USB Manager */
			usbController = new UsbController(this);

			connectionController = new ConnectionController(this);

			questionController = new QuestionController(this);

			CurrentConnectedDeviceSentryFile.registerOnController(this);

		} catch (final Exception e) {
			// Any failure is reported; fields already set keep their new values and the rest keep
			// their old ones.
			ErrorManager.handle(this, logger, e);
		}
	}

	public static Locale getLocale() {
		// Uses the configured "language" key and falls back to the JVM's display locale when the
		// key is empty or missing.
		final String languageConfigured = Model.getConfig().getString("language");
		if(StringUtils.isEmpty(languageConfigured))
			return Locale.getDefault(Locale.Category.DISPLAY);
		return getLocaleFromString(languageConfigured);
	}

	public static Locale getLocaleFromString(final String language) {
		// Parts are split on "-": "zh-CN" gives Locale("zh","CN"), "en-US-devel" gives a locale
		// with variant "devel", and "fr" becomes Locale("fr") with the JVM's default display
		// country added.
		final String splittedLanguageConfigured[] = language.split("-");
		if(splittedLanguageConfigured.length > 2) {
			return new Locale(splittedLanguageConfigured[0], splittedLanguageConfigured[1], splittedLanguageConfigured[2]);
		}
		if(splittedLanguageConfigured.length > 1) {
			return new Locale(splittedLanguageConfigured[0], splittedLanguageConfigured[1]);
		}

		final Locale current = Locale.getDefault(Locale.Category.DISPLAY);
		return new Locale(language, current.getCountry());
	}

	public static String getLanguage(final Locale locale) {
		// Produces the stored form read back by getLocaleFromString: a "devel" variant keeps all
		// three parts, Chinese keeps language and country ("zh-TW"), and every other locale keeps
		// only the language, so en_GB is stored as "en".
		if(locale.getVariant().equals("devel")) {
			return locale.getLanguage() + '-' + locale.getCountry() + '-' + locale.getVariant();
		}
		if(locale.getLanguage().equals("zh")) {
			return locale.getLanguage() + '-' + locale.getCountry();
		}
		return locale.getLanguage();
	}

	public static TimeZone getTimeZone() {
		// The first configured value is cached for the life of the JVM, so a later change of
		// "timezone" has no effect here; with no configured value nothing is cached and the JVM
		// default is returned each time.
		if(Controller.timeZone!=null) {
			return Controller.timeZone;
		}
		final String timeZoneConfigured = Model.getConfig().getString("timezone");
		if(timeZoneConfigured != null) {
			Controller.timeZone = TimeZone.getTimeZone(timeZoneConfigured);
			return Controller.timeZone;
		}
		return TimeZone.getDefault();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getAvaillableActions(
	 * biz.belralia.talk2m.ecatcherPro.model.DeviceData,
	 * biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo)
	 */
	@Override
	public ArrayList<Integer> getAvaillableActions(final DeviceData devCnxInfo,
			final UserConnectionInfo currentUserConectionInfo) {

		// Only GPRS/EDGE and PSTN links can be woken up.
		final boolean canBeWakedup = devCnxInfo.getConnectionType() == ConnectionTypeEnum.GPRS_EDGE ||
				devCnxInfo.getConnectionType() == ConnectionTypeEnum.PSTN;
		final boolean hasConnectRights = getModel().getPermissionManager().hasPermissionOnDevice(getCurrentUser(),
				devCnxInfo.getId(), PermissionEnum.DEVICE_VPN_CONNECTION);
		final boolean isAdminOnDevice = getModel().getPermissionManager().hasPermissionOnDevice(getCurrentUser(),
				devCnxInfo.getId(), PermissionEnum.DEVICE_ADMINISTRATION);

		final ArrayList<Integer> list = new ArrayList<Integer>();

		// Action ids: 0 wake up, 1 connect, 2 disconnect, 3 go offline, 4 approve, 5 reject
		switch(devCnxInfo.getStatus()) {

		// Statuses 1 and 6 offer only wake-up, and only for a wakeable link with VPN rights.
		case 1:
		case 6:
			if(canBeWakedup && hasConnectRights) {
				list.add(0);
			}
			return list;

		// Statuses 3 and 4 offer connect unless the user is already online from another client
		// instance, plus going offline for a wakeable link.
		case 3:
		case 4:
			if(!connectionController.isUserOnlineWithAnotherInstance(currentUserConectionInfo) && hasConnectRights) {
				list.add(1);
			}
			if (canBeWakedup && hasConnectRights) {
				list.add(3);
			}
			return list;

		// Status 5 offers disconnect; status 7 offers approve and reject to device admins only;
		// any other status gives an empty list.
		case 5:
			if(hasConnectRights) {
				list.add(2);
			}
			return list;

		case 7:
			if(isAdminOnDevice) {
				list.add(4);
				list.add(5);
			}
			return list;
		}

		return list;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#
	 * clearAllNotifications(biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList,
	 * biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationList)
	 */
	@Override
	public void clearAllNotifications(final EwonList ewonlist, final DeviceNotificationList notificationsId) {
		final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws Exception {
				// Only notifications with severity below Critical are marked read, so critical
				// ones stay in the list.
				final List<Integer> ids = new LinkedList<Integer>();
				for (final DeviceNotification notification : notificationsId) {
					if(notification.getSeverity() < SeverityEnum.Critical) {
						ids.add(notification.getId());
					}
				}
				mainApp.getModel().getUserModel().markDeviceNotificationAsRead(ids);
				return true;
			}

			@Override
			protected void done() {
				try {
					// The list is refreshed before get, so it updates even when marking failed;
					// the failure is reported afterwards.
					ewonlist.refresh();
					get();
				} catch (final InterruptedException e) {
					logger.error("Error while clearing all the notifications of a device", e);
				} catch (final ExecutionException e) {
					ErrorManager.handle(Controller.this, logger, e.getCause());
				}
			}
		};
		worker.execute();
	}

	@Override
	public void executeDeviceAction(final int itemId, final int actionID) {
		try {
			// Recomputes the allowed actions from fresh device and user data, and silently ignores
			// an action id that is not allowed right now, so a stale button cannot trigger it.
			final DeviceData devInfo = model.getEwonModel().getEwonInfo(itemId);
			final int currentUser = model.getUserModel().getCurrentUser();
			final UserConnectionInfo userConnectionInfo = model.getUserModel().getUserConnectionInfo(currentUser);
			final ArrayList<Integer> actions = getAvaillableActions(devInfo, userConnectionInfo);
			if(!actions.contains(actionID)) {
				return;
			}
			switch (actionID) {
			case 1: // connect

				// Connect and disconnect stay disabled until one of the listeners below enables
				// them again.
				disableConnectDisconnect();

				mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final SwingWorker<String, Object> checkWorker = new SwingWorker<String, Object>() {
					@Override
					protected String doInBackground() throws Exception {
						// Refresh eWON info
						getModel().getEwonModel().refreshEwonInfo(itemId);
						// Blocks only when the quota is exactly 0 and the user holds no
						// connection; an RPC failure makes getRemainingConnection return -1, which
						// lets the connection go ahead.
						if(getRemainingConnection() == 0 && userConnectionInfo.getConnectedDeviceIds().isEmpty()) {
							// When other users that the current user can administer are connected,
							// their names are added to the message.
							final String connectedUserList = getConnectedusersList();
							if(connectedUserList.isEmpty()) {
								return Messages.getString("Controller.noRemainingConnection");
							}
							return Messages.getFormatedMessage("Controller.noRemainingConnectionDisconnect", connectedUserList);
						}
						return null;
					}

					@Override
					protected void done() {
						try {
							final String error = get();
							if(error != null) {
								JOptionPane.showMessageDialog(mainApp, error,
										Messages.getString("MainApp.Notification"), JOptionPane.ERROR_MESSAGE);
								enableConnectDisconnect();
							} else {
								// Starts the VPN through the connection controller with the user's
								// certificate; each listener path enables the actions again and
								// refreshes the list.
								final StartConnectionWorker worker = connectionController.getStartConnectionWorker(Controller.this, model.getUserModel().getUserCertificate(), itemId);

								worker.addDoneListener(new StartConnectionDoneListener() {
									@Override
									public void done() {
										enableConnectDisconnect();
										refreshEwonList();
									}

									@Override
									public void error(final Throwable e) {
										enableConnectDisconnect();
										// A throwable that is not an Exception only enables the
										// actions again, with no dialog or refresh.
										if(e instanceof Exception) {

											logger.error("StartConnectionWorker :", e);
											ErrorManager.display(Controller.this, (Exception) e);
											refreshEwonList();
										}
									}

									@Override
									public void canceled() {
										enableConnectDisconnect();
										refreshEwonList();
									}

								});
								final VpnConnectionStatusPanel panel = mainApp.getVpnConnectionStatusPanel();
								worker.addPropertyChangeListener(panel);
								panel.startAndShow(worker);
							}
						} catch (final InterruptedException e) {
							logger.error("Error while checking connect preconditions", e);
						} catch (final ExecutionException e) {
							ErrorManager.handle(Controller.this, logger, e.getCause());
						} finally {
							// The wait cursor is removed on every path of the check, before the
							// connection worker itself runs.
							mainApp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
				};
				checkWorker.execute();

				break;
			case 2: // disconnect
				disableConnectDisconnect();
				// The USB devices of the remote device are detached before its tunnel closes.
				usbController.disconnectAll();
				// The disconnect runs behind the wait dialog with its own message; when it
				// completes, the LAN device and service caches are cleared before the actions are
				// enabled and the list is refreshed.
				refreshModelWithDialog(Messages.getString("EwonListPanel.disconnect.perform"), data -> { connectionController.startDisconnection(); },
				Arrays.asList((DoneListener<IModel>) (result, exception) -> {
					getModel().getEwonModel().clearLanDeviceCache();
					getModel().getEwonModel().clearDeviceServiceCache();
					enableConnectDisconnect();
					refreshEwonList();
				}),
				Arrays.asList((ExceptionListener) (e) -> {
					enableConnectDisconnect();
					if(e instanceof Exception) {

						logger.error("StartConnectionWorker :", e);
						ErrorManager.display(Controller.this, (Exception) e);
						refreshEwonList();
					}
				}));
				break;

			case 0: // wake up
				// Wake-up and go-offline wrap the single device in a list and reuse the batch
				// methods.
				wakeupDevices(Arrays.asList(devInfo));
				break;
			case 3: // go offline
				makeOfflineDevices(Arrays.asList(devInfo));
				break;
			case 4: // approve
				// A device without a serial number cannot be approved; if the user agrees it is
				// rejected instead, which re-enters this method with action 5 and checks
				// availability again.
				if(StringUtils.isBlank(devInfo.getSn())) {
					final int dialogResult = JOptionPane.showConfirmDialog(mainApp,
							Messages.getFormatedMessage("Controller.cannotApprove", devInfo.getName()),
							Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION);
					if(dialogResult == JOptionPane.OK_OPTION) {
						executeDeviceAction(devInfo.getId(), 5);
					}
				} else {
					approveEwonWizard(devInfo);
				}
				break;
			case 5: // reject
				refreshModelWithDialog(Messages.getString("Controller.rejectCmd"), data -> {
					// Reject locks the model like the other calls here that change server state.
					synchronized (model) {
						getModel().getEwonModel().rejectWaitingForApprovalDevice(itemId);
					}
				}, Arrays.asList((DoneListener<IModel>) (result, exception) -> {
					refreshEwonList();
				}), Arrays.asList((ExceptionListener) (e) -> {
					if(e instanceof Exception) {

						logger.error("Reject eWON :", e);
						ErrorManager.display(Controller.this, (Exception) e);
						refreshEwonList();
					}
				}) );
				break;
			}
		} catch (final Exception e) {
			// Any exception from the data reads or from the chosen action is reported through
			// ErrorManager.
			ErrorManager.handle(Controller.this, logger, e);
		}

	}

	@Override
	public void wakeupDevices(final Collection<DeviceData> devInfos) {
		//Collect devices
		final Collection<DeviceData> pstnDevices = CollectionUtils.select(devInfos, new Predicate<DeviceData>() {
			@Override
			public boolean evaluate(final DeviceData device) {
				return device.getConnectionType() == ConnectionTypeEnum.PSTN;
			}
		});
		if(!pstnDevices.isEmpty()) {
			mainApp.showDialog(Messages.getFormatedMessage("Controller.WakeUpPstn", pstnDevices.iterator().next().getPhoneNumber()));
		} else if(CollectionUtils.exists(devInfos, new Predicate<DeviceData>() {
			@Override
			public boolean evaluate(final DeviceData device) {
				return device.getPhoneNumber().isEmpty();
			}
		})) {
			mainApp.showDialog(Messages.getString("Controller.WakeUpSmsEmptyNumber"));
		} else {
			// All stuff are check, go for wake up

			final SwingWorker<XmlRpcException, Integer> wakeupWorker = new SwingWorker<XmlRpcException, Integer>() {
				@Override
				protected XmlRpcException doInBackground() throws Exception {
					try {
						int progress = 0;
						// Holds the model lock for the whole batch; only offline GPRS/EDGE devices
						// get a wake-up call, but progress counts every device.
						synchronized (model) {
							for (final DeviceData deviceData : devInfos) {
								if(deviceData.getConnectionType() == ConnectionTypeEnum.GPRS_EDGE)
										if(deviceData.getConnectionStatus() == ConnectionStatusEnum.Offline){
									rpcFactories.getRpcConnectionFactory().getConnectionInstance().wakeup(model.getToken(),
											deviceData.getId());
								}
								publish(++progress);
							}
						}
						return null;
					} catch (final XmlRpcException e) {
						// The RPC error is returned rather than thrown so done can translate it;
						// the first failure skips the remaining devices.
						return e;
					}
				}

				@Override
				protected void process(final List<Integer> chunks) {
					// Only the newest progress value matters; example: 2 of 3 devices done gives
					// 100*2/3 = 66 percent.
					final int i = chunks.get(chunks.size() - 1);
					updateStatus(100 * i / devInfos.size(), Messages.getString("EwonListPanel.wakeup.perform"));
				}

				@Override
				protected void done() {
					try {
						// Propagate the exception if any
						final XmlRpcException error = get();
						if(error!=null) {
							// translateAndThrow turns the RPC error into an application exception,
							// which the generic catch below reports.
							ErrorManager.translateAndThrow(error);
							enableConnectDisconnect();
						} else {
							mainApp.showDialog(Messages.getString("Controller.WakeUpSmsSent"));
							refreshEwonList();
						}
					} catch (final InterruptedException e) {
						logger.error("Error while sending wakeup", e);
					} catch (final ExecutionException e) {
						ErrorManager.handle(Controller.this, logger, e.getCause());
					} catch (final Exception e) {
						ErrorManager.handle(Controller.this, logger, e);
					} finally {
						// Clears the status bar on every outcome.
						updateStatus(0, "");
					}
				}
			};
			wakeupWorker.execute();
		}
	}

	@Override
	public void makeOfflineDevices(final Collection<DeviceData> devices) {

		final SwingWorker<XmlRpcException, Integer> wakeupWorker = new SwingWorker<XmlRpcException, Integer>() {
			@Override
			protected XmlRpcException doInBackground() throws Exception {
				try {
					int progress = 0;
					synchronized (model) {
						for (final DeviceData deviceData : devices) {
							// Only online GPRS/EDGE devices are sent offline; the others are
							// counted and skipped.
							if(deviceData.getConnectionType() == ConnectionTypeEnum.GPRS_EDGE)
									if(deviceData.getConnectionStatus() == ConnectionStatusEnum.Online){
								rpcFactories.getRpcConnectionFactory().getConnectionInstance().offline(model.getToken(), deviceData.getId());
							}
							publish(++progress);
						}
					}
					return null;
				} catch (final XmlRpcException e) {
					return e;
				}
			}

			@Override
			protected void process(final List<Integer> chunks) {
				final int i = chunks.get(chunks.size() - 1);
				updateStatus(100 * i / devices.size(), Messages.getString("EwonListPanel.goOffline.perform"));
			}

			@Override
			protected void done() {
				try {
					// Propagate the exception if any
					final XmlRpcException error = get();
					if(error!=null) {
						ErrorManager.translateAndThrow(error);
						enableConnectDisconnect();
					} else {
						mainApp.showDialog(Messages.getString("Controller.makeOfflineSent"));
						refreshEwonList();
					}
				} catch (final InterruptedException e) {
					logger.error("Error while sending wakeup", e);
					// Restores the interrupt flag that catching InterruptedException cleared.
					Thread.currentThread().interrupt();
				} catch (final ExecutionException e) {
					ErrorManager.handle(Controller.this, logger, e.getCause());
				} catch (final Exception e) {
					ErrorManager.handle(Controller.this, logger, e);
				} finally {
					updateStatus(0, "");
				}
			}
		};
		wakeupWorker.execute();

	}

	private String getConnectedusersList() {
		// Builds a comma-separated list, e.g. "user1,user2", of the display names of connected
		// users that the current user may administer; on a model error the names gathered so far
		// are returned.
		final StringBuilder returnBuilder = new StringBuilder();

		try {
			final PermissionManager pm = model.getPermissionManager();
			boolean first = true;
			final Iterator<UserData> allUsers = model.getUserModel().getIterator();
			while(allUsers.hasNext()) {
				final UserData userData = allUsers.next();
				if(!userData.getConnectedDeviceIds().isEmpty() && pm.hasPermissionOnUser(getCurrentUser(), userData.getId(), PermissionEnum.USER_ADMINISTRATION)) {
					if(!first) {
						returnBuilder.append(",");
					} else {
						first = false;
					}
					returnBuilder.append(userData.getDisplayName());
				}
			}
		} catch (final EcatcherFatalException e) {
			logger.error("Cannot get list of connected users", e);
		} catch (final DisplayableException e) {
			logger.error("Cannot get list of connected users",e);
		}
		return returnBuilder.toString();
	}

	private int getRemainingConnection() {
		try {
			// Returns -1 on an RPC error; locking the factory keeps this call apart from other
			// code that locks the same factory.
			synchronized (rpcFactories.getRpcConnectionFactory()) {
				return rpcFactories.getRpcConnectionFactory().getConnectionInstance().getRemainingCurrentConnection(model.getToken());
			}
		} catch (final XmlRpcException e) {
			return -1;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getConnectAction(biz.
	 * ewon.talk2m.ecatcherPro.gui.pages.ewon.EwonList)
	 */
	@Override
	public ConnectAction getConnectAction(final EwonList ewonlist) {
		// The action is created once with the first list passed in; later calls return it
		// unchanged whatever list they pass.
		if(connectAction == null) {
			connectAction = new ConnectAction(Controller.this, ewonlist);
		}
		return connectAction;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getApproveAction(biz.
	 * ewon .talk2m.ecatcherPro.gui.pages.ewon.EwonList)
	 */
	@Override
	public ApproveAction getApproveAction(final EwonList ewonlist) {
		if(approveAction == null) {
			approveAction = new ApproveAction(Controller.this, ewonlist);
		}
		return approveAction;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getRejectAction(biz.
	 * ewon .talk2m.ecatcherPro.gui.pages.ewon.EwonList)
	 */
	@Override
	public RejectAction getRejectAction(final EwonList ewonlist) {
		if(rejectAction == null) {
			rejectAction = new RejectAction(Controller.this, ewonlist);
		}
		return rejectAction;
	}

	@Override
	public DisconnectAction getDisconnectAction() {
		if(disconnectAction == null) {
			disconnectAction = new DisconnectAction(Controller.this);
		}
		return disconnectAction;
	}

	private void disableConnectDisconnect() {

		// Both actions must already exist through getConnectAction and getDisconnectAction, since
		// they are used here without a null check.
		connectAction.setEnableAllowed(false);
		disconnectAction.setEnableAllowed(false);
	}

	protected void enableConnectDisconnect() {
		connectAction.setEnableAllowed(true);
		// Disconnect is enabled again only while the model reports a connected device.
		disconnectAction.setEnableAllowed(getModel().getEwonModel().getConnectedDevice() != null);
	}

	private ProxySettings getProxySetting(final Configuration config) {
		// The proxy password is stored enciphered and deciphered here; a decipher failure is
		// logged and leaves an empty password, while host, port, user and method are read as plain
		// values.
		final String proxyPassword3 = config.getString("connection.proxy.password3");
		String pass = "";
		if(!StringUtils.isEmpty(proxyPassword3)) {
			try {
				pass = new SymmetricCipher().decipher2(proxyPassword3);
			} catch (GeneralSecurityException | IOException e) {
				logger.error("Failed to decrypt proxy password (3) :" + e.getMessage());
				pass = "";
			}
		}

		return ProxySettings.create(config.getString("connection.proxy.server_name"), config.getString("connection.proxy.port"),
				config.getString("connection.proxy.user_name"), pass, config.getString("connection.proxy.auth_method"));
	}

	private static synchronized void resetSettingsInstance() {
		// Static and synchronized on the class, so it clears the shared settings for every
		// instance.
		settingsInstance = null;
	}

	public synchronized Settings getVpnSettingsInstance() {
		// Built on first use from "connection.protocol"; proxy settings are read only for type 3.
		if(settingsInstance == null) {
			final Configuration config = Model.getConfig();
			settingsInstance = new Settings();
			settingsInstance.type = Settings.parseType(config.getString("connection.protocol"));
			if(settingsInstance.type == 3) {
				settingsInstance.proxySettings = getProxySetting(config);
			}
		}
		return settingsInstance;
	}

	@Override
	public void activateBySms(final int deviceId) {
		try {
			try {
				// Only GPRS/EDGE devices can be activated by SMS; for other or unknown devices the
				// user is told it is not possible. An RPC error is translated and rethrown into
				// the outer catch, which reports it.
				final DeviceData dev = model.getEwonModel().getEwonInfo(deviceId);
				if(dev != null && dev.getConnectionType() == ConnectionTypeEnum.GPRS_EDGE){
					synchronized (model) {
						rpcFactories.getRpcDevicesFactory().getDeviceInstance().activateBySms(model.getToken(), deviceId);
						mainApp.showDialog(Messages.getString("EwonSetup.ActivationSmsSent"));
					}
				} else {
					mainApp.showDialog(Messages.getString("EwonSetup.ActivationNotPossibleOnPermanent"));
				}
			} catch (final XmlRpcException e) {
				ErrorManager.translateAndThrow(e);
			}
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
	}

	@Override
	public boolean isUserLoggedIn() {
		// A session counts as logged in only with a model and a non-empty token.
		return model != null && model.getToken() != null && !model.getToken().isEmpty();
	}

	public static boolean isFreeIsRunning() {
		// The named pipe exists on Windows only; elsewhere the path would name a new plain file.
		if (!OSValidator.isWindows()) {
			return false;
		}
		try {
			// Opening the pipe succeeds only if some process serves it, so success is read as that
			// process running; the handle is closed at once.
			final RandomAccessFile pipe = new RandomAccessFile("\\\\.\\pipe\\ewonconnectionmanager", "rw");
			pipe.close();
			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	@Override
	public boolean isPro() {
		// Account type 1 means pro; before any login accountType keeps its initial 1.
		return getAccountType() == 1;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getModel()
	 */
	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public void updateStatus(final int taskPercent, final String taskName) {
		// Updates Swing components directly, so it belongs on the event thread; a blank task name
		// hides the label.
		mainApp.getStatusProgressBar().setValue(taskPercent);
		mainApp.getStatusLabel().setVisible(!StringUtils.isBlank(taskName));
		mainApp.getStatusLabel().setText(taskName);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getRpcFactories()
	 */
	@Override
	public RpcFactories getRpcFactories() {
		return rpcFactories;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getMainFrame()
	 */
	@Override
	public MainApp getMainFrame() {
		return mainApp;
	}

	/**
	 * @return the updateStatusListener
	 */
	@Override
	public PropertyChangeListener getUpdateStatusListener() {
		return updateStatusListener;
	}

	@Override
	public int getCurrentUser() {
		try {
			return getModel().getUserModel().getCurrentUser();
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(Controller.this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}
		// Returns -1 after reporting the error when the model cannot give the current user.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.business.IController#setMaskedException(boolean)
	 */
	@Override
	public void setMaskedException(final boolean maskedException) {
		this.maskedException = maskedException;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#isMaskedException()
	 */
	@Override
	public boolean isMaskedException() {
		return maskedException;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getLogoutListener()
	 */
	@Override
	public ActionListener getLogoutListener() {
		// While a VPN connection is active the user must confirm. If "AskMeAgainLogbook" is
		// missing or true and a device is connected, a modal message dialog asks; otherwise, or if
		// it returns no result, a plain OK/Cancel confirmation is shown.
		return e -> {
			// While connected, ask for confirmation before logging out
			if(connectionController.getConnectionStatus().isConnected()) {
				Integer result = null;
				if((!Model.getConfig().containsKey("AskMeAgainLogbook") ||
						Model.getConfig().getBoolean("AskMeAgainLogbook")) && 
								((getModel() != null) && 
										(getModel().getEwonModel() != null))) {
					DeviceData connectedDevice = getModel().getEwonModel().getConnectedDevice();
					if(connectedDevice != null) {
						LeaveAMessageDialogLogout dialog = new LeaveAMessageDialogLogout(this,connectedDevice);
						dialog.setModal(true);
						dialog.setVisible(true);
						result = dialog.getResult();
					}
				}
				if(result==null) {
					result = JOptionPane.showConfirmDialog(getMainFrame(), Messages.getString("logout.confirm"),
							Messages.getString("logout.confirmation"), JOptionPane.OK_CANCEL_OPTION);
				}
				// 2 is JOptionPane.CANCEL_OPTION, so cancelling keeps the session; any other
				// answer logs out.
				if(result.intValue() == 2) {
					return;
				}
			}
			logout(false);
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getDownloadnewversionListener
	 * ()
	 */
	@Override
	public ActionLinkListener getDownloadnewversionListener() {
		return url -> {
			try {
				JUrlLabel.openWebpage(new URL(url));
			} catch (final MalformedURLException e) {
				logger.error("Malformed upgrade URL : " + url, e);
			}
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getHideVersionListener
	 * ()
	 */
	@Override
	public ActionListener getHideVersionListener() {
		return e -> {
			// Hiding adds the shown version text to the "hidenVersionNotification" list, saves the
			// configuration and clears the panel, so checkNewVersion does not show that version
			// again.
			if(e.getSource() instanceof VersionNotificationPanel) {
				final VersionNotificationPanel panel = (VersionNotificationPanel) e.getSource();
				final List<Object> hiddenVersions = Model.getConfig().getList("hidenVersionNotification");
				hiddenVersions.add(panel.getNewVersionText());
				Model.getConfig().addProperty("hidenVersionNotification", hiddenVersions);
				Model.saveConfig();
				panel.setNewVersionText("");
			}
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.business.IController#checkNewVersion(biz.belralia.
	 * talk2m.ecatcherPro.gui.UserAndNotificationBar)
	 */
	@Override
	public void checkNewVersion(final UserAndNotificationBar userAndNotificationBar) {

		final SwingWorker<ECatcherLatestVersion, Void> worker = new SwingWorker<ECatcherLatestVersion, Void>() {

			@Override
			protected ECatcherLatestVersion doInBackground() throws Exception {
				// The server's latest release is compared with the running version through
				// Version.MajorMinorRevisionNumberComparator.
				final ECatcherLatestVersion latestVersionInfo = rpcFactories.getRpcCommonFactory().getInformationsInstance().getECatcherLatestVersion();

				final Version latestVersion = new Version(latestVersionInfo.getVersion());
				final Comparator<Version> comp = new Version.MajorMinorRevisionNumberComparator();
				// A newer version is passed on in compact form; otherwise the version is blanked
				// so no new version is announced.
				if(comp.compare(latestVersion, Version.getApplicationVersion()) > 0) {
					latestVersionInfo.setVersion(latestVersion.toCompactString());
				} else {
					latestVersionInfo.setVersion("");
				}
				return latestVersionInfo;
			}

			@Override
			protected void done() {
				try {
					final ECatcherLatestVersion version = get();
					final List<Object> hiddenVersions = Model.getConfig().getList("hidenVersionNotification");
					// Versions the user hid earlier are not shown again.
					if(!hiddenVersions.contains(version.getVersion())) {
						userAndNotificationBar.setNewVersionText(version.getVersion());
						userAndNotificationBar.setUrl(version.getUrl());
					}
				} catch (final InterruptedException e) {
					// Any failure only blanks the notice; this check shows no error dialog.
					logger.debug("check version " + e.getMessage());
					userAndNotificationBar.setNewVersionText("");
				} catch (final ExecutionException e) {
					logger.debug("check version " + e.getMessage());
					userAndNotificationBar.setNewVersionText("");
				}
			}
		};
		worker.execute();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.business.IController#checkPrerequisite()
	 */
	@Override
	public void checkPrerequisite() {

		final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws EcatcherFatalException, DisplayableException {
				// Checks the VPN service and closes any open tunnel; a failure is reported through
				// ErrorManager in done.
				OpenVpnManager.isServiceRunning();
				OpenVpnManager.disconnect();
				return true;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (final InterruptedException e) {
					logger.debug("check prerequisite interupted");
				} catch (final ExecutionException e) {
					logger.debug("cannot check prerequisite : ",e);
					ErrorManager.handle(Controller.this, logger, e.getCause());
				}
			}
		};
		worker.execute();
	}

	@Override
	public void getCredit(final DoneListener<Financial.CreditInfo> doneListener) {
		final SwingWorker<Financial.CreditInfo, Void> worker = new SwingWorker<Financial.CreditInfo, Void>() {

			@Override
			protected Financial.CreditInfo doInBackground() throws DisplayableException, EcatcherFatalException {
				// Credit is read with true here, while the payment wizard reads it with false;
				// both values are paired with the account currency.
				final double credit = getModel().getFinancialModel().getRemainingCredit(true);
				final String currency = getModel().getAccountModel().getCurrency();
				return new Financial.CreditInfo(currency, credit);
			}

			@Override
			protected void done() {
				try {
					doneListener.done(get(), null);
				} catch (final InterruptedException e) {
					logger.debug("get credit interupted");
				} catch (final ExecutionException e) {
					logger.debug("cannot get credit : ",e);
					ErrorManager.handle(Controller.this, logger, e.getCause());
				}
			}
		};
		worker.execute();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#getUserAndGroupWorker()
	 */
	@Override
	public FetchUsersAndGroupWorker getUserAndGroupWorker() {
		return fetchUser;
	}

	@Override
	public void loadAdvertising(final String url, final Advertising adv, final DoneListener<Boolean> doneListener)
			throws KeyManagementException, NoSuchAlgorithmException {
		// The advert is loaded with the same VPN settings and default connection manager as the
		// rest of the client.
		final LoadAdvertisingWorker loadAdvWorker = new LoadAdvertisingWorker(adv, url, getVpnSettingsInstance(), ConnectionManager.getDefaultConnectionManager(),
				Version.getApplicationVersion(), doneListener);
		loadAdvWorker.execute();
	}

	@Override
	public ConnectionController getConnectionController() {
		return this.connectionController;
	}

	@Override
	public QuestionController getQuestionController() {
		return questionController;
	}

	@Override
	public UsbController getUsbController() {
		return this.usbController;
	}

	@Override
	public void passwordWillExpire(final Integer nbDaybeforeExp, final String username, final String accountName) {
		// Called from the login worker's background thread, it opens the warning with the number
		// of days left.
		final PasswordExpirationBase diag = new PasswordWillExpire(getMainFrame(), model.getSecurityModel(), nbDaybeforeExp, username,
				accountName);
		diag.setVisible(true);
	}

	@Override
	public void passwordExpired(final Credentials credentials, final ILoginAction reloginAction) {
		// Both password pages get a context holding the credentials, the relogin action and the
		// security model, so the login can be retried after the change.
		final ChangePasswordAtLoginPage.ChangePasswordAtStartupContext context = new ChangePasswordAtLoginPage.ChangePasswordAtStartupContext(credentials, reloginAction, model.getSecurityModel());
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_CHANGE_PASSWORD_EXPIRED_PAGE", context));
	}

	@Override
	public void passwordMustbeChanged(final Credentials credentials, final ILoginAction reloginAction) {
		final ChangePasswordAtLoginPage.ChangePasswordAtStartupContext context = new ChangePasswordAtLoginPage.ChangePasswordAtStartupContext(credentials, reloginAction, model.getSecurityModel());
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_CHANGE_PASSWORD_PAGE", context));
	}

	@Override
	public void mobileMustBeSet(final Credentials credentials, final ILoginAction reloginAction, final DoneListener<Boolean> completeLoginDoneListener) {

		// The mobile-entry page gets the completion listener, so finishing the login there reports
		// to the original caller.
		final TwoStepAuthenticationSMSLoginContext context = 
								new TwoStepAuthenticationSMSLoginContext(credentials, reloginAction, completeLoginDoneListener);
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_ENTER_MOBILE_PAGE", context));
	}

	@Override
	public void mobileBackupMustBeSet(final Credentials credentials, final TwoStepAuthenticationLoginParam twoStepParam, final ILoginAction reloginAction, final DoneListener<Boolean> completeLoginDoneListener) {

		final TwoStepAuthenticationSMSLoginContext context = 
								new TwoStepAuthenticationSMSLoginContext(credentials, reloginAction, completeLoginDoneListener);
		// The backup-mobile page also receives the two-step parameters gathered so far.
		context.setTwoStepParam(twoStepParam);
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_ENTER_BACKUP_MOBILE_PAGE", context));
	}

	@Override
	public void verifyNewMobileAtLogin(final boolean isPrimary, final Credentials credentials, final TwoStepAuthenticationInfo twoStepAuthenticationInfo, 
					final ILoginAction reloginAction, final DoneListener<Boolean> completeLoginDoneListener, final TwoStepAuthenticationLoginParam twoStepParam) {

		TwoStepAuthenticationSMSLoginContext context = 
				new TwoStepAuthenticationSMSLoginContext(credentials, twoStepAuthenticationInfo, reloginAction, completeLoginDoneListener);
				context.setTwoStepParam(twoStepParam);
				String pageName;
		// isPrimary chooses between the page that verifies the primary number and the one for the
		// backup number.
		if (isPrimary) {
			pageName = "VERIFY_MOBILE_AT_STARTUP_PAGE";
		} else {
			pageName = "VERIFY_MOBILE_BACKUP_AT_STARTUP_PAGE";
		}
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext(pageName, context));
	}
	@Override
	public void twoStepAuthenticationRequired(final Credentials credentials, final TwoStepAuthenticationInfo twoStepAuthenticationInfo, final ILoginAction reloginAction, final DoneListener<Boolean> completeLoginDoneListener) {

		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_SMS_CODE_PAGE",
								new TwoStepAuthenticationSMSLoginContext(credentials, twoStepAuthenticationInfo, reloginAction, completeLoginDoneListener)));
	}

	private void emailAuthenticationRequired(final Credentials credentials,
			final AuthenticationViaEmailInfo emailAuthenticationInfo, final ILoginAction reloginAction,
			final DoneListener<Boolean> completeLoginDoneListener) {

		// Same flow as the SMS code page, but for a code sent by e-mail.
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_EMAIL_CODE_PAGE", 
							new EmailVerificationCodeLoginContext(credentials, emailAuthenticationInfo, reloginAction, completeLoginDoneListener)));
	}
	@Override
	public void resendAuthenticationSmsChoice(final TwoStepAuthenticationSMSLoginContext context) {
		showPage("COMMON_LOGIN", new CommonLoginPage.CommonLoginPageContext("LOGIN_SEND_SMS_CODE_PAGE", context));
	}

	@Override
	public void displayProRequestWizard() {
		// Local class that is both the background operation and its done listener, so the data
		// read in perform is at hand in done.
		class ProRequestProcessor implements Operation<IModel>, DoneListener<IModel> {
			ProRequestInfo proRequest = null;

			private Collection<ContactInfo> contacts = null;
			private AccountPublicInfo accountPublicInfo;

			@Override
			public void perform(final IModel model) throws Exception {
				this.proRequest = model.getContractModel().getProRequest();
				// Contacts, account info and the pro terms are loaded only when no pro request
				// exists yet; the terms call's result is not kept here.
				if(this.proRequest == null) {
					this.contacts = model.getContactModel().getAllAccountContacts();
					this.accountPublicInfo = model.getAccountModel().getAccountPublicInfo();
					model.getContractModel().getProTermsOfUse();
				}
			}

			@Override
			public void done(final IModel result, final Exception exception) {

				// invokeLater moves the wizard or the error message onto the event thread.
				javax.swing.SwingUtilities.invokeLater(() -> {
					if(this.proRequest == null) {
						final WizardProRequestController wizard = new WizardProRequestController(Controller.this, this.contacts, this.accountPublicInfo);
						final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
						dialog.setVisible(true);
					} else {
						JOptionPane.showMessageDialog(getMainFrame(),
								Messages.getFormatedMessage("ProRequest.Error.RequestAlreadySubmitted",
										DateUtils.formatDate(this.proRequest.getRequestDate(), Controller.getTimeZone()),
										this.proRequest.getUser().getFullName()),
								Messages.getString("ProRequest.ConfirmContacts.Error.RequestAlreadySubmitted.Title"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
		}

		final ProRequestProcessor processor = new ProRequestProcessor();
		refreshModelWithDialog(processor, processor, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void changeContract() {
		class ChangeContractProcessor implements Operation<IModel>, DoneListener<IModel> {

			private ContractInfo currentContract;
			private ProRequestInfo proRequest;

			@Override
			public void perform(final IModel model) throws Exception {
				// The current contract and any pro request are read in the background; done
				// decides what to show.
				this.currentContract = model.getContractModel().getCurrentContract();
				this.proRequest = model.getContractModel().getProRequest();
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(exception != null) {
					logger.error("Change contract: error while retrieving data from the model.", exception);
					return;
				}

				final String contractType = this.currentContract.getType();
				boolean allowed = true;
				final PermissionManager pm = getModel().getPermissionManager();
				// Only members of the admin group may change the contract; others are only logged.
				allowed = pm.isMemberOfGroupAdmin(getCurrentUser());

				if(!allowed) {
					logger.info("User must be admin to change contract");
				} else if(isCandidateToPro(this.currentContract.getType())) {
					if(this.proRequest == null) {
						viewProInfoPage();
					} else {
						final String error = Messages.getFormatedMessage("AccountDetail.proRequestAlreadySubmitted",
								this.proRequest.getUser().getFullName(), this.proRequest.getUser().getUserName(),
								DateUtils.formatDate(this.proRequest.getRequestDate(), Controller.getTimeZone()));
						JOptionPane.showMessageDialog(getMainFrame(), error, Messages.getString("CommonText.Error"), JOptionPane.PLAIN_MESSAGE);
					}
				} else if("Pro v2".equals(contractType)) {
					displayChangeContractWizardForPro();
				}
			}
		}

		final ChangeContractProcessor processor = new ChangeContractProcessor();
		refreshModelWithDialog(processor, processor, new SimpleExceptionListener(Controller.this));
	}

	private void displayChangeContractWizardForPro() {
		class ChangeContractProcessorForPro implements Operation<IModel>, DoneListener<IModel> {

			private List<ContractTemplateDescription> templateDescriptions = null;

			@Override
			public void perform(final IModel model) throws Exception {
				// Contract template descriptions are read in the background, and done opens the
				// change wizard with them; on error only a log line is written.
				this.templateDescriptions = model.getContractModel().getContractTemplateDescriptions();
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(exception != null) {
					logger.error("Change contract: error while retrieving data from the model.", exception);
					return;
				}

				final WizardChangeContractController wizard = new WizardChangeContractController(Controller.this, this.templateDescriptions);
				final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
				dialog.setVisible(true);
			}
		}

		final ChangeContractProcessorForPro processor = new ChangeContractProcessorForPro();
		refreshModelWithDialog(processor, processor, new SimpleExceptionListener(Controller.this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * biz.belralia.talk2m.ecatcherPro.business.IController#isCandidateToPro(java.lang.
	 * String)
	 */
	@Override
	public boolean isCandidateToPro(final String contractType) {
		// Only the first two listed contract types return true; every other value, listed or not,
		// returns false.
		switch (contractType) {
		case "Free+":
			return true;
		case "Go":
			return true;
		case "Pro v1":
			return false;
		case "Pro v2":
			return false;
		default:
			return false;
		}
	}

	@Override
	public void displayNewPaymentWizard() {
		class NewPaymentProcessor implements Operation<IModel>, DoneListener<IModel> {
			private PaymentPackageInfoList paymentPackages;
			private List<TransactionInfo> initialTransactions;
			private double remainingCredit;

			@Override
			public void perform(final IModel model) throws Exception {
				// Packages, transactions and remaining credit are read in the background; done
				// opens the payment wizard with them on the event thread.
				this.paymentPackages = getModel().getContractModel().getPaymentPackageInfoList();
				this.initialTransactions = getModel().getFinancialModel().getTransactions(false);
				this.remainingCredit = getModel().getFinancialModel().getRemainingCredit(false);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				javax.swing.SwingUtilities.invokeLater(() -> {
					final WizardNewPaymentController wizard = new WizardNewPaymentController(Controller.this, this.paymentPackages, this.initialTransactions,
							this.remainingCredit);
					final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
					dialog.setVisible(true);
				});
			}
		}

		final NewPaymentProcessor processor = new NewPaymentProcessor();
		refreshModelWithDialog(processor, processor, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void viewReports() {
		// These pages get the controller itself as their context.
		showPage("REPORTS_PAGE", Controller.this);
	}

	@Override
	public void viewPayments() {
		showPage("PAYMENTS_PAGE", Controller.this);
	}

	@Override
	public void openPdfReport(final TransactionInfo tr) {
		class OpenPdfOperation implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				// The PDF bytes are fetched in the background; a null result opens nothing.
				this.pdfDocument = getModel().getFinancialModel().getPdfDocument(tr);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						openFile(tr.getDate(), this.pdfDocument, "pdf", Messages.getString("Report.Pdf.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperation openPdfOperation = new OpenPdfOperation();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openPdfFinReport(final TransactionInfo tr) {
		class OpenPdfOperation implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				// Same flow as openPdfReport, for the financial document.
				this.pdfDocument = getModel().getFinancialModel().getPdfFinDocument(tr);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						openFile(tr.getDate(), this.pdfDocument, "pdf", Messages.getString("Report.PdfFin.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperation openPdfOperation = new OpenPdfOperation();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openPdfLogReport(final TransactionInfo tr) {
		class OpenPdfOperation implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				// Same flow as openPdfReport, for the log document.
				this.pdfDocument = getModel().getFinancialModel().getPdfLogDocument(tr);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						openFile(tr.getDate(), this.pdfDocument, "pdf", Messages.getString("Report.PdfLog.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperation openPdfOperation = new OpenPdfOperation();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openCurrentMonthPdfReport() {
		class OpenPdfOperation implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				this.pdfDocument = getModel().getFinancialModel().getCurrentMonthPdfReport();
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						// Current-month reports use the current date for the file name.
						openFile(new Date(), this.pdfDocument, "pdf", Messages.getString("Report.Pdf.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperation openPdfOperation = new OpenPdfOperation();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openCurrentMonthPdfReportFin() {
		class OpenPdfOperationFin implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				this.pdfDocument = getModel().getFinancialModel().getCurrentMonthPdfFinReport();
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						openFile(new Date(), this.pdfDocument, "pdf", Messages.getString("Report.PdfFin.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperationFin openPdfOperation = new OpenPdfOperationFin();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openCurrentMonthPdfReportLog() {
		class OpenPdfOperationLog implements Operation<IModel>, DoneListener<IModel> {
			private byte[] pdfDocument;

			@Override
			public void perform(final IModel data) throws Exception {
				this.pdfDocument = getModel().getFinancialModel().getCurrentMonthPdfLogReport();
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.pdfDocument != null) {
					javax.swing.SwingUtilities.invokeLater(() -> {
						openFile(new Date(), this.pdfDocument, "pdf", Messages.getString("Report.PdfLog.File.Description"));
					});
				}
			}
		}

		final OpenPdfOperationLog openPdfOperation = new OpenPdfOperationLog();
		refreshModelWithDialog(openPdfOperation, openPdfOperation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openXmlReport(final TransactionInfo tr) {
		class OpenDocumentOperation implements Operation<IModel>, DoneListener<IModel> {
			private String documentData;

			@Override
			public void perform(final IModel data) throws Exception {
				this.documentData = getModel().getFinancialModel().getXmlDocument(tr);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				if(this.documentData != null) {
					try {
						// The XML text is encoded as UTF-8 and offered through the save dialog
						// rather than opened.
						saveFile(tr.getDate(), this.documentData.getBytes("UTF-8"), "xml", Messages.getString("Report.Xml.File.Description"));
					} catch (final UnsupportedEncodingException e) {
						logger.error("Unable to get bytes from  DocumentData", e);
					}
				}
			}
		}

		final OpenDocumentOperation operation = new OpenDocumentOperation();
		refreshModelWithDialog(operation, operation, new SimpleExceptionListener(Controller.this));
	}

	@Override
	public void openCsvReport(final TransactionInfo tr) {
		class OpenDocumentOperation implements Operation<IModel>, DoneListener<IModel> {
			private String documentData;

			@Override
			public void perform(final IModel data) throws Exception {
				this.documentData = getModel().getFinancialModel().getCsvDocument(tr);
			}

			@Override
			public void done(final IModel result, final Exception exception) {
				try {
					// Same save flow as openXmlReport, for CSV.
					saveFile(tr.getDate(), this.documentData.getBytes("UTF-8"), "csv", Messages.getString("Report.Csv.File.Description"));
				} catch (final UnsupportedEncodingException e) {
					logger.error("Unable to get bytes from  DocumentData", e);
				}
			}
		}

		final OpenDocumentOperation operation = new OpenDocumentOperation();
		refreshModelWithDialog(operation, operation, new SimpleExceptionListener(Controller.this));
	}

	private void openFile(final Date date, final byte[] data, final String extension, final String description) {

		String filePrefix;
		// A null date falls back to the extension as the file name prefix.
		if(date != null) {
			filePrefix = DateUtils.formatDate(date);
		} else {
			logger.error("Error while parsing the date");
			filePrefix = extension;
		}

		// Runs of non-word characters become "-", e.g. "a b/c" becomes "a-b-c-", and
		// createTempFile adds a unique part before the extension.
		final String fileName = filePrefix.replaceAll("\\W+", "-") + "-";
		File file;
		try {
			file = File.createTempFile(fileName, "." + extension);
			// The temporary file is deleted when the JVM exits.
			file.deleteOnExit();
		} catch (final IOException e) {
			logger.error("Failed to create temp file");
			ErrorManager.handle(this, logger, new InternalError("Failed to create temporary file"));
			return;
		}
		try {
			FileUtils.writeByteArrayToFile(file, data);

			// The system viewer is used when the desktop can open files; otherwise the built-in
			// PdfViewer is used.
			if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				logger.info("Open file in system PDF Viewer " + file.getAbsolutePath());
				Desktop.getDesktop().open(file);
			} else {
				logger.info("Open file in Ecatcher PDF Viewer " + file.getAbsolutePath());
				PdfViewer.open(file);
			}
		} catch (final IOException e) {
			// Fallback: Failed to open default viewer, save PDF file.
			logger.info("Failed to open viewer: save PDF file " + file.getAbsolutePath(), e);
			// If writing or opening fails, the same bytes are offered through the save dialog.
			saveFile(date, data, extension, description);
		}
	}

	private void saveFile(final Date date, final byte[] data, final String extension, final String description) {
		// Re-posts itself to the event thread when called from elsewhere, because it shows a file
		// chooser and dialogs.
		if(!javax.swing.SwingUtilities.isEventDispatchThread()) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				saveFile(date, data, extension, description);
			});
			return;
		}
		String filePrefix;
		if(date != null) {
			filePrefix = DateUtils.formatDate(date);
		} else {
			logger.error("Error while parsing the date");
			filePrefix = extension;
		}
		// Default name is the cleaned prefix plus the extension, e.g. "a b" with "pdf" gives
		// "a-b.pdf", placed in the chooser's default directory.
		final String defaultFileName = filePrefix.replaceAll("\\W+", "-") + '.' + extension;
		final JFileChooser fc = new JFileChooser(defaultFileName);
		fc.setSelectedFile(new File(fc.getFileSystemView().getDefaultDirectory(), defaultFileName));
		fc.setAcceptAllFileFilterUsed(true);
		fc.addChoosableFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public boolean accept(final File f) {
				// Accepts files whose extension ends with the wanted one; this filter excludes
				// directories.
				return !f.isDirectory() && FilenameUtils.getExtension(f.getName()).endsWith(extension);
			}
		});
		final int returnVal = fc.showSaveDialog(getMainFrame());

		if(returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = fc.getSelectedFile();
			// An existing file is overwritten only after the user confirms with OK.
			if(file.exists()) {
				final int dialogResult = JOptionPane.showConfirmDialog(mainApp, Messages.getFormatedMessage("CommonText.Confirm.File.Overwrite", file.getName()),
						Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION);
				if(!(dialogResult == JOptionPane.OK_OPTION)) {
					return;
				}
			}

			try {
				FileUtils.writeByteArrayToFile(file, data);
				if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					// The offer to open the saved file is posted to the event queue, so it appears
					// after the chooser has closed.
					javax.swing.SwingUtilities.invokeLater(() -> {
						final int option = JOptionPane.showConfirmDialog(getMainFrame(),
								Messages.getFormatedMessage("Report.OpenAfterSave.Message", file.getAbsolutePath()),
								Messages.getFormatedMessage("Report.OpenAfterSave.Title", file.getAbsolutePath()), JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						if(option == JOptionPane.YES_OPTION) {
							try {
								Desktop.getDesktop().open(file);
							} catch (final IOException e1) {
								ErrorManager.handle(this, logger, e1);
							}
						}
					});
				}
			} catch (final IOException e) {
				ErrorManager.handle(this, logger, e);
			}
		}
	}

	@Override
	public void saveLogs(final String text, final String extension, final String fileDescription) {
		// String.getBytes with no charset uses the platform default encoding.
		saveFile(new Date(), text.getBytes(), extension, fileDescription);
	}

	@Override
	public void refreshModelWithDialog(final Operation<IModel> operation, final DoneListener<IModel> doneListener, final ExceptionListener exceptionListener) {
		// Wraps single listeners in lists; a null listener becomes a null list, which the main
		// overload skips.
		refreshModelWithDialog(operation, doneListener != null ? Arrays.asList(doneListener) : null, exceptionListener != null ? Arrays.asList(exceptionListener) : null);
	}

	@Override
	public void refreshModelWithDialog(final Operation<IModel> operation, final Collection<? extends DoneListener<IModel>> doneListeners, final Collection<? extends ExceptionListener> exceptionListeners) {
		refreshModelWithDialog(null, operation, doneListeners, exceptionListeners);
	}

	public void refreshModelWithDialog(final String message, final Operation<IModel> operation,
			final Collection<? extends DoneListener<IModel>> doneListeners, final Collection<? extends ExceptionListener> exceptionListeners) {
		// The worker is given to the wait dialog; the message, when not null, is set on the dialog
		// first.
		final FetchDataStatusDialog waitDialog = new FetchDataStatusDialog(getMainFrame());
		final AbstractFetchDataWorker fetcher = new AbstractFetchDataWorker(model) {

			@Override
			protected void fetchData(final IModel model) throws Exception {
				operation.perform(model);
			}
		};

		if(doneListeners != null) {
			for (final DoneListener<IModel> l : doneListeners) {
				fetcher.addDoneListener(l);
			}
		}
		if(exceptionListeners != null) {
			for (final ExceptionListener l : exceptionListeners) {
				fetcher.addExceptionListener(l);
			}
		}
		if(message != null) {
			waitDialog.setMessage(message);
		}
		waitDialog.setVisible(true, fetcher);
	}

	public void refreshModel(final Operation<IModel> operation, final Collection<? extends DoneListener<IModel>> doneListeners,
			final Collection<ExceptionListener> exceptionListeners) {
		// Same as refreshModelWithDialog but executes the worker directly with no dialog; used for
		// silent refreshes.
		final AbstractFetchDataWorker fetcher = new AbstractFetchDataWorker(model) {

			@Override
			protected void fetchData(final IModel model) throws Exception {
				operation.perform(model);
			}
		};

		if(doneListeners != null) {
			for (final DoneListener<IModel> l : doneListeners) {
				fetcher.addDoneListener(l);
			}
		}
		if(exceptionListeners != null) {
			for (final ExceptionListener l : exceptionListeners) {
				fetcher.addExceptionListener(l);
			}
		}

		fetcher.execute();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#
	 * refreshCustomFiledsHeader()
	 */
	@Override
	public void refreshCustomFiledsHeader() {

		try {
			// Both list pages are refreshed so header changes appear in each; a failure in the
			// first skips the second.
			nav.refresh("EWON_LIST");
			nav.refresh("USER_LIST");
		} catch (final EcatcherFatalException e) {
			ErrorManager.handle(this, logger, e);
		} catch (final DisplayableException e) {
			ErrorManager.handle(Controller.this, logger, e);
		}

	}

	@Override
	public PageFrame getCurrentPage() {
		return nav.getCurrentPage();
	}

	private void refreshPage(final String pageName, final List<Integer> selectIds, final boolean silently) {
		// The page's current context is the input to its prefetcher.
		final PageFrame.Prefetcher prefetcher = nav.findPrefetcher(pageName);
		fetchAndNavigate(prefetcher, nav.findPage(pageName).getContext(), context -> {
			nav.refresh(pageName, context, selectIds);
		}, silently, null);
	}

	private void showPage(final String pageName, final Object context) {
		// A page without a prefetcher is shown at once with the given context.
		final PageFrame.Prefetcher prefetcher = nav.findPrefetcher(pageName);
		// Prefetch
		fetchAndNavigate(prefetcher, context, context1 -> nav.show(pageName, context1), false, null);
	}

	@Override
	public PageFrame getPage(final String pageName) {
		return nav.findPage(pageName);
	}

	@Override
	public boolean isBackAllowed() {
		return !nav.isFirstPage();
	}

	@Override
	public void back() {
		// Goes back to the last history page after running that page's prefetcher again with its
		// stored context.
		final PageFrame.Prefetcher prefetcher = nav.findLastHistoryPrefetcher();
		final Object context = nav.findLastHistoryContext();
		fetchAndNavigate(prefetcher, context, context1 -> nav.back(context1), false, null);
	}

	private void fetchAndNavigate(final PageFrame.Prefetcher prefetcher, final Object context, final Operation<Object> navigateAction,
			final boolean silently, final Collection<ExceptionListener> exceptionListeners) {
		// With a prefetcher, data loads on a worker and navigation runs in the done listener with
		// the prefetched context; without one, navigation runs at once on the calling thread.
		if(prefetcher != null) {
			// Fetch model needed for next page then navigate
			final Collection<ExceptionListener> allExceptionListeners = new ArrayList<ExceptionListener>();
			if(exceptionListeners != null) {
				allExceptionListeners.addAll(exceptionListeners);
			}

			class PrefetcherProcessor implements Operation<IModel>, DoneListener<IModel> {
				private Object newContext;

				@Override
				public void perform(final IModel model) throws Exception {
					// prefetch runs on the worker thread and returns the context the page will be
					// shown with.
					this.newContext = prefetcher.prefetch(context, model);
				}

				@Override
				public void done(final IModel result, final Exception exception) {
					// Navigation errors are reported here rather than through the worker's
					// exception listeners.
					try {
						navigateAction.perform(this.newContext);
					} catch (final Exception e) {
						ErrorManager.handle(Controller.this, logger, e);
					}
				}
			}
			final PrefetcherProcessor processor = new PrefetcherProcessor();
			if(silently) {
				allExceptionListeners.add(new LogExceptionListener());
				refreshModel(processor, Arrays.asList(processor), allExceptionListeners);
			} else {
				allExceptionListeners.add(new SimpleExceptionListener(Controller.this));
				refreshModelWithDialog(processor, Arrays.asList(processor), allExceptionListeners);
			}
		} else {
			try {
				navigateAction.perform(context);
			} catch (final Exception e) {
				ErrorManager.handle(this, logger, e);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#
	 * getChangeLanguageListener()
	 */
	@Override
	public LanguageCombo.ChangeLanguageListener getChangeLanguageListener() {
		// Saves the chosen language and shows the change message only when the stored form
		// differs. Example: from zh_CN to zh_TW the stored strings differ, so the message shows;
		// from en_US to en_GB both map to "en", so the config is saved but nothing is shown.
		return locale -> {
			final Locale currentLocale = getLocale();
			if(currentLocale.equals(locale)) {
				return;
			}
			Model.getConfig().setProperty("language", getLanguage(locale));
			Model.saveConfig();
			if(!getLanguage(currentLocale).equals(getLanguage(locale))) {
				JOptionPane.showMessageDialog(getMainFrame(), Messages.getString("Language.Change"), Messages.getString("Language.Change.Title"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#
	 * getClickCurrentUserListener()
	 */
	@Override
	public ActionListener getClickCurrentUserListener() {
		// Opens the logged-in user's detail page; if the id cannot be read, -1 is passed on.
		return e -> viewUserDetail(getCurrentUser());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#isDisposed()
	 */
	@Override
	public boolean isDisposed() {
		return disposed;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#cleanOldStuff()
	 */
	@Override
	public void cleanOldStuff() {
		// On Windows only, removes the "TmProvider" value from the current user's Run registry
		// key; a missing value or any other error is ignored.
		if(!OSValidator.isWindows())
			return;
		try {
			Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, "Software\\Microsoft\\Windows\\CurrentVersion\\Run", "TmProvider");
		} catch (final Exception e) {
			// Ignored
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see biz.belralia.talk2m.ecatcherPro.business.IController#displayNotification()
	 */
	@Override
	public void displayNotification() {

		// Filters the model's notification collection in place: empty content is dropped, entries
		// without an id are kept, and entries with an id are kept unless the config key
		// "notification.ID_<id>.visisted" is true. Any error while checking drops the entry.
		CollectionUtils.filter(model.getLastnotification(), new Predicate<NotificationData>(){

			private Configuration config = Model.getConfig();

			@Override
			public boolean evaluate(final NotificationData notificationItem) {
				try {
					final NotificationData not = notificationItem;
					if(not.getContent().isEmpty()) {
						return false;
					}
					if(not.getNotificationId().isEmpty()) {
						return true;
					}
					final String key = "notification.ID_" + not.getNotificationId() + ".visisted";
					if(!config.containsKey(key)) {
						return true;
					}
					return !config.getBoolean(key);
				} catch (final Throwable t) {
					logger.error("Unable to decode notification",t);
					return false;
				}
			}
		});
		if(model.getLastnotification().isEmpty()) {
			return;
		}
		// Only modal notifications open a dialog here, one after another.
		for (final NotificationData notification : model.getLastnotification()) {
			if(notification.isModal()) {
				final JDialog dlg = new NotificationDialog(mainApp, this, notification);
				dlg.setVisible(true);
			}
		}
	}

	@Override
	public void displayGetSystemLogWizard() {
		final WizardGetSystemLogController getSystemLogWizzard = new WizardGetSystemLogController();
		final IWizardDialog dialog = new WizardDialog(mainApp, getSystemLogWizzard);
		dialog.setVisible(true);
	}

    @Override
    public synchronized ExecutorService getTileExecutorService() {
        // Created once under this method's lock: a fixed pool of 5 low-priority daemon threads
        // named tile-pool-0, tile-pool-1 and so on, which do not keep the JVM alive.
        if(tileExecutorService==null) {
        	int threadPoolSize = 5;
        	logger.debug("Creating an executor service of size "+threadPoolSize);

            tileExecutorService = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {

                private int count = 0;

                @Override
                public Thread newThread(final Runnable r) {
                    final Thread t = new Thread(r, "tile-pool-" + (count++));
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return tileExecutorService;
    }

	@Override
	public void fetchInventoryInfo() {
    	// Starts the inventory worker on the current model and does not wait for it.
    	final FetchInventoryInfo fetchewon = new FetchInventoryInfo(model);
	      fetchewon.execute();
	}

	@Override
	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		// Listeners registered for PROPERTY_NAME_MODEL are told when reset replaces the model.
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);

	}

	@Override
	public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);

	}

	/**
     * notifies eventListeners of model property change
     */
    private void notifyModelChangedListeners(final IModel oldModel, final IModel newModel) {
    	// PropertyChangeSupport skips the event when old and new values are equal and non-null.
    	propertyChangeSupport.firePropertyChange(PROPERTY_NAME_MODEL, oldModel, newModel);
    }

    @Override
	public void updateFirmwareWizard(final Collection<DeviceData> devices) {
    	// Opens the firmware update wizard for the given devices as a dialog over the main window.
    	final IWizardController wizard = new WizardFirmwareUpdateController(this, devices);
		final IWizardDialog dialog = new WizardDialog(mainApp, wizard);
		dialog.setVisible(true);
	}

}
