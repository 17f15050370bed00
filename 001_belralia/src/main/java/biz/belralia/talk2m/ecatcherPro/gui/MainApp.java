/*
 * Builds and runs the client's main window. main configures logging and the look and feel, refuses
 * to start a second instance unless a system property allows it, then builds the frame on the
 * Swing event thread. The constructor registers every page with a Navigator over one CardLayout
 * panel, creates the Controller that takes that navigator, lays out the left toolbar, status bar,
 * advertising panel and top bars, and then starts the login. loggedIn fills in user and account
 * details, subscribes to credit and connection changes, and enables toolbar actions by account
 * type and permissions; resetGuiForLogin hides that state again. Static helpers equalize component
 * widths and compare a credit value with a configured threshold.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.JustOneLock;
import biz.belralia.talk2m.ecatcherPro.business.SymmetricCipher;
import biz.belralia.talk2m.ecatcherPro.business.Version;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.actions.AccountAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.DeviceAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.FleetAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.GroupAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.HelpAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.PoolAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.SettingsAction;
import biz.belralia.talk2m.ecatcherPro.gui.actions.UserAction;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSetupPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.GroupList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.UserGroupDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.CommonLoginPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.CreditAndPaymentsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.reports.ReportsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.LoginSettingsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.SettingsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ecatcher.Handler;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;
import biz.belralia.utils.gui.GBC;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.WString;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.SplashScreen;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Main frame of eCatcher.
 */
public class MainApp extends JFrame
{

   // ----------------------------------------------
   // / Attributes
   // ----------------------------------------------

   private static Logger logger;

   /**
    * Panel with a CardLayout that holds every page added to nav; the navigator switches which card
    * is visible.
    */
   private javax.swing.JPanel card;									// Center panel.
	
	/**
	 * Add and initialize Windows Native Shell 32 when running Windows.
	 */
	static
	{
		// Native.register binds the native methods declared in this class, here
		// SetCurrentProcessExplicitAppUserModelID, to shell32 through JNA direct mapping. A
		// RuntimeException during registration is logged, so class loading still completes.
		if (OSValidator.isWindows()) 
		{			
			try
			{
				Native.register("shell32");
			}
			catch(RuntimeException e)
			{
				LogManager.getLogger(MainApp.class).error("Failed to register Native Shell 32", e);
			}
		}
	}
	
	/**
	 * Sets the explicit application ID of the current process to allow correct display in taskbar.
	 * @param appID
	 */
	public static void setCurrentProcessExplicitAppUserModelID(final String appID) 
	{
		try {
			// The native call returns a NativeLong status where only 0 means success. Any other
			// value becomes a RuntimeException that the catch below logs, so a failure never
			// reaches the caller.
			if (SetCurrentProcessExplicitAppUserModelID(new WString(appID)).longValue() != 0)
				throw new RuntimeException("unable to set current process explicit AppUserModelID to: " + appID);
		}
		catch(RuntimeException e)
		{
			logger.error("Failed to register Native Shell 32", e);
		}
	}
	
	/**
	 * Native mapping for setting process's explicit application ID value.
	 * @param appId Application Id
	 * @return 0 on success.
	 */
	private static native NativeLong SetCurrentProcessExplicitAppUserModelID(WString appId);
	
	/**
	 * Bottom advertising panel; its notification icon is also handed to the status bar, and
	 * loggedIn sets whether it may be closed.
	 */
	private Advertising advPanel;                          			// Advertising panel
	private javax.swing.JToggleButton poolTool;						// Left menu buttons
	private javax.swing.JToggleButton groupTool;                   // Left menu buttons
	private javax.swing.JToggleButton accountTool;					// Left menu buttons
   private javax.swing.JToggleButton settingsTool;
	private javax.swing.JToggleButton userTool;
	private javax.swing.JToggleButton deviceTool;
	private javax.swing.JToggleButton fleetTool;

