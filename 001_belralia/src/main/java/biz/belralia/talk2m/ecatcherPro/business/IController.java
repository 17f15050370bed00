package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TransactionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationLoginParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.connection.SupportedSettings;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.Advertising;
import biz.belralia.talk2m.ecatcherPro.gui.LanguageCombo;
import biz.belralia.talk2m.ecatcherPro.gui.UserAndNotificationBar;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.TwoStepAuthenticationSMSLoginContext;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.newAccount.NewAccountInfo;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.ExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.FetchUsersAndGroupWorker;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.Credentials;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IListenable;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.TwoStepLoginResult;
import biz.belralia.talk2m.ecatcherPro.model.impl.Financial;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * All the action that can be done are hanlded by a controller
 * 
 */
public interface IController extends IListenable {

    /**
     * Called with the link text to open.
     */
    public  interface  ActionLinkListener{
        void followLink(String link);
  }
    
	/**
	 * The old and new values differ so that PropertyChangeSupport fires the event. It shares the
	 * name "changed" with UserLoggedOutEvent, so listeners tell them apart by type.
	 */
	class LoggedInEvent extends PropertyChangeEvent {
		public LoggedInEvent(Object source) {
			super(source, "changed", false, true);
		}
	}

	/**
	 * Same "changed" name and false/true values as LoggedInEvent; only the class differs.
	 */
	class UserLoggedOutEvent extends PropertyChangeEvent {
		public UserLoggedOutEvent(Object source) {
			super(source, "changed", false, true);
		}
	}

  /**
   * Performs the login with the given credentials; handed to the password and two-step flows so
   * they can resume it.
   */
  public   interface ILoginAction {
    void login(Credentials crdnts);
  }

	/**
	 * Check if prerequisite are installed and if are ok if it 
  * @throws biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException 
	 */
	void checkPrerequisite() throws DisplayableException;
	
	/**
	 * check if vpn is properly installed 
	 */
	void checkVpnSettings() throws   DisplayableException ;
	
	/**
	 * Return the supported setting of the No VPN connection component. 
	 * Those will be taken into account in advanced setting wizard.
	 * @return the supported setting of the No VPN connection component. 
	 */
	SupportedSettings getDetectedSettings();
	
    /**
     * login an user
     * @param crdnts the users credentials
     * @param twoFA the optional two step verification info 
     * @param retry this be called again whenever the login fails (where ? from SwingUtilies.invokeLatter);
     * @param onEwon this will be called ONLY if the login succeed and the the action is didnt cancel (from SwingUtilies.invoikeLater)
     */
    public void login(Credentials crdnts, TwoStepAuthenticationLoginParam twoFA, DoneListener<Boolean> retry, DoneListener<Boolean> onEwon, ILoginAction action);

    /**
     * Call to the sendand setup
     * @param crdnts
     * @param twoFA
     * @param onSent called when the action is doen, in the SwingWorker thread
     */
    public void sendTwoFactorAuthenticationSms(Credentials crdnts, TwoStepAuthenticationLoginParam twoFA, DoneListener<TwoStepLoginResult> onSent);
  
    /**
     * Call the attemp to verify the mobile added
     * @param ok true if the mobile has been defined ok, false if it has been cancelled by the user
     * @param info the info that we stored in twoFA class variable
     * @param twoFA the parameter that we got from the login pannel 
     * @param retry what we call if the verification has failed
     */
    public void verifyNewMobileAtLogin(boolean ok, Credentials creds, TwoStepAuthenticationInfo info, ILoginAction action, DoneListener<Boolean> retry, TwoStepAuthenticationLoginParam twoFA);
  
    /**
    * Call fo a new message to set the mobile number
     * @param mobilePhoneNumber the phone number
      * @throws biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException 
      * @throws biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException 
    */  
    public void sendTwoFactorAuthenticationSms(String mobilePhoneNumber) throws EcatcherFatalException, DisplayableException;

