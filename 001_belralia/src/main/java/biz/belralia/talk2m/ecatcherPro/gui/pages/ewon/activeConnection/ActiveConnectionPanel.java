/*
 * Shows the device the user is connected to. It holds a tree grid of the device with its gateways,
 * services and LAN devices, a disconnect button, an auto-reconnect toggle saved in the
 * configuration, a logbook, and a line naming other users on the same device with a link to
 * disconnect them. displayConnectedInfo is the entry point. It rebuilds the tree only when the
 * device id changes, and otherwise only refreshes the user line and, while navigated in, the
 * logbook. refreshConnectedUsers stores the user collection and model that disconnectuser later
 * uses, so it must run before disconnectuser does anything.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.BasicTreeGrid;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.LogbookPanel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UsbDevice;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;

public class ActiveConnectionPanel extends JPanel {
	
	
	
	private static final Logger              logger                      = LogManager.getLogger(ActiveConnectionPanel.class);

	/**
	 * These wrapper panels are named directly by ActiveConnectionLayout, so the constructor
	 * creates them before it installs that layout.
	 */
	private JPanel                           disconnectButtonPanel;
	private JPanel                           autoreconnectPanel;

	private JButton                          disconnectButton;
	private JLabel                           connectedToLabel;
	private JSelectableLabel userConnected = new JSelectableLabel(); 
	/**
	 * Icon whose tooltip lists every connected user; it is made visible only when the list on the
	 * label has been cut short.
	 */
	private JIconToolTip userConnectedToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
	private JActionLinkLabel disconnectUserButton;
	private Action disconnectAction;

	private JPanel userConnectedPanel;
	private BasicTreeGrid                    lanDevicesPanel;

	/**
	 * Id of the device the tree was last built for. It is null before the first display and after
	 * clear(), and isCurrentlyDisplayed compares against it to skip a rebuild.
	 */
	private Integer displayedDevId;
	private JToggleButton autoReconnection;

	private ImageIcon                        autoReconnect               = ImageLoader
			.getIconImage(Icons.getFile("Autoreconnect"));
	private ImageIcon                        nonAutoReconnect            = ImageLoader
			.getIconImage(Icons.getFile("Nonautoreconnect"));

	/**
	 * Last collection given to refreshConnectedUsers; disconnectuser walks it to find users to
	 * disconnect.
	 */
	private Collection<UserData>       connectedUserDatas;

	/**
	 * Replaced on every displayConnectedInfo or refreshConnectedUsers call; while null,
	 * disconnectuser does nothing.
	 */
	private IModel model;

	private ActiveConnectionTreeModel treeModel = new ActiveConnectionTreeModel();
	/**
	 * Kept in a field so refreshConnectedUsers can pass connected users to it. It is assigned
	 * inside getLanDevicesPanel, which the constructor calls.
	 */
	private UsbGatewayCellBuilder            usbGatewayCellBuilder;
	private LogbookPanel logbookPanel;
	/**
	 * Set by navigateIn and cleared by navigateOut. It only controls reloading the logbook when
	 * the same device is shown again; a newly shown device always loads its logbook.
	 */
	private boolean logbookUpdatable;

	public ActiveConnectionPanel() {
		setOpaque(false);
		add(getConnectedToLabel());


		add(getLanDevicesPanel());
		
		disconnectButtonPanel = new JPanel();
		disconnectButtonPanel.setOpaque(false);
		disconnectButton = new JButton();
		disconnectButton.setName("DisconnectButton");
		disconnectButton.setIcon(ImageLoader.getIconImage(Icons.getFile("disconnectBtn")));
		disconnectButton.setIconTextGap(15);
		disconnectButton.setMargin(new Insets(5, 5, 5, 10));
		disconnectButtonPanel.add(disconnectButton);
		
		add(disconnectButtonPanel);
		
		autoreconnectPanel = new JPanel();
		autoreconnectPanel.setOpaque(false);
		
		autoReconnection = new JToggleButton();
		autoReconnection.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		autoReconnection.setIcon(nonAutoReconnect);
		autoReconnection.setPressedIcon(autoReconnect);
		autoReconnection.setSelectedIcon(autoReconnect);
		autoReconnection.setContentAreaFilled(false);
		autoReconnection.setBorderPainted(false);
		autoReconnection.setFocusPainted(false);
		autoReconnection.setPreferredSize(new Dimension(26, 26));
		// When the key is absent, this first call stores true and saves the configuration, so the
		// check on the next line and later reads find the key present.
		autoReconnection.setSelected(isAutoreconnection());
		if (isAutoreconnection()) {
			autoReconnection.setToolTipText(Messages.getString("ActiveConnectionPannel.tooltip.deactivate"));
		} else {
			autoReconnection.setToolTipText(Messages.getString("ActiveConnectionPannel.tooltip.activate"));
		}
		autoReconnection.setVisible(true);

		// The toggle has already flipped its selected state when the listener runs, so
		// setAutoreconnection reads the new state.
		autoReconnection.addActionListener(e -> setAutoreconnection());
		autoreconnectPanel.add(autoReconnection);
		
		add(autoreconnectPanel);

		logbookPanel = new LogbookPanel();
		
		add(logbookPanel);
		
		add(getUserConnectedPanel());
		// The layout is installed last because its constructor registers constraints for the
		// components added above, and those must exist first.
		setLayout(new ActiveConnectionLayout());
	}

	/**
	 * Caps only the height at 220 pixels and keeps the width from the superclass. A preferred
	 * height of 300 becomes 220, while 180 stays 180.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (dim.height > 220) {
			dim.height = 220;
		}
		return dim;
	}

	/**
	 * Constraints are registered once for fixed component instances, which is why the lazy getters
	 * must keep returning the same objects.
	 */
	class ActiveConnectionLayout extends GridBagLayout {
		public ActiveConnectionLayout() {

			setConstraints(getConnectedToLabel(), new GBC(0, 0).setAnchor(23).setInsets(5, 0, 1, 0).setSpan(1, 2));
			setConstraints(getLanDevicesPanel(), new GBC(1, 0).setAnchor(23).setSpan(1, 4).setFill(1).setWeight(1.0, 1.0).setInsets(20, 0, 1, 0));

			setConstraints(disconnectButtonPanel, new GBC(2, 0).setAnchor(24));
			setConstraints(logbookPanel, new GBC(2, 1).setAnchor(26).setSpan(1, 4).setFill(1).setInsets(5, 5, 0, 0));

			setConstraints(getUserConnectedPanel(), new GBC(0, 4).setAnchor(21).setInsets(2, 0, 1, 1).setSpan(2, 1));

			setConstraints(autoreconnectPanel, new GBC(0, 3).setAnchor(25));

		}
	}


	/**
	 * Created on first call and reused afterwards, so the layout and the panel refer to the same
	 * label.
	 */
	public Component getConnectedToLabel() {
		if (connectedToLabel == null) {
			connectedToLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("connectedTo")));
			connectedToLabel.setVerticalAlignment(SwingConstants.TOP);
		}
		return connectedToLabel;
	}

	/**
	 * One cell builder is registered per node class the tree model can hold, and the grid is then
	 * bound to the shared treeModel.
	 */
	public BasicTreeGrid getLanDevicesPanel() {
		if (lanDevicesPanel == null) {
			lanDevicesPanel = new BasicTreeGrid();
			lanDevicesPanel.setCellBuilder(SpacerNode.class, new SpacerCellBuilder());
			lanDevicesPanel.setCellBuilder(EWONRootNode.class, new EWONCellBuilder());
			lanDevicesPanel.setCellBuilder(InfoNode.class, new InfoCellBuilder());
			lanDevicesPanel.setCellBuilder(LanDeviceNode.class, new LanDeviceCellBuilder());
			usbGatewayCellBuilder=new UsbGatewayCellBuilder();
			lanDevicesPanel.setCellBuilder(UsbGatewayNode.class, usbGatewayCellBuilder);
			lanDevicesPanel.setCellBuilder(GatewayNode.class, new GatewayCellBuilder());
			lanDevicesPanel.setCellBuilder(GroupNode.class, new GroupEditCellBuilder());
			lanDevicesPanel.setModel(treeModel);
		}
		return lanDevicesPanel;
	}

	/**
	 * The disconnect link calls disconnectuser and then asks the controller to refresh the device
	 * list. If disconnectuser throws, the refresh is skipped and the error is only logged.
	 */
	private JPanel getUserConnectedPanel() {
		if (userConnectedPanel == null) {
			userConnectedPanel = new JPanel();
			userConnected.setForeground(UIManager.getColor("activeConnection.warning"));
			userConnectedPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
			userConnectedPanel.add(userConnected);
			userConnectedPanel.add(userConnectedToolTip);
			disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage(Icons.getFile("disconnectUserBtn")),
					SwingConstants.LEADING);
			disconnectUserButton.addActionListener(e -> {
                try {
                    disconnectuser();
					model.getController().refreshEwonList();
                } catch (EcatcherFatalException | DisplayableException e1) {
                    logger.error("Cannot disconnect users",e1);
                }
            });
			userConnectedPanel.add(disconnectUserButton);
		}
		return userConnectedPanel;
	}

	/**
	 * A missing key counts as enabled and is stored at once, so auto-reconnect defaults to on.
	 */
	private boolean isAutoreconnection() {
		Configuration config = Model.getConfig();
		if (!config.containsKey("Autoreconnect")) {
			config.setProperty("Autoreconnect", true);
			Model.saveConfig();
			return true;
		}
		return config.getBoolean("Autoreconnect");

	}

	/**
	 * Writes and saves only when the toggle differs from the stored value. It then re-reads the
	 * setting to choose the tooltip: enabled offers to deactivate, disabled offers to activate.
	 */
	private void setAutoreconnection() {
		boolean selected = autoReconnection.isSelected();
		Configuration config = Model.getConfig();
		// The key exists here because the constructor's isAutoreconnection call stores a default
		// when it is absent.
		if (selected != config.getBoolean("Autoreconnect")) {
			config.setProperty("Autoreconnect", selected);
			Model.saveConfig();
		}
		if (isAutoreconnection()) {
			autoReconnection.setToolTipText(Messages.getString("ActiveConnectionPannel.tooltip.deactivate"));
		} else {
			autoReconnection.setToolTipText(Messages.getString("ActiveConnectionPannel.tooltip.activate"));
		}
	}


	/**
	 * If the same device id is already shown, only the user line and, when logbookUpdatable is
	 * set, the logbook are refreshed, and the tree is left as it is. Otherwise the tree is cleared
	 * and rebuilt from the device, routing status, services and LAN devices.
	 */
	public void displayConnectedInfo(final DeviceData devInfo, final Collection<LanDeviceData> lanDevDatas,
			final Collection<DeviceServiceInfo> devServiceInfos, Collection<UserData> userInfos, ConnectionStatus connectionStatus, boolean isPro, final IModel model)
			throws MalformedURLException {
		// Stored before the early return so that later user disconnects use the latest model.
		this.model = model;
		if (isCurrentlyDisplayed(devInfo)) {
			refreshConnectedUsers(userInfos, model);
			if(logbookUpdatable){
				updateLogBook(devInfo, model);
			}
			return;
		}
		Collection<PredefinedPorts> predefinedPorts = PredefinedPorts.getPredefinedPort(model);
		if (model != null) {

			// Cleared first so that nodes from a previously shown device do not stay next to the
			// new ones.
			treeModel.clear();


			treeModel.setEWON(model, devInfo);

			// An empty routed list gives FAILED, even when no failures are reported. With routed
			// subnets {a, b} and no failed ones the result is SUCCESS. With routed {a, b} and
			// failed {c} it is PARTIAL.
			if(connectionStatus.getRoutedSubnets().isEmpty()){
				treeModel.setRouted(ActiveConnectionTreeModel.RoutingStatus.FAILED);
			}else if(connectionStatus.getFailedSubnets().isEmpty()){
				treeModel.setRouted(ActiveConnectionTreeModel.RoutingStatus.SUCCESS);
			}else{
				treeModel.setRouted(ActiveConnectionTreeModel.RoutingStatus.PARTIAL);
			}

			// Whether gateway and service rows appear is decided by the controller's isPro(), not
			// by the isPro argument.
			if (model.getController().isPro()) {
				// Each select returns a separate collection of the matches, so a service that
				// satisfies both predicates is added once as a gateway and once as a service.
				Collection<DeviceServiceInfo> gatewayInfos = CollectionUtils.select(devServiceInfos, serviceInfo -> PredefinedService.isGatewayServices(serviceInfo,model));
				for (DeviceServiceInfo deviceServiceInfo : gatewayInfos) {
					treeModel.addGateway(deviceServiceInfo);
				}

				Collection<DeviceServiceInfo> commonServiceInfos = CollectionUtils.select(devServiceInfos, serviceInfo -> PredefinedService.isCommonServices(serviceInfo,model));
				for (DeviceServiceInfo deviceServiceInfo : commonServiceInfos) {
					treeModel.addService(deviceServiceInfo);
				}
			}

			treeModel.setLanInfo(lanDevDatas, predefinedPorts, connectionStatus.getSingleIpRoutingErrors());

		}

		// The action is applied only on this rebuild path, so an action set later takes effect
		// when the next different device is displayed.
		if (disconnectAction != null) {
			disconnectButton.setAction(disconnectAction);

		}

		refreshConnectedUsers(userInfos, model);

		// Recording the id only after a full rebuild makes the next call for the same device take
		// the shortcut at the top.
		if (devInfo != null) {
			updateLogBook(devInfo, model);
			setCurrentlyDisplayed(devInfo);
		}
	}

	/**
	 * Logbook failures are logged, and the panel keeps whatever it showed before.
	 */
	private void updateLogBook(DeviceData devInfo, IModel        model2) {
		try {
			logbookPanel.setLogs(devInfo, model2);
		} catch (EcatcherFatalException | DisplayableException | XmlRpcException e) {
			logger.error("Error while updating the logbook (set logs)",e);
		}
	}

	private void setCurrentlyDisplayed(final DeviceData devInfo) {
		displayedDevId = devInfo.getId();
	}

	/**
	 * Integer.equals compares values, so ids 500 and 500 match even when they are different
	 * Integer objects.
	 */
	private boolean isCurrentlyDisplayed(final DeviceData devInfo) {
		return displayedDevId != null && displayedDevId.equals(devInfo.getId());
	}

	/**
	 * Builds the set of other users' names and picks a display by count: zero hides the user
	 * panel, one shows a single-user message, and more shows a shortened list. The link is then
	 * shown only if the current user may manage at least one connected user.
	 */
	protected void refreshConnectedUsers(Collection<UserData> userDatas, IModel model) {
		this.connectedUserDatas = userDatas;
		this.model = model;
		usbGatewayCellBuilder.setConnectedUsers(model, userDatas);
		// The set is sorted with the natural ignore-case comparator, so two users whose display
		// names compare equal under it show up once.
		final Set<String> connectedUsers = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
		for (final UserData userData : userDatas) {
			if (userData == null) {
				// A null entry adds the unknown-user text; several null entries still give one
				// line, because the set keeps one copy.
				connectedUsers.add(Messages.getString("CommonText.Unknown.User"));
			} else {
				try {
					// The current user is left out. With a null model no named user is added, so
					// only the unknown-user placeholder can appear.
					if (model != null && userData.getId().intValue() != model.getUserModel().getCurrentUser()) {
						connectedUsers.add(userData.getDisplayName());
					}
				} catch (EcatcherFatalException | DisplayableException e) {
					logger.error("cannot get currentUser :" + e.getMessage());
				}

			}

		}
		if (connectedUsers.isEmpty()) {

			getUserConnectedPanel().setVisible(false);

		} else if (connectedUsers.size() == 1) {

			getUserConnectedPanel().setVisible(true);
			userConnectedToolTip.setVisible(false);
			userConnected.setText(Messages.getFormatedMessage("ConnectedEwonListPanel.connectedUser", connectedUsers.iterator().next()));

		} else {
			userConnectedToolTip.setVisible(false);

			getUserConnectedPanel().setVisible(true);
			// The list of names is limited to 130, with the given texts used for the remainder.
			StringLimiter sl = new StringLimiter(connectedUsers, 130, Messages.getString("ConnectedEwonListPanel.list.moreUsers"),
					Messages.getString("CommonText.XUsers"));
			userConnected.setText(
					Messages.getFormatedMessage("ConnectedEwonListPanel.connectedUsers", sl.getLimitedString()));
			// When the limiter reports it cut the list, the icon tooltip shows the full plain
			// string with each comma turned into an HTML line break.
			if (sl.isLimited()==true) {
				userConnectedToolTip.setVisible(true);
				userConnectedToolTip.setToolTipText("<html>"+ sl.getFullPlainString().replace(",", "<br>"));
			}
		}
		// Hidden by default, then shown below if any permission check passes.
		disconnectUserButton.setVisible(false);

		if (model != null) {
			PermissionManager pm = model.getPermissionManager();

			// A permission error for one user is logged, and the loop goes on to the next user.
			for (UserData connectedUser : connectedUserDatas) {
				if (connectedUser == null) {
					continue;
				}
				try {
					if (pm.isUserManagementAllowed(model.getUserModel().getCurrentUser(), connectedUser.getId())) {
						disconnectUserButton.setVisible(true);
					}
				} catch (EcatcherFatalException | DisplayableException e) {
					logger.error("Cannot get permission on user", e);
				}
			}
		}

	}

	/**
	 * Asks for confirmation once per eligible user: a user who is not null, is not the current
	 * user and can be managed by the current user. Cancelling skips only that user. Errors from
	 * reading the current user or the permission manager propagate, while errors for a single user
	 * are logged.
	 */
	protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
		if (model == null) {
			return;
		}
		int           currentUser                    = model.getUserModel().getCurrentUser();
		PermissionManager pm                             = model.getPermissionManager();
		for (UserData connectedUser : connectedUserDatas) {
			if (connectedUser == null) {
				continue;
			}
			try {
				if (currentUser != connectedUser.getId().intValue() && pm.isUserManagementAllowed(currentUser, connectedUser.getId())) {
					if (JOptionPane.showConfirmDialog(this, Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser", connectedUser.getDisplayName()),
							Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

						model.getUserModel().disconnect(connectedUser.getId());
					}
				}
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot disconnect user " + connectedUser.getDisplayName() + ":" + e.getMessage());

			}
		}
		
	}

	public Action getDisconnectAction() {
		return disconnectAction;
	}

	/**
	 * The new action reaches the button only the next time displayConnectedInfo rebuilds for a new
	 * device.
	 */
	public void setDisconnectAction(Action disconnectAction) {
		this.disconnectAction = disconnectAction;
	}

	/**
	 * Resetting the id makes the next displayConnectedInfo rebuild the tree even for the device
	 * that was shown before.
	 */
	public void clear() {
		displayedDevId = null;
		if(treeModel != null)
			treeModel.clear();
	}

	/**
	 * Builds a USB gateway entry from the device's port and name. For example, port 3240 gives the
	 * ports text "3240".
	 */
	public void addUsbDevice(UsbDevice device){
		DeviceServiceInfo usbGateway=new DeviceServiceInfo();
		usbGateway.setName("USBIP");
		usbGateway.setPorts(Integer.toString(device.getPort()));
		usbGateway.setDescription(device.getName());
		usbGateway.setServiceEnumId(PredefinedService.ServiceId.USB.getValue());
		treeModel.addGateway(usbGateway);
	}
	/**
	 * Fills the same fields as addUsbDevice, so both methods describe a given device with equal
	 * values.
	 */
	public void removeUsbDevice(UsbDevice device){
		DeviceServiceInfo usbGateway=new DeviceServiceInfo();
		usbGateway.setName("USBIP");
		usbGateway.setPorts(Integer.toString(device.getPort()));
		usbGateway.setDescription(device.getName());
		usbGateway.setServiceEnumId(PredefinedService.ServiceId.USB.getValue());
		treeModel.removeGateway(usbGateway);
	}

	/**
	 * Lets repeated displays of the same device reload its logbook until navigateOut clears the
	 * flag.
	 */
	public void navigateIn() {
		logbookUpdatable=true;
	}

	public void navigateOut() {
		logbookUpdatable=false;
		
	}

}