	/**
	 * Scroll pane that wraps the vertical toolbar built in initMenu; it stays hidden until
	 * loggedIn and is hidden again by resetGuiForLogin.
	 */
	private JComponent leftMenuToolbar;
	
   private BottomStatusBar statusBarPanel; 						// Status panel in the bottom of the application 
	private IController controller;
	private Navigator nav;
	/**
	 * True when the controller reports account type 1. loggedIn sets it, and the advertising
	 * callback reads it later.
	 */
	private boolean isPro;
	
	/**
	 * One listener instance is kept in a field so that loggedIn registers this same object on the
	 * account model. Each change refreshes the credit text.
	 */
	private PropertyChangeListener creditListener = (PropertyChangeEvent e) -> {
      updateCredit(false);
   };  

	// ----------------------------------------------
	// / Methods
	// ----------------------------------------------

	/**
	 * Default constructor.
	 * 
	 * @throws MalformedURLException
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws DisplayableException 
	 * @throws EcatcherFatalException 
	 */
	public MainApp() throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException, 
			EcatcherFatalException, DisplayableException
	{
      // The taskbar application ID is applied before any window of the process is created.
      if (OSValidator.isWindows())
      {
         setCurrentProcessExplicitAppUserModelID("HMS-networks.eCatcher");
      }
		
		logger.trace("-->Main");
		// The window's close button does nothing on its own; the frame is removed only through
		// close() or through other handling.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setName("MainFrame");

		// Runs before any page is constructed so that components created below get the new default
		// locale through JComponent.setDefaultLocale.
		setDefaultLanguage();

		Handler.install();
		SettingsManager.instance().getGuiSettings().addDefaultColumns();
		// The help instance is created with true before the account type is known; loggedIn
		// creates it again with the real isPro value.
		HelpFactory.createWebHtmlHelpInstance(true, Model.getConfig(),"biz.belralia.talk2m.ecatcherPro.Localization.webhelpTopics");    

		// Falls back to the text "DEV !!" when no application version is available.
		setTitle(Messages.getString("MainApp.Title") + " (" + (Version.getApplicationVersion() != null ? Version.getApplicationVersion() : "DEV !!") + ")"); //$NON-NLS-2$

		setIconImage(ImageLoader.getIconImage(Icons.getFile("main")).getImage());
      addFocusListener();

		setResizable(true);

      JPanel mainPanel = new JPanel(new BorderLayout());
		getContentPane().add(mainPanel);		
      JPanel main2Panel = new JPanel(new BorderLayout());
		mainPanel.add(main2Panel, BorderLayout.CENTER);
		
		card = new JPanel(new CardLayout());
		main2Panel.add(card, BorderLayout.CENTER);
		card.setBorder(BorderFactory.createEmptyBorder());

      // Built before the navigator because EwonList receives this panel, and the disconnect action
      // is attached to it further down.
      vpnConnectionStatusPanel = new VpnConnectionStatusPanel();
		// The navigator receives the card panel and all pages before the Controller is created,
		// because the controller is constructed with this navigator.
		nav = new Navigator();
		nav.setCard(card);
		nav.add(new CommonLoginPage(this));
		nav.add(new EwonList(vpnConnectionStatusPanel));
		nav.add(new EwonDetailPage());
		nav.add(new EwonSetupPage());
		nav.add(new AccountDetailPage());
		nav.add(new UserList());
      nav.add(new GroupList());
		nav.add(new UserDetailPage());
      nav.add(new UserGroupDetailPage());
		nav.add(new PoolList());
		nav.add(new PoolDetailPage());
		nav.add(new LoginSettingsPage());
		nav.add(new ActivityPage());
		nav.add(new CreditAndPaymentsPage());
		nav.add(new ReportsPage());
		nav.add(new FleetPage());
		nav.add(new SettingsPage());

		controller = new Controller(this, nav);
		new SymmetricCipher().reencodeProxyPassword();
		
		controller.reset();
		
		OpenVpnManager.createOpenVpnManager(controller);

		advPanel = new Advertising(Model.getConfig());

      // Must run after the controller exists, because each toolbar action is constructed with it.
      initMenu(mainPanel);
      nav.setLeftMenuButton(new JToggleButton[] { deviceTool, userTool, poolTool, groupTool, accountTool });
      main2Panel.add(advPanel, BorderLayout.SOUTH);

      // Needs advPanel to exist already, since the status bar shows the advertising panel's
      // notification icon.
      statusBarPanel = new BottomStatusBar(controller, advPanel.getNotificationIcon());
      mainPanel.add(statusBarPanel, BorderLayout.SOUTH);

      // Each listener on the user bar comes from the controller, so the controller must already be
      // built. Clicking the account opens the account page.
      userAndNotificationBar = new UserAndNotificationBar(new HelpAction(controller));
      vpnConnectionStatusPanel.setDisconnectAction(controller.getDisconnectAction());
		userAndNotificationBar.addLogoutListener(controller.getLogoutListener());
		userAndNotificationBar.addDownloadVersionListener(controller.getDownloadnewversionListener());
      userAndNotificationBar.addHideVersionListener(controller.getHideVersionListener());
		userAndNotificationBar.setChangeLanguageListener(controller.getChangeLanguageListener());
		userAndNotificationBar.setClickUserListener(controller.getClickCurrentUserListener());
		userAndNotificationBar.setClickAccountListener(e -> controller.viewAccountPage());

      // Stacks the notifications row above the user bar. Both fill the width and have zero
      // vertical weight, so only the card area grows.
      JPanel northPanel = new JPanel(new GridBagLayout());
      userNotificationPanel = new UserNotificationsPanel(controller);

      northPanel.add(userNotificationPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(1, 0));
      northPanel.add(userAndNotificationBar, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0));
      main2Panel.add(northPanel, BorderLayout.NORTH);