    /**
    * Sends a code to verify the current user mobile
    * @param mobileNumber the mobile number (uneeded ?)
    * @param code (from the user imput)
    * @param loginOnSuccess if its okay to login to ewon list when the actions succeed
    * @return true if soneone is lgged in, false otherwise
      * @throws biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException 
      * @throws biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException 
     */
    public boolean verifyAndModifyUserMobilePhone(String mobileNumber, String code, boolean loginOnSuccess) throws EcatcherFatalException, DisplayableException;
    
    
    /** listener iused to display the credit 
     * 
     * @param onGet 
     */
	void getCredit(DoneListener<Financial.CreditInfo> onGet);

	/**
	 * Returns the account type as an integer code.
	 */
	int getAccountType();
	
	/**
	 * called once an user is logged in
	 */
	void loggedIn();

	/**
	 * diplay the relevent ewon list page
	 */
	void viewEwonList();

	/**
	 * diplay the relevent fleet page
	 */
	void viewFleetPage();


        
	/**
	 * Vew ewon with the given id 
	 * @param ewonId
	 */
	void viewEwonDetail(int ewonId);

	/**
	 * Shows the device detail inside the given page frame.
	 */
	void viewEwonDetail(int ewonId, PageFrame page);

	/**
	 * Shows firmware details for the device in the given dialog.
	 */
	void viewFirmwareDetail(int ewonId, Dialog page);
  /**
   * Gp back to last page
   */
  void back();

	/**
	 * Start the move ewon wizard
	 */
	void moveEwonWizard();

    /**
     * Starts device setup; the flag chooses whether the move wizard runs first.
     */
    void ewonSetup(int ewonId, boolean  moveEwonThenWizard);

	/**
	 * Duplicate an ewon
	 * @param ewonId the ewon id
	 */
	void duplicateDevice(int ewonId);

	/**
	 * Disable the ewon device
	 * @param ewonId the ewon id.
	 */
	void disableDevice(Set<Integer> ewonId);

	/**
	 * Enable the ewon device
	 * @param ewonId the ewon id.
	 */
	void enableDevice(Set<Integer> ewonId);
	
	/**
	 * Delete the ewon device
	 * @param ewonId the ewon id.
	 */
	void deleteDevice(Set<Integer> ewonId);

    /**
     * Refresh afeter a pool was added/modifed --> reload the pool and wildcard list part without reloading the device list part
     */
    void refreshPoolList();

    /**
	 * Displayr an existing device pool
	 * @param poolId the pool id
	 */
	void viewPoolDetail(int poolId);
	
	/**
	 * create a new pool for device(s)
	 */
	void newPoolWizard();

	/**
	 * Refresh the pool list in the background
	 */
	void refreshPoolWithDialog();

	/**
	 * Deletes the pool with this id.
	 */
	void deletePool(int poolId);

	/**
	 * view the pool list
	 */
	void viewPoolList();
	
	/**
	 * refresh the ewon list
	 */
	void refreshEwonWithDialog();

	/**
	 * refresh the fleet page
	 */
	void refreshFleetPage();

	/**
	 * refresh the user list
	 */
	void refreshUserWithDialog();
	
  /**
   * refresh the user list
   */
  void refreshUserList();

	/**
	 * view the user list
	 */
	void viewUserList();

	/**
	 * view the group list
	 */
	void viewGroupList();

    /**
	 * view the login page
	 */
	void viewLoginPage(boolean withDialog);

    /**
     * view an user detail
     * @param userId the user id
     */
    void viewUserDetail(int userId);
    
    /**
	 * Wizard to create a new user
	 */
	void newUserWizard();

	/**
	 * Update the user info
	 * @param userId the user id
	 * @param user the user in formation
	 */
	void updateUserInfo(int userId, UserParam user);

	/**
	 * Delete users 
	 * @param ids the user ids
	 */
	void deleteUsers(Set<Integer> ids);

