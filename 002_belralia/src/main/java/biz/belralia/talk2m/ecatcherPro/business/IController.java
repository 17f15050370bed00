/*
 * Declares the operations the GUI pages call on the controller. These cover prerequisite and VPN
 * checks, a login sequence with two-step authentication and password and mobile follow-ups,
 * navigation between device, pool, user, group, account and report pages, bulk actions on sets of
 * ids, and accessors for the model, RPC factories, frame and listeners. Most members return void
 * and report results through DoneListener or ExceptionListener callbacks rather than return
 * values. The login follow-ups (passwordExpired, passwordMustbeChanged,
 * twoStepAuthenticationRequired, mobileMustBeSet, mobileBackupMustBeSet, verifyNewMobileAtLogin)
 * all take an ILoginAction, which is the callback that receives Credentials.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.connection.Settings;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.Advertising;
import biz.belralia.talk2m.ecatcherPro.gui.LanguageCombo;
import biz.belralia.talk2m.ecatcherPro.gui.UserAndNotificationBar;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.TwoStepAuthenticationLoginContext;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount.NewAccountInfo;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Financial;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Interface for controller
 *
 *
 */
public interface IController {

	/**
	 * Callback handed a Credentials value; login and each login follow-up member below take one as
	 * a parameter.
	 */
	interface ILoginAction {
		public void login(Credentials credentials);
	}

	/**
	 * Callback given a URL string; getDownloadnewversionListener returns this type rather than an
	 * ActionListener.
	 */
	interface ActionLinkListener{
		void followLink(String urlString);
	}

	/**
	 * Returns nothing, so a failed check can only be signalled by throwing DisplayableException.
	 */
	void checkPrerequisite() throws DisplayableException;

	void checkVpnSettings() throws DisplayableException;

	Settings getDetectedSettings();

	/**
	 * Returns void: the outcome goes to loggedInAction or goTologinPageAction, both
	 * DoneListener<Boolean>, and the same ILoginAction is passed on to follow-ups such as
	 * twoStepAuthenticationRequired.
	 */
	void login(Credentials credentials,
			TwoStepAuthenticationLoginParam twoStepAuthParam,
			DoneListener<Boolean> loggedInAction,
			final DoneListener<Boolean> goTologinPageAction,
			ILoginAction loginAction);

	/**
	 * Asynchronous overload: the TwoStepAuthenticationInfo arrives through answerListener. The
	 * String overload below reports failure by throwing instead.
	 */
	void sendTwoFactorAuthenticationSms(
			Credentials credentials,
			TwoStepAuthenticationLoginParam twoStepAuthParam,
			final DoneListener<TwoStepAuthenticationInfo> answerListener);

	/**
	 * The sendSms flag sits beside the same credentials, login action and return-to-login callback
	 * that the two-step follow-ups carry.
	 */
	void verifyNewMobileAtLogin(boolean sendSms, final Credentials credentials,
			final TwoStepAuthenticationInfo twoStepAuthInfo,
			final ILoginAction loginAction,
			final DoneListener<Boolean> goTologinPageAction,
			final TwoStepAuthenticationLoginParam twoStepAuthParam);

	/**
	 * Requests an activation code in order to change the user mobile phone
	 *
	 * @throws EcatcherFatalException if an internal error occurred.
	 * @throws DisplayableException if an exception occurred that will be
	 * displayed to the user.
	 *
	 */
	void sendTwoFactorAuthenticationSms(String mobile) throws EcatcherFatalException, DisplayableException;

	/**
	 * Unlike most members here, it returns its boolean result synchronously and can throw both
	 * EcatcherFatalException and DisplayableException.
	 */
	boolean verifyAndModifyUserMobilePhone(String activationCode, String password, final boolean backToEwonList) throws EcatcherFatalException, DisplayableException;

	/**
	 * Credit data is not returned; it is delivered as Financial.CreditInfo through
	 * creditLoadedAction.
	 */
	public void getCredit(final DoneListener<Financial.CreditInfo> creditLoadedAction);

	public int getAccountType();

	void loggedIn();

	void viewEwonList();

	void viewEwonDetail(int deviceId);

	public void back();

	public void newEwonWizard();

	public void moveEwonWizard();

	public void ewonSetup(int deviceId, boolean templateUsed);

	public void duplicateDevice(int deviceId);

	/**
	 * The bulk device and user actions take a Set<Integer>, so a repeated id is held only once.
	 */
	public void disableDevice(Set<Integer> deviceIds);

	public void enableDevice(Set<Integer> deviceIds);

	public void deleteDevice(Set<Integer> deviceIds);

	public void refreshPoolList();

	public void viewPoolDetail(int selectedPoolId);

	public void newPoolWizard();

	public void refreshPoolWithDialog();

	public void deletePool(int poolId);

	public void viewPoolList();

	public void refreshEwonWithDialog();

	public void refreshUserWithDialog();

	public void refreshUserList();

	public void viewUserList();

	public void viewGroupList();

	public void viewLoginPage(boolean fromLogoutAction);

	public void viewUserDetail(int userId);

	public void newUserWizard();

	/**
	 * Takes the user id and the new values as a UserParam together.
	 */
	public void updateUserInfo(int userId,
			UserParam user);

	public void deleteUsers(Set<Integer> userIds);

	public void disableUsers(Set<Integer> userIds);

	public void enableUsers(Set<Integer> userIds);