		// Alt+Left anywhere in the focused window is mapped through the input and action maps to
		// controller.back().
		mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK), "navigate-back");
		mainPanel.getActionMap().put("navigate-back", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				controller.back();
			}
		});

		// Tooltips appear after 1 second and disappear after 5 seconds.
		ToolTipManager.sharedInstance().setEnabled(true);
		ToolTipManager.sharedInstance().setInitialDelay(1000);
		ToolTipManager.sharedInstance().setDismissDelay(5000);

		controller.cleanOldStuff();

		controller.checkPrerequisite();

		// The first pack sizes the frame to the 1200x750 content. The minimum size is then set to
		// that packed size. A rescale of 125 percent, for example, gives a factor of 1.25 and a
		// preferred frame size of 1500x937 (937.5 truncated), which the second pack applies.
		getContentPane().setPreferredSize(new Dimension(1200, 750));
		pack();
		setMinimumSize(getMinimumSize());

		double rescalePercent = CustomLookAndFeel.getRescalePercent()/100.0;
		Dimension preferredSize = getContentPane().getPreferredSize();

		setPreferredSize(new Dimension((int)(preferredSize.width*rescalePercent), (int)(preferredSize.height * rescalePercent)));

		setLocationRelativeTo(null);

		invalidate();
		pack();

		Configuration config = Model.getConfig();

		// When Controller.isFreeIsRunning() reports true, the warning appears unless the stored
		// flag suppresses it. The user's choice is written back and saved, so choosing the "don't
		// display" option persists it.
		if (Controller.isFreeIsRunning())
		{
			if (!config.getBoolean("DoNotDisplayFreeRunningWarning", false))
			{
				boolean donotDisplayAgain = displayFreeRunningWarning();
				config.setProperty("DoNotDisplayFreeRunningWarning", donotDisplayAgain);
				Model.saveConfig();
			}
			logger.info("Ecatcher Free seems to be installed.");
		}

		// The new-version check reports through the user bar, and the login attempt starts only
		// after the whole window is built.
		controller.checkNewVersion(userAndNotificationBar);

		controller.doLogin(false);
		
		CustomLookAndFeel.registerShortcuts(this);
		
		logger.trace("<--Main");
	}

	public void setDefaultLanguage()
	{
		// Only the DISPLAY locale category is changed, so the default FORMAT locale used for
		// numbers and dates stays as it was.
		final Locale defaultLocale = Controller.getLocale();
		logger.debug("Set default language Locale.setDefault, Category.DISPLAY -> "+defaultLocale.getLanguage()+ ", " + defaultLocale.getCountry());
		Locale.setDefault(Locale.Category.DISPLAY, defaultLocale);
		JComponent.setDefaultLocale(defaultLocale);
	}

   private void addFocusListener()
   {
      // One application-wide listener on the permanent focus owner. An editable text field that
      // loses focus has its selection collapsed to position 0, and one that gains focus selects
      // all its text. Non-editable fields are left alone.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
         if (e.getOldValue() instanceof JTextField)
         {
            JTextField oldTextField = (JTextField) e.getOldValue();
            if (oldTextField.isEditable())
            {
               oldTextField.setSelectionStart(0);
               oldTextField.setSelectionEnd(0);
            }
         }
         if (e.getNewValue() instanceof JTextField)
         {
            JTextField textField = (JTextField) e.getNewValue();

            if (textField.isEditable())
               textField.selectAll();
         }
      });
   }

   JToggleButton createToolbarButton(Action action, String name)
   {
      // The button is not focusable, so clicking it does not take focus away from text fields. Its
      // text sits centered below the icon, and 3 pixels of padding are added inside its existing
      // border at the top.
      JToggleButton button = new JToggleButton(action);
      button.setName(name);
      button.setFocusable(false);
      button.setOpaque(false);
      button.setHorizontalTextPosition(SwingConstants.CENTER);
      button.setVerticalTextPosition(SwingConstants.BOTTOM);
      button.putClientProperty("FlatLaf.style", "font: $large.font");
      button.setBorder(BorderFactory.createCompoundBorder(button.getBorder(), BorderFactory.createEmptyBorder(3, 0, 0, 0)));
      return button;
   }
	
   /**
    * Vertical filler with weight 1 in the toolbar grid; it pushes the settings button to the
    * bottom.
    */
   private JPanel filler;
   private javax.swing.JPanel userNotificationPanel;
   private UserAndNotificationBar userAndNotificationBar;
   private VpnConnectionStatusPanel vpnConnectionStatusPanel;
   /**
    * Actions are kept in fields so that enableAction, disableAction and loggedIn can change their
    * enabled state later.
    */
   private DeviceAction deviceAction;
   private UserAction userAction;
   private PoolAction poolAction;
   private GroupAction groupAction;
   private AccountAction accountAction;
   private FleetAction fleetAction;
   private SettingsAction settingsAction;

	/***
	 * Initiate menu.
	 * @param mainPanel The main aplication panel.
	 */
	private void initMenu(JPanel mainPanel)
	{
		logger.trace("-->InitMenu");

      final JToolBar contentPane = new JToolBar();
      // updateUI runs again whenever the look and feel changes and would reset the border, so the
      // override re-applies the 1-pixel right border each time.
      leftMenuToolbar = new JScrollPane(contentPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
      {
         @Override
         public void updateUI()
         {
            super.updateUI();
            setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UIManager.getColor("MainMenu.border.color")));
         }
      };
      // The preferred width grows by the vertical scrollbar's width whenever the viewport is
      // shorter than the toolbar, so the scrollbar does not cover the buttons. For example, a
      // 600-pixel toolbar in a 500-pixel viewport adds the scrollbar width. An unsized viewport
      // has a height of 0, so the width is also added then.
      leftMenuToolbar.setLayout(new ScrollPaneLayout()
      {
         @Override
         public Dimension preferredLayoutSize(Container parent)
         {
            Dimension dim = super.preferredLayoutSize(parent);
            if (parent instanceof JScrollPane)
            {
               JScrollPane pane = (JScrollPane) parent;
               Component comp = pane.getViewport().getView();
               Dimension viewPref = comp.getPreferredSize();
               Dimension port = pane.getViewport().getExtentSize();

               if (port.height < viewPref.height)
               {
                  dim.width += pane.getVerticalScrollBar().getPreferredSize().width;
               }
            }
            return dim;
         }
      });
      leftMenuToolbar.setVisible(false);

		contentPane.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.add(leftMenuToolbar, BorderLayout.WEST);

		// The ButtonGroup keeps at most one toggle selected, settings included.
		ButtonGroup bg = new ButtonGroup();
		contentPane.setLayout(new GridBagLayout());
		contentPane.setFloatable(false);
		contentPane.setRollover(true);
      contentPane.setOrientation(JToolBar.VERTICAL);

      // Side inset in pixels for every button; the first button also gets a 2-pixel top inset.
      // Grid rows are 0 to 5 for the buttons, 6 for the filler and 7 for settings.
      final int space = 3;

      deviceAction = new DeviceAction(controller);
      deviceTool = createToolbarButton(deviceAction, "deviceToolbarButton");
      contentPane.add(deviceTool, new GBC(0, 0).setAnchor(GBC.CENTER).setInsets(2, space, 0, space));
		bg.add(deviceTool);
      userAction = new UserAction(controller);
      userTool = createToolbarButton(userAction, "userToolbarButton");
      contentPane.add(userTool, new GBC(0, 1).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
		bg.add(userTool);
      poolAction = new PoolAction(controller);
      poolTool = createToolbarButton(poolAction, "poolToolbarButton");
      contentPane.add(poolTool, new GBC(0, 2).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
		bg.add(poolTool);
      groupAction = new GroupAction(controller);
      groupTool = createToolbarButton(groupAction, "groupToolbarButton");
      contentPane.add(groupTool, new GBC(0, 3).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
		bg.add(groupTool);
      accountAction = new AccountAction(controller);
		accountTool = createToolbarButton(accountAction, "accountToolbarButton");
      contentPane.add(accountTool, new GBC(0, 4).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
		bg.add(accountTool);
      fleetAction = new FleetAction(controller);
      fleetTool = createToolbarButton(fleetAction, "fleetToolbarButton");
      contentPane.add(fleetTool, new GBC(0, 5).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
      bg.add(fleetTool);

      filler = new JPanel();
      filler.setOpaque(false);
      contentPane.add(filler, new GBC(0, 6).setFill(GBC.VERTICAL).setWeight(0, 1));
      settingsAction = new SettingsAction(controller);
      settingsTool = createToolbarButton(settingsAction, "accountToolbarButton");
      contentPane.add(settingsTool, new GBC(0, 7).setAnchor(GBC.CENTER).setInsets(0, space, 0, space));
		bg.add(settingsTool);

		// Every toolbar child, the filler included, gets the width of the widest one, so all
		// buttons line up.
		equalizePreferedWidth(Arrays.asList(contentPane.getComponents()));

		logger.trace("<--InitMenu");
	}

	/**
	 * Change size of the comopnents in the list to the widest one.
	 * @param aComponents The list of compents.
	 */
	public static void equalizePreferedWidth(List<? extends Component> aComponents)
	{
		// The target is the largest preferred width in the list. For widths 64, 80 and 72 every
		// component becomes 80 wide. An empty list yields 0 and changes nothing.
		double targetwidth = 0;
		Iterator<? extends Component> compsIter = aComponents.iterator();
		while (compsIter.hasNext())
		{
			Component comp = compsIter.next();
			Dimension compSize = comp.getPreferredSize();
			targetwidth = Math.max(targetwidth, compSize.getWidth());
		}
		setPreferedWidth(aComponents, targetwidth);

	}

	private static void setPreferedWidth(List<? extends Component> aComponents, double aWidth)
	{
		Iterator<? extends Component> compsIter = aComponents.iterator();
		while (compsIter.hasNext())
		{
			Component comp = compsIter.next();
			// Preferred and minimum widths are both fixed at the target while each component keeps
			// its own heights. The double is truncated by the int cast.
			comp.setPreferredSize(new Dimension((int) aWidth, comp.getPreferredSize().height));
			comp.setMinimumSize(new Dimension((int) aWidth, comp.getMinimumSize().height));
		}
	}
	
   private static void tryLoadLoad4JConfiguration(String... locations)
   {
      for (String location : locations)
      {
         // Locations are tried in the order given, and the first existing readable file wins. If
         // none matches, log4j keeps its current configuration.
         File f = new File(location);
         if (f.exists() && f.canRead())
         {
            // The cast assumes the log4j-core implementation is the one in use. Setting the config
            // location makes the context reconfigure from that file.
            LoggerContext context = (LoggerContext) org.apache.logging.log4j.LogManager.getContext(false);

            // this will force a reconfiguration
            context.setConfigLocation(f.toURI());

            return;
         }
      }
   }

   public static void main(String args[])
	{
      // Set before any logger is created, so a log4j configuration that refers to the logfile.name
      // system property sees this path.
      System.setProperty("logfile.name", SettingsManager.instance().getConfigPath().toString());
      // The static logger is assigned here, so it stays null until main runs; the static
      // initializer, which runs before this point, gets its own logger.
      logger = LogManager.getLogger(MainApp.class);

      tryLoadLoad4JConfiguration(
				SettingsManager.instance().getConfigFileName("log4j.xml"), 
            System.getProperty("user.dir") + File.separator + "log4j.xml");

      // Turns off all logging under the org.apache.http category.
      Configurator.setLevel("org.apache.http", Level.OFF);

      // Installed before any dialog, including the already-running message below, so every window
      // uses the custom look and feel.
      CustomLookAndFeel.install(Model.getConfig());

      // The single-instance check is skipped only when allowMultiInstances equals "true" in any
      // case. For example, "TRUE" skips it, while "yes" or an absent property keeps it.
      if (System.getProperty("allowMultiInstances") == null || !System.getProperty("allowMultiInstances").equalsIgnoreCase(Boolean.toString(true)))
		{
			JustOneLock oneApplicationLock = new JustOneLock(".talk2M/eCatcher");
			// If another instance holds the lock, the user sees an error, the splash is closed,
			// and main returns without building a frame.
			if (oneApplicationLock.isAppActive())
			{
				JOptionPane.showMessageDialog(null, Messages.getString("MainApp.AlreadyRunning"), Messages.getString("MainApp.Notification"), JOptionPane.ERROR_MESSAGE);
            closeSplashScreen();
            return;
			}
		}

		logger.info("Starting Ecatcher rev : " + Version.getApplicationVersion() + " ...");

		// The frame is built on the event dispatch thread. Any exception from the constructor is
		// logged and ends the process with status 1, and the splash closes only after the window
		// is visible.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					MainApp inst = new MainApp();
					inst.setVisible(true);
               closeSplashScreen();
				}
				catch (Exception e)
				{
               logger.error("Exception in Ecatcher main loop : ", e);
               System.exit(1);
				}
			}
		});
	}

	public IModel getModel()
	{
		return controller.getModel();
	}

	public IController getController()
	{
		return controller;
	}
	
	/**
	 * Should be invoked once logged
	 */
	public void loggedIn()
	{
		// Account type 1 counts as pro here, as in isCreditLow.
		isPro = controller.getAccountType() == 1;

		// Any EcatcherFatalException or DisplayableException skips the remaining steps. If the
		// user info lookup fails, for example, the toolbar stays hidden and the actions stay
		// disabled.
		try
		{
			setTitle(Messages.getString("MainApp.Title") + " (" + (Version.getApplicationVersion() != null ? Version.getApplicationVersion() : "DEV !!") + ")");
			HelpFactory.createWebHtmlHelpInstance(isPro, Model.getConfig(),"biz.belralia.talk2m.ecatcherPro.Localization.webhelpTopics");    

         IUser userModel = controller.getModel().getUserModel();
			int userId = userModel.getCurrentUser();
			UserInfo info = userModel.getUserInfo(userId);
			AccountPublicInfo accountInfo = controller.getModel().getAccountModel().getAccountPublicInfo();
			String accountName = Messages.getFormatedMessage("MainApp.titlebar.accountinfo", accountInfo.getName(), accountInfo.getAccountRef());
			userAndNotificationBar.setUserLoggedIn(info.getUserName(), info.getFullName(), accountName, info.getAutoDisableDate());

			// The first credit refresh passes true, while later refreshes from creditListener pass
			// false.
			updateCredit(true);
			controller.getModel().getAccountModel().addPropertyChangeListener(creditListener);
         // The listener ignores the event's contents and re-reads the current status from the
         // connection controller.
         controller.getConnectionController().addPropertyChangeListener(evt -> statusBarPanel.onConnectionStatusChanged(controller.getConnectionController().getConnectionStatus()));

			// enableAction enables userAction unconditionally, so the permission check on the next
			// line must come after it to have the final say.
			enableAction(isPro);
			userAction.setEnabled(controller.getModel().getPermissionManager().isUserManagementAllowed(userId));
         leftMenuToolbar.setVisible(true);
         // Only pro accounts get the notification icon and may close the advertising panel.
         advPanel.getNotificationIcon().setVisible(isPro);
         advPanel.allowClose(isPro);
			try
			{
				// The advertising panel is shown only when loading succeeded and the account is
				// not pro. A failure to start loading is logged, and the notification step still
				// runs.
				controller.loadAdvertising(advPanel.getUrl(), advPanel, (result, exception) -> {
					// If the operation succeeded, the advertising is displayed
					if (result && !isPro)
					{
						advPanel.showAdvertisingPanelIfneeded();
					}
				});
			}
			catch (Exception e)
			{
				logger.error("Cannot load adv : ", e);
			}

			// Load and display Notification
			controller.displayNotification();
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			logger.error("Cannot loggedIn : ", e);
		}
	}

	/**
	 * Change the credit value displayed.
	 */
	private void updateCredit(boolean displayWarningDialog)
	{
		// Display current credit
		controller.getCredit((result, exception) -> {
			// Runs asynchronously when the controller delivers the credit. A NaN credit, or one
			// whose integer part is 15 (so 15.7 but not 14.9), clears the text. Otherwise the text
			// is the localized label followed by the amount formatted in its currency.
			if ((Double.isNaN(result.credit)) || (Double.valueOf(result.credit).intValue() == 15))
			{
				statusBarPanel.setCreditText(null);
			}
			else
			{
            statusBarPanel.setCreditText(Messages.getString("MainApp.Credit") + TextUtils.formatCurrency(result.credit, result.currency));
			}
		});
	}

	/**
	 * Disable all components.
	 */
	public void disableAction(boolean isPro)
	{
      // Every toolbar action is disabled. The pool and group buttons stay visible only for pro,
      // and the fleet button is hidden. The settings action is not touched.
      deviceAction.setEnabled(false);
		userAction.setEnabled(false);
      poolTool.setVisible(isPro);
		poolAction.setEnabled(false);
      groupTool.setVisible(isPro);
      groupAction.setEnabled(false);
		accountAction.setEnabled(false);
      fleetTool.setVisible(false);
		fleetAction.setEnabled(false);
	}

	/**
	 * Enable Allowed componenents depending on License and Applications rights.
	 * 
	 * @param isPro Whether the account is a Pro account.
	 */
	private void enableAction(boolean isPro)
	{
      // Device, user, pool, group and account actions are enabled, and pool and group are visible
      // only for pro.
      deviceAction.setEnabled(true);
		userAction.setEnabled(true);
      poolTool.setVisible(isPro);
		poolAction.setEnabled(true);
      groupTool.setVisible(isPro);
      groupAction.setEnabled(true);
		accountAction.setEnabled(true);

      IUser userModel = controller.getModel().getUserModel();
		boolean isFleetAdmin = false;
		try
		{
			int userId = userModel.getCurrentUser();
			// The non-short-circuit & queries the fleet permission even when the account is not
			// pro. If the lookup throws, isFleetAdmin stays false.
			isFleetAdmin = isPro & controller.getModel().getPermissionManager().isFleetManagementAllowed(userId);
      }
      catch (EcatcherFatalException | DisplayableException e)
      {
         logger.error(e);
      }
      // The fleet button appears only when the account is pro, the user has fleet permission, and
      // the fleet feature switch is on.
      fleetTool.setVisible(isPro && isFleetAdmin && getModel().getFeatureSwitches().isDisplayFleetManagement());
      fleetAction.setEnabled(isPro && isFleetAdmin && getModel().getFeatureSwitches().isDisplayFleetManagement());
	}

	public void showDialog(String string)
	{
		// Modal information dialog centered on the main frame.
		JOptionPane.showMessageDialog(this, string, Messages.getString("MainApp.Notification"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Displays a warning if Ecatcher Free is still installed.
	 * @return true if the user chose not to display the warning again.
	 */
	public boolean displayFreeRunningWarning() 
	{
		Object [] options = {
				Messages.getString("FreeWarning.DontDisplay"), 
				Messages.getString("CommonText.OK")
		};
		
		// Option 0 is the "don't display" button and option 1 (OK) is the default. Closing the
		// dialog returns -1, which counts as false.
		int result = JOptionPane.showOptionDialog(this, 
				Messages.getString("FreeWarning.Text"), 
				Messages.getString("FreeWarning.Title"), 
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		return result == 0 ? true : false;
		
	}
	
   public JProgressBar getStatusProgressBar()
   {
      return statusBarPanel.getStatusProgressBar();
   }

   public JLabel getStatusLabel()
	{
		return statusBarPanel.getStatusLabel();
	}

	/**
	 * Close and end execution of the application.
	 */
	public void close()
	{
      // Only disposes the frame. Whether the JVM then stops depends on other live windows and
      // non-daemon threads.
      dispose();
	}

	/**
	 * Reset the GUI to Lock in on login , for example when logout command is used.
	 */
	public void resetGuiForLogin()
	{
		// Reverses the visible state set by loggedIn. disableAction(false) also hides the pool and
		// group buttons, and the user bar is cleared with empty strings.
		advPanel.hideAdvertisingPanel();
		leftMenuToolbar.setVisible(false);
		advPanel.getNotificationIcon().setVisible(false);
		disableAction(false);
      statusBarPanel.setCreditText(null);
      userAndNotificationBar.setUserLoggedIn("", "", "", null);
	}

    public VpnConnectionStatusPanel getVpnConnectionStatusPanel() {
		return vpnConnectionStatusPanel;
	}

	public static boolean isCreditLow(IController aController, Double aCreditValue)
   {
      // A null credit never counts as low.
      if (aCreditValue == null)
         return false;

      double creditThreshold;
      // Account type 1 uses the "Credit.Pro" threshold (default 200), and every other type uses
      // "Credit.Go" (default 15). The test is strictly less than: for pro, 199.99 is low and 200
      // is not.
      if (aController.getAccountType() == 1)
      {
         creditThreshold = Model.getConfig().getDouble("Credit.Pro", 200.0);
      }
      else
      {
         creditThreshold = Model.getConfig().getDouble("Credit.Go", 15.0);
      }

      return aCreditValue < creditThreshold;
   }

   private static void closeSplashScreen() 
   {
      // getSplashScreen returns null when no splash was configured or it has already been closed,
      // so the null case is only logged.
      SplashScreen splash = SplashScreen.getSplashScreen();
      if (splash == null)
      {
         logger.debug("SplashScreen.getSplashScreen() returned null; Splashscreen is already closed.");
      }
      else
      {
         splash.close();
      }
   }
}