	/**
	 * desable  users 
	 * @param ids the user ids
	 */
	void disableUsers(Set<Integer> ids);

	/**
	 * enable  users 
	 * @param ids the user ids
	 */
	void enableUsers(Set<Integer> ids);

	/**
	 * Creates a copy of the user under the given first and last name.
	 */
	void duplicateUser(int userId, String firstName, String lastName);

	/**
	 * Starts the wizard that creates a group.
	 */
	void newGroupWizard();

	/**
	 * Shows the group with this id.
	 */
	void viewGroupDetail(int groupId);

	/**
	 * Deletes the group with this id.
	 */
	void deleteGroup(int groupId);

	/**
	 * create a wizard to change the state of the newly created account
	 */
        NewAccountInfo newAccountWizard();
      /**
	 * view the login settings
	 */
	void viewLoginSettings();
      
      
      	/**
	 * view the login settings and modify them
	 */
	void viewLoginSettingsAndModify();
      /**
	 * view the account and invoices page
	 */
	void viewAccountPage();

	/**
	 * view the account section and the given fromSection
        * @param section the section to open
	 */
	void viewAccountPage(Class<? extends SectionPane> section );


        /**
         * show the view the betaInfo panel when the pro version is executed the first time
         */
        void viewProInfoPage();
          
	/**
	 *  close the app 
	 */
	void closeApp();

	/**
	 * Log in
	 * @param endProcess true if hte proces should reurn to inital page on faillue
	 */
	void doLogin(boolean endProcess);
        
        /**
	 * Log out 
	 * @param endProcess true if hte proces should go to loged out pahge on end
	 */
	void logout(boolean endProcess);

	/**
	 * Unload all components 
      * @param quit true dispose the client (and exit)
      * @throws biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException 
	 */
	void dispose(boolean quit) throws DisplayableException;

	/**
	 * prepare the relaunch of eCatcher : unload but do not dispose
	 */
	void reset();

    /**
     * do an action
     * @param ewonId the ewon id
     * @param action the action reference
     */
    void executeDeviceAction(int ewonId, int action);

	/**
	 * Requests wake-up for every device in the collection.
	 */
	void wakeupDevices(Collection<DeviceData> selectedDeviceData);

	/**
	 * Sets every device in the collection offline.
	 */
	void makeOfflineDevices(Collection<DeviceData> selectedDeviceData);

    /**
     * Request a wake up of the ewon throug SMS connections.
     * You can use wakup on device to SMS wakup on hybrid connections
     * @param ewonId the ewon id
     */
    void activateBySms(int ewonId);

    /**
	 * Tell if the user is logged in or not
	 * @return true if the user is logged in
	 */
	boolean isUserLoggedIn();

    /**
     * Tell if the account is a pro one
     * @return true if you are on eCatcher Pro
     */
    boolean isPro();
	/**
	 * Get the datamodel this controller is based one
	 * @return the model
	 */
	IModel getModel();


    /**
	 * Update status at LoginButton
	 */
	void updateStatus(int id, String status);

    /**
     * Get the RPC factories
     * @return the factories that 
     */
    RpcFactories getRpcFactories();

    /**
     * Get the main frame of the application
     * @return the main frame
     */
    Frame getMainFrame();
    
    /**
     * get the update status listener
     * @return the update status listener
     */
    PropertyChangeListener getUpdateStatusListener();
    
    /**
     * getter of the crruent user
     * @return the current user
     */
   int getCurrentUser();

    /**
     * Set if exception should be maskes or not
     * @param maskexception true if exception should be masked
     */
    void setMaskedException(boolean maskexception);
 
    /**
     * Are exception masked
     * @return true if are
     */
   boolean isMaskedException();

    /**
     * Get the logout listener used by the logout button
     * @return the logout listenet
     */
   ActionListener getLogoutListener();