	public void duplicateUser(int userId, String userDuplicateLoginName,
			String userDulicatePassword);

	void newGroupWizard();

	void viewGroupDetail(int groupId);

	void deleteGroup(int groupId);

	public NewAccountInfo newAccountWizard();

	public void viewSettings();

	public void viewAccountPage();

	/**
	 * View the eCatcher Pro Info page
	 *
	 */
	void viewProInfoPage();

	/**
	 * Close the eCatcher application.
	 *
	 */
	void closeApp();

	public void doLogin(boolean fromLogoutAction);

	public void logout();

	void dispose() throws DisplayableException;

	public void reset();

	public void executeDeviceAction(int deviceId, int action);

	void ActivateBySms(int deviceId);

	public boolean isUserLoggedIn();

	public boolean isPro();

	public IModel getModel();

	/**
	 * Carries an int status code and a tooltip string; getUpdateStatusListener supplies a
	 * PropertyChangeListener alongside it.
	 */
	public void updateStatus(final int status, String messageToolTip);

	public RpcFactories getRpcFactories();

	public Frame getMainFrame();

	public PropertyChangeListener getUpdateStatusListener();

	public int getCurrentUser();

	/**
	 * Setter paired with isMaskedException below.
	 */
	void setMaskedException(boolean maskedException);

	boolean isMaskedException();

	public ActionListener getLogoutListener();

	public ActionLinkListener getDownloadnewversionListener();

	public ActionListener getHideVersionListener();

	void checkNewVersion(UserAndNotificationBar userStatusBar);

	public FetchUsersAndGroupWorker getUserAndGroupWorker();

	/**
	 * The checked KeyManagementException and NoSuchAlgorithmException propagate to the caller
	 * instead of being handled here.
	 */
	void loadAdvertising(String resourcePath,
			Advertising pnlAdvertissement) throws KeyManagementException,
			NoSuchAlgorithmException;

	ConnectionController getConnectionController();

	/**
	 * Returns an action type nested in Controller, built for the given EwonList, whereas
	 * getDisconnectAction takes no list.
	 */
	Controller.ConnectAction getConnectAction(EwonList listEwon);

	Controller.DisconnectAction getDisconnectAction();

	void switchActivity(ActivityPage activityPage);

	void displayAccountActivity();

	void displayUserActivity(Set<Integer> userIds);

	void displayEwonActivity(Set<Integer> deviceIds);

	void displayHostname(String hostname);

	/**
	 * The refresh-and-select members take a List rather than a Set, so order and repeated ids are
	 * kept by the parameter type.
	 */
	void refreshAndSelectUserList(List<Integer> userIds);

	void refreshAndSelectPoolList(List<Integer> poolIds);

	void refreshGroupList();

	void refreshAndSelectGroupList(List<Integer> groupIds);

	void passwordWillExpire(Integer expirationDays, String warningMsg, String warningMsgParam);

	void passwordExpired(final Credentials credentials, final ILoginAction loginAction);

	void passwordMustbeChanged(final Credentials credentials, final ILoginAction loginAction);

	void twoStepAuthenticationRequired(final Credentials credentials, final TwoStepAuthenticationInfo twoStepAuthInfo,
			final ILoginAction loginAction, final DoneListener<Boolean> goTologinPageAction);

	void mobileMustBeSet(final Credentials credentials, final ILoginAction loginAction,
			final DoneListener<Boolean> goTologinPageAction);

	void mobileBackupMustBeSet(final Credentials credentials, final TwoStepAuthenticationLoginParam twoStepAuthParam,
			final ILoginAction loginAction, final DoneListener<Boolean> goTologinPageAction);

	void viewContractDetails();

	void viewPayments();

	void viewReports();

	void displayProRequestWizard();

	void displayChangeContractWizard();

	/**
	 * Refresh current model + view.
	 *
	 * @param operation process to run
	 * @param listener process called after the operation
	 * @param exceptionListener process called in case of exception
	 */
	void refreshModelWithDialog(Operation<IModel> operation, DoneListener<IModel> listener, final ExceptionListener exceptionListener);

	/**
	 * Force the list of custom fields to be reloaded
	 */
	void refreshCustomFiledsHeader();

	void openCsvReport(final TransactionInfo transaction);

	void openXmlReport(TransactionInfo transaction);

	void openPdfReport(TransactionInfo transaction);

	void displayNewPaymentWizard();

	PageFrame getCurrentPage();

	/**
	 * Combines connection data, device info and user connection info into an ArrayList of Integer
	 * values, and may throw either exception type.
	 */
	ArrayList<Integer> getAvaillableActions(
			DeviceConnectionData deviceConnectionData, DeviceInfo deviceInfo,
			UserConnectionInfo connectionData) throws EcatcherFatalException,
			DisplayableException;

	void refreshAndSelectEwonList(List<Integer> deviceIds);

	void refreshEwonList();

	void openCurrentMonthPdfReport();

	LanguageCombo.ChangeLanguageListener getChangeLanguageListener();

	ActionListener getClickCurrentUserListener();

	/**
	 * Reports state that dispose, which can throw DisplayableException, affects.
	 */
	boolean isDisposed();

	void cleanOldStuff();

	void resendAuthenticationSmsChoice(TwoStepAuthenticationLoginContext ctx);

	void displayNotification();

	void donotGoToeWONList();

	boolean isBackAllowed();
}
