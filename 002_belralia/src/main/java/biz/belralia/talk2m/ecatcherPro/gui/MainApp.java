/*
 * Builds and runs the application's main Swing window. main configures log4j, the look and feel
 * and a single-instance lock, then constructs the frame on the event thread. The constructor lays
 * out a card panel whose pages are registered with a Navigator, a vertical toolbar of toggle
 * buttons bound to actions on the Controller, a top user bar, an advertising panel and a bottom
 * status bar, and finally asks the controller to log in. loggedIn fills the bars with user,
 * account and credit data and enables the actions; resetGuiForLogin and disableAction undo that.
 * The toolbar buttons and actions are fields shared by these methods, so initMenu must have run
 * before any of them.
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
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.Version;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.AccountDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.ActivityPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.contract.ContractDetailsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSetupPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.VpnConnectionStatusPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.GroupList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.group.UserGroupDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.CommonLoginPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.payments.CreditAndPaymentsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.prorequest.info.Talk2MProInfoPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.reports.ReportsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.ConnectionEditor;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.SettingsPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserList;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.TextUtils;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ecatcher.Handler;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.impl.Financial;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Top-level frame that owns every visible panel and hands user actions to the IController it
 * creates.
 */
public class MainApp extends JFrame {

	private static final Logger logger = Logger.getLogger(MainApp.class);

	/**
	 * Holds every page in a CardLayout; the Navigator is given this panel and switches which page
	 * is shown.
	 */
	private JPanel card;
	private Advertising advPanel;

	/**
	 * The five toolbar buttons are created in initMenu and stay null until then; they form one
	 * ButtonGroup, so at most one is selected.
	 */
	private JToggleButton poolTool;
	private JToggleButton groupTool;
	private JToggleButton accountTool;
	private JToggleButton userTool;
	private JToggleButton deviceTool;
	private JToolBar jToolBar2;
	private BottomStatusBar statusBarPanel;
	private IController controller;

	private Navigator nav;
	/**
	 * Account type 1 counts as the pro case; false until the first call to loggedIn.
	 */
	private boolean isPro;
	/**
	 * Each button is built from its action, so enabling or disabling an action also enables or
	 * disables its button.
	 */
	private MainActions.DeviceAction deviceAction;
	private MainActions.UserAction userAction;
	private MainActions.PoolAction poolAction;
	private MainActions.GroupAction groupAction;
	private MainActions.AccountAction accountAction;

	private UserAndNotificationBar userAndNotificationBar;
	private VpnConnectionStatusPanel vpnConnectionStatusPanel;

	// Refreshes the displayed credit whenever the account model changes
	private Observer creditObserver = new Observer() {
		// Runs when the account model notifies its observers; loggedIn registers this observer.
		public void update(Observable o, Object arg) {
			updateCredit(false);
		}
	};

	/**
	 * Transparent panel in the last toolbar row that takes all extra height, so the buttons stay
	 * packed at the top.
	 */
	private JPanel filler;