    /**
     * Get the download new version listener
     * @return the listener
     */
   ActionLinkListener getDownloadnewversionListener();
   
   /**
    * Action to call when the eCatcher in check and has no new version
    * @return the listener
    */
   ActionListener getHideVersionListener();
   
   /**
    * once called will check if is one version above the current, baded on the install version.
        * if so, will dispaly the new version link and the dowaload new version button, otherwise will display nothing
    */
   void checkNewVersion(UserAndNotificationBar status);

   /**
    * Get the fetch user and group worker
    * @return the best worker ever
    */
   FetchUsersAndGroupWorker getUserAndGroupWorker();

    /**
     * Load an advertising from te urll
     * @param id urlthe url of e-pallserver
     * @throws KeyManagementException 
     */
     void loadAdvertising(String id, Advertising advertising, DoneListener<Boolean> trustCallback)throws KeyManagementException, NoSuchAlgorithmException;

	/**
	 * get the currently used connection controller
	 *
	 * @return the currently used connection controller
	 */
	ConnectionController getConnectionController();

  /**
   * Accessors for the shared controllers and the list actions; the connect, approve and reject
   * actions are bound to the given list.
   */
  QuestionController getQuestionController();
  
  UsbController getUsbController();
  
  ConnectAction getConnectAction(EwonList list);
  
  ApproveAction getApproveAction(EwonList list);
  
  RejectAction getRejectAction(EwonList list);
  
  DisconnectAction getDisconnectAction();

    /** 
     * Activates the page to display it 
     * @param page the page to activate (already instantiade)
     */
    void switchActivity(ActivityPage page);

    /**
     * LOads and activtes the activties froim a user
     */
    void displayAccountActivity();

    /**
     * Load and display the activity fron a user
     * @param userIds
     */
    void displayUserActivity(Set<Integer> userIds);

    /**
     * Load and display the activty form an ewon
     * @param ewonIds
     */
    void displayEwonActivity(Set<Integer> ewonIds);


    /**
     * Reload the user and select the user list with the id
     * @param largestUserid the user id to be sssleted 
     */
    void refreshAndSelectUserList(List<Integer> largestUserid);


    /**
     * Reloads pools and selects those with the given ids.
     */
    void refreshAndSelectPoolList(List<Integer> largestPoolId);

    void refreshGroupList();

    /**
     * Reloads groups and selects those with the given ids.
     */
    void refreshAndSelectGroupList(List<Integer> largestGroupId);

    /**
     * Warns that the password expires in the given number of days.
     */
    void passwordWillExpire(Integer days, String login, String password);

    /**
     * Handles an expired password; the action resumes login afterwards.
     */
    void passwordExpired(Credentials crdnts, ILoginAction action);

    /**
     * Handles a password that must be changed before login goes on.
     */
    void passwordMustbeChanged(Credentials crdnts, ILoginAction action);

    /**
     * Asks for the two-step code; retry is called if verification fails.
     */
    void twoStepAuthenticationRequired(Credentials crdnts, TwoStepAuthenticationInfo info, ILoginAction action, DoneListener<Boolean> retry);

    /**
     * Asks the user to set a mobile number before login goes on.
     */
    void mobileMustBeSet(Credentials crdnts, ILoginAction action, DoneListener<Boolean> retry);

    /**
     * Asks the user to set a backup mobile number before login goes on.
     */
    void mobileBackupMustBeSet(Credentials crdnts, TwoStepAuthenticationLoginParam twoFA, ILoginAction action, DoneListener<Boolean> retry);

    void viewPayments();

    void viewReports();

    void displayProRequestWizard();

    void changeContract();

    
    /**
     * Do the refresh of the mode; optionnaly popup a dialog.
     * @param worker The worker that do the refresh
     * @param onResult Called when the operation end with the resulting model
     * @param onException called when an exception has been thrown when doing back ground process
     */
    void refreshModelWithDialog(Operation<IModel> worker, DoneListener<IModel> onResult, ExceptionListener onException);

    /**
     * Same as the single-listener overload, but calls every listener in each collection.
     */
    void refreshModelWithDialog(Operation<IModel> worker, Collection<? extends DoneListener<IModel>> onResult, Collection<? extends ExceptionListener> onException);

    /**
     * Update the page with  the common list user by all page specivf list
     */
    void refreshCustomFiledsHeader();

    /**
     * Gets the csv report for this transaction 
     * @param transaction the transaction that concern the report
     */
    void openCsvReport(TransactionInfo transaction);
    /**
     * Gets the xml report for this transaction 
     * @param transaction the transaction that concern the report
     */
    void openXmlReport(TransactionInfo transaction);

    /**
     * Gets the pdf report for this transaction 
     * @param transaction the transaction that concern the report
     */
    void openPdfReport(TransactionInfo transaction);
    
    /**
     * Gets the openPdfFinReport report for this transaction 
     * @param transaction the transaction that concern the report
     */
    void openPdfFinReport(TransactionInfo transaction);
    /**
     * Gets the log pdf report for this transaction 
     * @param transaction the transaction that concern the report
     */
    void openPdfLogReport(TransactionInfo transaction);
    /**
     * save logs at PDF or csv format
     * @param frequency hourly, weekly etc...
     * @param format the file dormat (csb, pdf)
     */
    void saveLogs(String frequency, String format, String extension);


   /**
    * Diaplay the pro ayment wizard, with the required infromation filled
    */
    void displayNewPaymentWizard();

    public PageFrame getCurrentPage();

    /**
     * Returns the action codes allowed for this device and connection.
     */
    ArrayList<Integer> getAvaillableActions(DeviceData device, UserConnectionInfo info);

    void refreshEwonList();

    /**
     * Refreshes the device list without showing a dialog.
     */
    void refreshEwonListSilently();

   /**
    * Gets the pdf current month report for this transaction 
    */
    void openCurrentMonthPdfReport();
    /**
    * Gets the pdf current month report for this transaction 
    */
    void openCurrentMonthPdfReportFin();
    /**
     * Gets the pdf current month report for this transaction
     */
    void openCurrentMonthPdfReportLog();
    
    /**opens the dialog that used in order to change the language */
    LanguageCombo.ChangeLanguageListener getChangeLanguageListener();


    public ActionListener getClickCurrentUserListener();

  /**
   * Whether dispose has already run.
   */
  public boolean isDisposed();

  void cleanOldStuff();

  void resendAuthenticationSmsChoice(TwoStepAuthenticationSMSLoginContext context);

  void displayNotification();

  /**
   * Used when the ewall list is already displayed and we dont want to gt there using "back" ecatcher action
   * 
   */
  void donotGoToeWONList();

  boolean isBackAllowed();

  void displayGetSystemLogWizard();
      /**
       * Executor shared by the tiles for background work.
       */
      ExecutorService getTileExecutorService();

  void approveEwonWizard(DeviceData info);


  /**
   * Clears the notifications of the given devices in this list.
   */
  void clearAllNotifications(EwonList list, DeviceNotificationList devices);

  public void createEwonWizard();

  /**
   * Starts setup for the device with this id.
   */
  public void createSetupEwonWizard(int id);

  void viewSettingsPage();

  void fetchInventoryInfo();

  /**
   * The string is the "don't display again" setting that is checked.
   */
  boolean isCandidateToPro(String dontDisplayAgain);

  /**
   * Returns the page registered under this name.
   */
  PageFrame getPage(String name);

  // Removes a PropertyChangeListener 
  void removePropertyChangeListener(String key, PropertyChangeListener listener);
  // Adds a PropertyChangeListener 
  void addPropertyChangeListener(String key, PropertyChangeListener listener);

    /**
     * Starts the firmware update for every device in the collection.
     */
    void updateFirmwareWizard(Collection<DeviceData> datas);
}