	/**
	 * Step order matters: the language is set before any page builds its texts, the controller
	 * exists before initMenu hands it to each action, initMenu fills the button fields before the
	 * navigator receives them, and the status bar exists before displayHostName writes to it.
	 * Login starts only at the very end, once the window is sized.
	 */
	public MainApp() throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException,
			EcatcherFatalException, DisplayableException {
		logger.trace("-->Main");
		// The window's close button does nothing by itself; the frame is disposed through close().
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Use the eCatcher language (not the desktop one) for the default locale and dialogs
		setDefaultLanguage();

		Handler.install();

		// Help is first built for the pro case; loggedIn rebuilds it with the account's real type.
		HelpFactory.createWebHtmlHelpInstance(true, Model.getConfig(),
				"biz.belralia.talk2m.ecatcherPro.Localization.webhelpTopics");

		// When no application version is known, the title shows a development marker in its place.
		setTitle(Messages.getString("MainApp.Title") + " (" //$NON-NLS-1$ //$NON-NLS-2$
				+ (Version.getApplicationVersion() != null ? Version.getApplicationVersion() : "DEV !!") + ")"); //$NON-NLS-1$//$NON-NLS-2$
		setIconImage(ImageLoader.getIconImage(Icons.getFile("main")).getImage()); //$NON-NLS-1$
		addFocusListener();

		setResizable(true);

		JPanel mainPanel = new JPanel(new BorderLayout());
		getContentPane().add(mainPanel);
		JPanel main2Panel = new JPanel(new BorderLayout());
		mainPanel.add(main2Panel, BorderLayout.CENTER);

		card = new JPanel(new CardLayout());
		main2Panel.add(card, BorderLayout.CENTER);
		card.setBorder(UIManager.getBorder("Main.Card.border")); //$NON-NLS-1$

		vpnConnectionStatusPanel = new VpnConnectionStatusPanel();

		// The login page receives this frame so it can reach the controller and the status
		// widgets.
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
		nav.add(new SettingsPage());
		nav.add(new ActivityPage());
		nav.add(new Talk2MProInfoPage());
		nav.add(new ContractDetailsPage());
		nav.add(new CreditAndPaymentsPage());
		nav.add(new ReportsPage());

		ConnectionEditor.reencodeProxyPassword();
		// The controller gets the frame and the navigator; every toolbar action below takes this
		// controller, so it must be created first.
		controller = new Controller(this, nav);

		advPanel = new Advertising(Model.getConfig());

		initMenu(mainPanel);

		// Buttons are handed over in toolbar order: device, user, pool, group, account.
		nav.setLeftMenuButton(new JToggleButton[] { deviceTool, userTool, poolTool, groupTool, accountTool });

		main2Panel.add(advPanel, BorderLayout.SOUTH);

		// The status bar shows the advertising panel's notification icon, so advPanel has to be
		// created first.
		statusBarPanel = new BottomStatusBar(advPanel.getNotificationIcon());
		mainPanel.add(statusBarPanel, BorderLayout.SOUTH);

		displayHostName(Controller.getVpnSettingsServerName());

		userAndNotificationBar = new UserAndNotificationBar(new MainActions.HelpAction(controller));
		vpnConnectionStatusPanel.setDisconnectAction(controller.getDisconnectAction());

		userAndNotificationBar.addLogoutListener(controller.getLogoutListener());
		userAndNotificationBar.addDownloadVersionListener(controller.getDownloadnewversionListener());
		userAndNotificationBar.addHideVersionListener(controller.getHideVersionListener());
		userAndNotificationBar.setChangeLanguageListener(controller.getChangeLanguageListener());
		userAndNotificationBar.setClickUserListener(controller.getClickCurrentUserListener());
		userAndNotificationBar.setClickAccountListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controller.viewAccountPage();
			}
		});
		main2Panel.add(userAndNotificationBar, BorderLayout.NORTH);

		// back button. Alt-Left in the window goes back.
		mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "navigate-back"); //$NON-NLS-1$
		// Bound under WHEN_IN_FOCUSED_WINDOW, so Alt-Left works whichever component of the window
		// has focus.
		mainPanel.getActionMap().put("navigate-back", new AbstractAction() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				controller.back();
			}
		});

		// tooltip delay
		ToolTipManager.sharedInstance().setEnabled(true);
		// Tooltips appear after 1 s of hovering and disappear after 5 s.
		ToolTipManager.sharedInstance().setInitialDelay(1000);// time in ms
		ToolTipManager.sharedInstance().setDismissDelay(5000);// time in ms

		controller.cleanOldStuff();
		controller.checkPrerequisite();
		controller.checkPrerequisite();

		/*
		 * Set minimum and preferred size of the content pane
		 */
		getContentPane().setMinimumSize(new Dimension(870, 590));
		// These sizes are at 100 % scale; only the preferred size is rescaled below, the minimum
		// stays 870 x 590.
		getContentPane().setPreferredSize(new Dimension(1080, 650));

		pack();
		setMinimumSize(getContentPane().getMinimumSize());

		/*
		 * The preferred size of the main frame is the preferred size of the content
		 * pane (after pack()) multiplied by the rescale factor
		 */
		double rescaleFactor = UIManager.getInt("rescalePercent") / 100.; //$NON-NLS-1$
		// Uses the content pane's preferred size after the first pack. Example: rescalePercent 125
		// gives factor 1.25, so 1080 x 650 becomes 1350 x 812 (812.5 cut down by the int cast).
		Dimension preferredSize = getContentPane().getPreferredSize();
		setPreferredSize(new Dimension((int) (preferredSize.width * rescaleFactor),
				(int) (preferredSize.height * rescaleFactor)));

		setLocationRelativeTo(null);

		invalidate();
		// The second pack applies the rescaled preferred size to the frame.
		pack();

		Configuration config = Model.getConfig();
		// The user's answer is saved at once, so choosing "don't display" hides the warning on
		// every later start.
		if (Controller.isFreeIsRunning()) {
			if (!config.getBoolean("DoNotDisplayFreeRunningWarning", false)) { //$NON-NLS-1$
				boolean donotDisplayAgain = displayFreeRunningWarning();
				config.setProperty("DoNotDisplayFreeRunningWarning", donotDisplayAgain); //$NON-NLS-1$
				Model.saveConfig();
			}
			logger.info("Ecatcher Free seems to be installed."); //$NON-NLS-1$
		}
		// The version check runs before the login request, and the login request is the
		// constructor's last step.
		controller.checkNewVersion(userAndNotificationBar);
		controller.doLogin(false);

		logger.trace("<--Main"); //$NON-NLS-1$
	}

	/**
	 * Keeps the desktop country and swaps in the configured language, e.g. desktop fr_BE with
	 * language "de" gives de_BE. Only the DISPLAY category changes, so number and date formats
	 * still follow the desktop FORMAT locale.
	 */
	public void setDefaultLanguage() {

		Locale current = Locale.getDefault(Locale.Category.DISPLAY);
		Locale defaultLocale = new Locale(Controller.getLanguage(), current.getCountry());

		logger.debug("Set default language Locale.setDefault, Category.DISPLAY -> " + Controller.getLanguage() + ", " //$NON-NLS-1$ //$NON-NLS-2$
				+ current.getCountry());
		Locale.setDefault(Locale.Category.DISPLAY, defaultLocale);
		JOptionPane.setDefaultLocale(defaultLocale);

	}

	/**
	 * The listener is registered on the global focus manager, so it applies to text fields in
	 * every window of the application, not only this frame.
	 */
	private void addFocusListener() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() { //$NON-NLS-1$
					public void propertyChange(PropertyChangeEvent e) {
						if (e.getOldValue() instanceof JTextField) {
							JTextField oldTextField = (JTextField) e.getOldValue();
							if (oldTextField.isEditable()) {
								// Collapsing the selection to 0..0 clears the highlight left
								// behind in the field that lost focus; fields that are not
								// editable keep their selection.
								oldTextField.setSelectionStart(0);
								oldTextField.setSelectionEnd(0);
							}
						}
						if (e.getNewValue() instanceof JTextField) {
							JTextField textField = (JTextField) e.getNewValue();
							if (textField.isEditable()) {
								// Selecting all text on focus lets typing replace the whole value
								// of an editable field.
								textField.selectAll();
							}
						}
					}
				});
	}

	/**
	 * The action supplies the text, icon and enabled state; only the disabled icon is set here.
	 * Buttons are not focusable, so clicking one does not take focus from a text field, and the
	 * text is centred under the icon with 3 px of extra top padding.
	 */
	JToggleButton createToolbarButton(Action action, Icon disabled, Font menuItemFont) {
		JToggleButton button = new JToggleButton(action);
		button.setDisabledIcon(disabled);
		button.setFocusable(false);
		button.setOpaque(false);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setFont(menuItemFont);
		button.setBorder(BorderFactory.createCompoundBorder(button.getBorder(), BorderFactory.createEmptyBorder(3, 0, 0, 0)));
		return button;

	}

	/**
	 * Lays the buttons out in one GridBag column, rows 0 to 4, with the filler in row 5 carrying
	 * all vertical weight. The font is 11 points times the rescale factor, e.g. 13.75 at 125 %.
	 */
	private void initMenu(JPanel mainPanel) {
		logger.trace("-->InitMenu"); //$NON-NLS-1$

		Font defaultFont = UIManager.getDefaults().getFont("Label.font"); //$NON-NLS-1$
		double rescaleFactor = UIManager.getInt("rescalePercent") / 100.; //$NON-NLS-1$
		Font menuItemFont = defaultFont.deriveFont((float) (11 * rescaleFactor));

		jToolBar2 = new JToolBar();
		mainPanel.add(jToolBar2, BorderLayout.WEST);
		ButtonGroup bg = new ButtonGroup();

		jToolBar2.setLayout(new GridBagLayout());
		jToolBar2.setBackground(UIManager.getColor("main.menu.background")); //$NON-NLS-1$
		jToolBar2.setFloatable(false);
		jToolBar2.setRollover(true);
		jToolBar2.setOrientation(javax.swing.SwingConstants.VERTICAL);
		jToolBar2.setFont(menuItemFont);
		jToolBar2.setBorder(UIManager.getBorder("main.menu.border")); //$NON-NLS-1$

		deviceAction = new MainActions.DeviceAction(controller);
		deviceTool = createToolbarButton(deviceAction, ImageLoader.getIconImage(Icons.getFile("device_disabled")), //$NON-NLS-1$
				menuItemFont);
		int space = 3;
		// Only the first button gets a 2 px top inset; every button has 3 px of space left and
		// right.
		jToolBar2.add(deviceTool, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setInsets(2, space, 0, space));
		bg.add(deviceTool);

		userAction = new MainActions.UserAction(controller);
		userTool = createToolbarButton(userAction, ImageLoader.getIconImage(Icons.getFile("user_disabled")), //$NON-NLS-1$
				menuItemFont);
		jToolBar2.add(userTool, new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setInsets(0, space, 0, space));
		bg.add(userTool);

		poolAction = new MainActions.PoolAction(controller);
		poolTool = createToolbarButton(poolAction, ImageLoader.getIconImage(Icons.getFile("pool_disabled")), //$NON-NLS-1$
				menuItemFont);
		jToolBar2.add(poolTool, new GBC(0, 2).setAnchor(GridBagConstraints.CENTER).setInsets(0, space, 0, space));
		bg.add(poolTool);

		groupAction = new MainActions.GroupAction(controller);
		groupTool = createToolbarButton(groupAction, ImageLoader.getIconImage(Icons.getFile("group_disabled")), //$NON-NLS-1$
				menuItemFont);
		jToolBar2.add(groupTool, new GBC(0, 3).setAnchor(GridBagConstraints.CENTER).setInsets(0, space, 0, space));
		bg.add(groupTool);

		accountAction = new MainActions.AccountAction(controller);
		accountTool = createToolbarButton(accountAction, ImageLoader.getIconImage(Icons.getFile("account_disabled")), //$NON-NLS-1$
				menuItemFont);
		jToolBar2.add(accountTool, new GBC(0, 4).setAnchor(GridBagConstraints.CENTER).setInsets(0, space, 0, space));
		bg.add(accountTool);

		filler = new JPanel();
		filler.setOpaque(false);
		jToolBar2.add(filler, new GBC(0, 5).setFill(GridBagConstraints.VERTICAL).setWeight(0, 1));

		// getComponents includes the filler, so all six children receive the width of the widest
		// one.
		equalizePreferedWidth(Arrays.asList(jToolBar2.getComponents()));
		logger.trace("<--InitMenu"); //$NON-NLS-1$
	}

	/**
	 * Two passes: find the largest preferred width, then give it to every component while keeping
	 * each one's own height. Example: widths 60, 72 and 55 all become 72. An empty list changes
	 * nothing.
	 */
	public static void equalizePreferedWidth(List<? extends Component> aComponents) {
		double targetwidth = 0;
		for (Component comp : aComponents) {
			Dimension compSize = comp.getPreferredSize();
			targetwidth = Math.max(targetwidth, compSize.getWidth());
		}

		setPreferedWidth(aComponents, targetwidth);
	}

	/**
	 * The minimum width is set as well, so the layout cannot shrink a component below the common
	 * width; fractional widths are truncated by the int cast.
	 */
	private static void setPreferedWidth(List<? extends Component> aComponents, double aWidth) {
		Iterator<? extends Component> compsIter;
		for (compsIter = aComponents.iterator(); compsIter.hasNext();) {
			Component comp = compsIter.next();
			comp.setPreferredSize(new Dimension((int) aWidth, comp.getPreferredSize().height));
			comp.setMinimumSize(new Dimension((int) aWidth, comp.getMinimumSize().height));
		}

	}

	/**
	 * Logging is read from log.xml in the working directory before anything else logs, and the
	 * look and feel is set before any component is created.
	 */
	public static void main(String[] args) {

		String logConfigFile = System.getProperty("user.dir") + File.separator + "log.xml"; //$NON-NLS-1$ //$NON-NLS-2$
		DOMConfigurator.configure(logConfigFile);

		// silence the HTTP client logging
		Logger.getLogger("org.apache.http").setLevel(Level.OFF); //$NON-NLS-1$

		// True only when the first argument contains "allowselfsigned" in any case, e.g.
		// "-AllowSelfSigned"; later arguments are not inspected.
		System.setProperty("allowSelfSigned", //$NON-NLS-1$
				Boolean.toString((args.length > 0) && (args[0].toLowerCase().contains("allowselfsigned")))); //$NON-NLS-1$

		try {
			// If this fails, the error is logged and start-up continues with the look and feel
			// already in place.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); //$NON-NLS-1$
		} catch (Exception e) {
			logger.error("cannot set Lokk and feel : " + e.getMessage()); //$NON-NLS-1$
		}

		CustomLookAndFeel.installColors();

		// only one instance unless allowMultiInstances is set to true
		if ((System.getProperty("allowMultiInstances") == null) //$NON-NLS-1$
				|| (!System.getProperty("allowMultiInstances").equalsIgnoreCase(Boolean.toString(true)))) { //$NON-NLS-1$

			// When the lock reports another active instance, an error dialog appears and main
			// returns without building a window.
			JustOneLock oneApplicationLock = new JustOneLock(".talk2M/eCatcher"); //$NON-NLS-1$
			if (oneApplicationLock.isAppActive()) {
				JOptionPane.showMessageDialog(null, Messages.getString("MainApp.AlreadyRunning"), //$NON-NLS-1$
						Messages.getString("MainApp.Notification"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return;
			}
		}

		logger.info("Starting eCatcher rev : " + Version.getApplicationVersion() + " ..."); //$NON-NLS-1$ //$NON-NLS-2$

		// The frame is built on the Swing event thread; any exception from the constructor is
		// logged and ends the process with status 1.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					MainApp inst = new MainApp();
					inst.setVisible(true);
				} catch (Exception e) {
					logger.error("Exception in eCatcher main loop : ", e); //$NON-NLS-1$
					System.exit(1);
				}
			}
		});
	}

	public IModel getModel() {
		return controller.getModel();
	}

	public IController getController() {
		return controller;
	}

	/**
	 * Steps run in order: rebuild help for the account type, fill the user bar, show the credit
	 * and watch the account model for changes, hook the VPN status into the status bar, enable the
	 * actions, then load advertising and notifications. An EcatcherFatalException or
	 * DisplayableException is only logged and skips the steps after it.
	 */
	public void loggedIn() {
		isPro = (controller.getAccountType() == 1);
		try {

			setTitle(Messages.getString("MainApp.Title") + " (" //$NON-NLS-1$ //$NON-NLS-2$
					+ (Version.getApplicationVersion() != null ? Version.getApplicationVersion() : "DEV !!") + ")"); //$NON-NLS-1$//$NON-NLS-2$

			HelpFactory.createWebHtmlHelpInstance(isPro, Model.getConfig(),
					"biz.belralia.talk2m.ecatcherPro.Localization.webhelpTopics"); //$NON-NLS-1$

			IUser userModel = controller.getModel().getUserModel();
			int userId = userModel.getCurrentUser();

			UserInfo info = userModel.getUserInfo(userId);

			AccountPublicInfo accountInfo = controller.getModel().getAccountModel().getAccountPublicInfo();

			String accountName = Messages.getFormatedMessage("MainApp.titlebar.accountinfo", //$NON-NLS-1$
					accountInfo.getName(), accountInfo.getAccountRef());

			// The account label is a formatted message combining the account name and its
			// reference.
			userAndNotificationBar.setUserLoggedIn(info.getUserName(), info.getFullName(), accountName);

			updateCredit(true);
			controller.getModel().getAccountModel().addObserver(creditObserver);

			OpenVpnManager.addStatusListener(statusBarPanel.new openVpnManagerStatusListeners());

			enableAction(isPro);
			// Overrides the enabled state that enableAction set with the user-management permission.
			userAction.setEnabled(PermissionManager.instance(controller.getModel()).isUserManagementAllowed(userId));
			// Advertising errors are caught here on their own so they do not stop the notification
			// step that follows.
			try {
				controller.loadAdvertising(advPanel.getUrl(), advPanel);
			} catch (Exception e) {
				logger.error("Cannot load adv : ", e); //$NON-NLS-1$
			}
			// Only non-pro accounts are shown the advertising panel.
			if (!isPro) {
				advPanel.showAdvertisingPanelIfneeded();
			}

			controller.displayNotification();
		} catch (EcatcherFatalException e) {
			logger.error("Cannot loggedIn : ", e); //$NON-NLS-1$
		} catch (DisplayableException e) {
			logger.error("Cannot loggedIn : ", e); //$NON-NLS-1$
		}
	}

	/**
	 * The credit is fetched asynchronously and the status bar is updated in the callback. A NaN
	 * credit clears the credit text; otherwise the text is the localized "Credit" label followed
	 * by the amount formatted in its currency.
	 */
	private void updateCredit(boolean displayWarningDialog) {
		controller.getCredit(new DoneListener<Financial.CreditInfo>() {

			public void done(Financial.CreditInfo result, Exception exception) {
				if (Double.isNaN(result.credit)) {
					statusBarPanel.setCreditText(null);
					return;
				} else {
					statusBarPanel.setCreditText(Messages.getString("MainApp.Credit") + //$NON-NLS-1$
							TextUtils.formatCurrency(result.credit, result.currency));
				}

			}
		});
	}

	/**
	 * Disables all five actions; the pool and group buttons are visible only when isPro is true.
	 */
	public void disableAction(boolean isPro) {

		deviceAction.setEnabled(false);
		userAction.setEnabled(false);
		poolTool.setVisible(isPro);
		poolAction.setEnabled(false);
		groupTool.setVisible(isPro);
		groupAction.setEnabled(false);
		accountAction.setEnabled(false);
	}

	/**
	 * Mirror of disableAction: enables all five actions, with the same visibility rule for pool
	 * and group.
	 */
	private void enableAction(boolean isPro) {

		deviceAction.setEnabled(true);
		userAction.setEnabled(true);
		poolTool.setVisible(isPro);
		poolAction.setEnabled(true);
		groupTool.setVisible(isPro);
		groupAction.setEnabled(true);
		accountAction.setEnabled(true);
	}

	public void showDialog(String string) {
		JOptionPane.showMessageDialog(this, string, Messages.getString("MainApp.Notification"), //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Option 0 is "don't display", option 1 is OK and the default. Only a press of option 0
	 * returns true; closing the dialog returns -1, which gives false, so the warning shows again
	 * on the next start.
	 */
	public boolean displayFreeRunningWarning() {

		// Custom button text
		Object[] options = { Messages.getString("FreeWarning.DontDisplay"), Messages.getString("CommonText.OK") }; //$NON-NLS-1$ //$NON-NLS-2$

		int result = JOptionPane.showOptionDialog(this, Messages.getString("FreeWarning.Text"), //$NON-NLS-1$
				Messages.getString("FreeWarning.Title"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
				JOptionPane.WARNING_MESSAGE, null, options, options[1]);

		return result == 0;
	}

	public JProgressBar getStatusProgressBar() {
		return statusBarPanel.getStatusProgressBar();
	}

	public JLabel getStatusLabel() {
		return statusBarPanel.getStatusLabel();
	}

	public void close() {
		dispose();
	}

	/**
	 * Brings the window back to its logged-out look: no advertising, all actions disabled, pool
	 * and group hidden, no credit and an empty user bar.
	 */
	public void resetGuiForLogin() {
		advPanel.hideAdvertisingPanel();
		disableAction(false);
		statusBarPanel.setCreditText(null);
		userAndNotificationBar.setUserLoggedIn("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	}

	public VpnConnectionStatusPanel getVpnConnectionStatusPanel() {
		return vpnConnectionStatusPanel;
	}

	/**
	 * The comparison ignores case; the one hard-coded server name shows as blank, and any other
	 * name is shown in the status bar.
	 */
	public void displayHostName(String serverName) {
		if (!serverName.equalsIgnoreCase("as.pro.talk2m.com")) { //$NON-NLS-1$
			statusBarPanel.setAsHostnameText(serverName);
		} else {
			statusBarPanel.setAsHostnameText(""); //$NON-NLS-1$
		}
	}

	/**
	 * A null credit is never low, and the account type is only queried when a credit is given.
	 * Type 1 uses "Credit.Pro" (default 200), other types use "Credit.Go" (default 15). The test
	 * is strict, so with the default of 15 a credit of 15 is not low and 14.99 is.
	 */
	public static boolean isCreditLow(IController aController, Double aCredit) {
		if (aCredit == null) {
			return false;
		}
		double creditThreshold;
		if (aController.getAccountType() == 1) {
			creditThreshold = Model.getConfig().getDouble("Credit.Pro", 200); //$NON-NLS-1$
		} else {
			creditThreshold = Model.getConfig().getDouble("Credit.Go", 15); //$NON-NLS-1$
		}
		return (aCredit < creditThreshold);
	}
}
