/*
 * Shows details of the active connection to a device. A tree grid shows the device root node, an
 * optional gateway services group and a LAN group listing devices. There is a disconnect button
 * driven by an Action supplied from outside, and a line naming the other connected users with a
 * link to disconnect them. displayConnectedInfo is the entry point: it rebuilds the tree only when
 * a different device id is shown, and always refreshes the user line. The model it receives is
 * stored and reused when the user-disconnect link is clicked. clear() shows an empty device with a
 * null model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.BasicTreeGrid;
import biz.belralia.swing.custom.tree.DefaultNode;
import biz.belralia.swing.custom.tree.DefaultRootNode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

public class ActiveConnectionPanel extends JPanel {
	private static final Logger logger = Logger.getLogger(ActiveConnectionPanel.class);
	private JPanel disconnectButtonPanel;
	private JButton disconnectButton;
	private JLabel connectedToLabel;
	private JSelectableLabel userConnected = new JSelectableLabel();
	private JIconToolTip userConnectedToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
	private JActionLinkLabel disconnectUserButton;
	private Action disconnectAction;
	private JPanel userConnectedPanel;
	private BasicTreeGrid lanDevicesPanel;
	/**
	 * Id of the device whose tree is currently shown; null until the first display.
	 * displayConnectedInfo compares against it to skip rebuilding the tree.
	 */
	private Integer displayedDevId;
	/**
	 * The last user list given to refreshConnectedUsers. disconnectuser iterates this same list,
	 * so it must be set before the disconnect link can be used.
	 */
	private Collection<UserData> connectedUserDatas;
	private IModel model;


	public ActiveConnectionPanel() {
		setOpaque(false);
		add(getConnectedToLabel());
		add(getLanDevicesPanel());
		disconnectButtonPanel = new JPanel();
		disconnectButtonPanel.setOpaque(false);
		disconnectButton = new JButton();
		disconnectButtonPanel.add(disconnectButton);
		add(disconnectButtonPanel);
		add(getUserConnectedPanel());
		setLayout(new ActiveConnectionLayout());
	}


	/**
	 * The icon label is in column 0 and the tree grid in column 1, where it takes all extra width
	 * and height. The disconnect button is in column 3. The users panel is in row 3, spanning
	 * three columns.
	 */
	class ActiveConnectionLayout extends GridBagLayout {

		public ActiveConnectionLayout() {
			setConstraints(getConnectedToLabel(), new GBC(0, 0).setAnchor(GridBagConstraints.FIRST_LINE_START)
					.setInsets(2, 0, 1, 0));
			setConstraints(getLanDevicesPanel(), new GBC(1, 0).setAnchor(GridBagConstraints.FIRST_LINE_START)
					.setFill(GridBagConstraints.BOTH).setWeight(1, 1).setInsets(20, 0, 1, 0));
			setConstraints(disconnectButtonPanel, new GBC(3, 0).setAnchor(GridBagConstraints.FIRST_LINE_START));
			setConstraints(getUserConnectedPanel(), new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setInsets(2, 0, 1, 1)
					.setSpan(3, 1));
		}
	}


	/**
	 * Only the height is capped, at 220 pixels. For example, a preferred height of 300 is reported
	 * as 220, while 180 is left as is; the width is unchanged.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (dim.height > 220)
			dim.height = 220;
		return dim;
	}


	public Component getConnectedToLabel() {
		if (connectedToLabel == null) {
			connectedToLabel = new JLabel(ImageLoader.getIconImage(Icons.getFile("connectedTo")));
			connectedToLabel.setVerticalAlignment(JLabel.TOP);
		}
		return connectedToLabel;
	}


	/**
	 * Each node class used by buildTreeModel is mapped to its own cell builder. A node class
	 * without a mapping here would have no builder in the grid.
	 */
	public BasicTreeGrid getLanDevicesPanel() {
		if (lanDevicesPanel == null) {
			lanDevicesPanel = new BasicTreeGrid();
			lanDevicesPanel.setCellBuilder(SpacerNode.class, new SpacerCellBuilder());
			lanDevicesPanel.setCellBuilder(EWONRootNode.class, new eWONCellBuilder());
			lanDevicesPanel.setCellBuilder(InfoNode.class, new InfoCellBuilder());
			lanDevicesPanel.setCellBuilder(LanDeviceNode.class, new LanDeviceCellBuilder());
			lanDevicesPanel.setCellBuilder(GatewayNode.class, new GatewayCellBuilder());
			lanDevicesPanel.setCellBuilder(GroupNode.class, new GroupEditCellBuilder());
		}
		return lanDevicesPanel;
	}


	private JPanel getUserConnectedPanel() {
		if (userConnectedPanel == null) {
			userConnectedPanel = new JPanel();
			userConnected.setForeground(UIManager.getColor("activeConnection.warning"));
			userConnectedPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
			userConnectedPanel.add(userConnected);
			userConnectedPanel.add(userConnectedToolTip);
			disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage(Icons
					.getFile("disconnectUserBtn")), SwingConstants.LEADING);
			// Any exception thrown by disconnectuser before its per-user loop, such as failing to
			// read the current user, is only logged here, and the list is then not refreshed.
			disconnectUserButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						disconnectuser();
						model.getController().refreshEwonList();
					} catch (EcatcherFatalException | DisplayableException e1) {
						logger.error("Cannot disconnect users", e1);
					}
				}
			});
			userConnectedPanel.add(disconnectUserButton);
		}
		return userConnectedPanel;
	}


	public void displayConnectedInfo(DeviceInfo devInfo, DeviceConnectionData cnxInfo, Collection<LanDeviceData> lanDevDatas,
			Collection<DeviceServiceInfo> devServiceInfos, Collection<UserData> userInfos, boolean isRouted, boolean isPro,
			IModel model) throws MalformedURLException {
		this.model = model;
		// When the same device id is shown again, the tree, the predefined ports and the
		// disconnect action are left as they were. Only the connected users are updated.
		if (isCurrentlyDisplayed(devInfo)) {
			refreshConnectedUsers(userInfos, model);
			return;
		}

		Collection<PredefinedPorts> predefinedPorts = PredefinedPorts.getPredefinedPort(model);

		lanDevicesPanel.setRootnode(buildTreeModel(devInfo, cnxInfo, lanDevDatas, predefinedPorts, devServiceInfos, model,
				isRouted));

		// setAction takes text and icon from the action; the icon is then cleared so the button
		// shows only the action's text. If no action has been set, the button keeps whatever it
		// showed before.
		if (disconnectAction != null) {
			disconnectButton.setAction(disconnectAction);
			disconnectButton.setIcon(null);
		}
		refreshConnectedUsers(userInfos, model);
		setCurrentlyDisplayed(devInfo);
	}


	private void setCurrentlyDisplayed(DeviceInfo devInfo) {
		displayedDevId = devInfo.getId();
	}


	private boolean isCurrentlyDisplayed(DeviceInfo devInfo) {
		return displayedDevId != null && displayedDevId.equals(devInfo.getId());
	}


	protected void refreshConnectedUsers(Collection<UserData> userDatas, IModel model) {
		connectedUserDatas = userDatas;
		this.model = model;
		// Names are kept sorted by this comparator, and a name the comparator judges equal to one
		// already present is stored once.
		Set<String> connectedUsers = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
		for (UserData userData : userDatas) {
			// A null entry stands for a user who cannot be identified; it adds the unknown-user
			// label once, however many nulls appear.
			if (userData == null) {
				connectedUsers.add(Messages.getString("CommonText.Unknown.User"));
				continue;
			}
			try {
				// The current user is left out, so being the only one connected hides the panel.
				// With a null model, only null entries add a name.
				if (model != null && userData.getId() != model.getUserModel().getCurrentUser())
					connectedUsers.add(userData.getDisplayName());
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("cannot get currentUser :" + e.getMessage());
			}
		}
		// With no names the panel is hidden. With one name the singular message is shown. With
		// more, StringLimiter shortens the list to a limit of 130; if it had to cut, the full list
		// appears in the tooltip, one name per line, because each comma becomes an HTML line
		// break.
		if (connectedUsers.isEmpty()) {
			getUserConnectedPanel().setVisible(false);
		} else if (connectedUsers.size() == 1) {
			getUserConnectedPanel().setVisible(true);
			userConnectedToolTip.setVisible(false);
			userConnected.setText(Messages.getFormatedMessage("ConnectedEwonListPanel.connectedUser",
					connectedUsers.iterator().next()));
		} else {
			userConnectedToolTip.setVisible(false);

			getUserConnectedPanel().setVisible(true);
			StringLimiter sl = new StringLimiter(connectedUsers, 130, Messages.getString("ConnectedEwonListPanel.list.moreUsers"),
					Messages.getString("CommonText.XUsers"));
			userConnected.setText(Messages.getFormatedMessage("ConnectedEwonListPanel.connectedUsers", sl.getLimitedString()));

			if (sl.isLimited()) {
				userConnectedToolTip.setVisible(true);
				userConnectedToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
			}
		}

		// The link is hidden on every refresh first, so an earlier visible state does not carry
		// over to a new user list.
		disconnectUserButton.setVisible(false);
		PermissionManager pm = PermissionManager.instance(model);
		//disconnect button shown if permission is granted for at least one connected user.
		for (UserData connectedUser : connectedUserDatas) {
			try {
				if (connectedUser != null && pm.isUserManagementAllowed(model.getUserModel().getCurrentUser(), connectedUser.getId())) {
					disconnectUserButton.setVisible(true);
				}
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get permission on user", e);
			}
		}
	}


	/**
	 * Walks the stored user list and asks for confirmation separately for each user. It skips
	 * nulls, the current user and anyone the permission manager does not allow this user to
	 * manage. A failure for one user is logged and the loop moves on to the next.
	 */
	protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
		if (model == null)
			return;

		// An exception here is not caught in this method. It reaches the link's listener, which
		// logs it.
		int currentUser = model.getUserModel().getCurrentUser();
		PermissionManager pm = PermissionManager.instance(model);
		for (UserData connectedUser : connectedUserDatas) {
			try {
				if (connectedUser != null && currentUser != connectedUser.getId() && pm.isUserManagementAllowed(currentUser, connectedUser.getId()))
					if (JOptionPane.showConfirmDialog(
							this,
							Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser",
									connectedUser.getDisplayName()),
							Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"),
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						model.getUserModel().disconnect(connectedUser.getId());
					}
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot disconnect user " + connectedUser.getDisplayName() + ":" + e.getMessage());
			}
		}
	}


	private TreeNode buildTreeModel(DeviceInfo devInfo, DeviceConnectionData cnxInfo, Collection<LanDeviceData> lanDevDatas,
			Collection<PredefinedPorts> predefinedPorts, Collection<DeviceServiceInfo> devServiceInfos, IModel model,
			boolean isRouted) {

		// The gateway and common service subsets are selected only in Pro mode; otherwise both
		// stay null. Each predicate returns false for any element that is not a DeviceServiceInfo.
		@SuppressWarnings("unchecked")
		Collection<Object> gatewayInfos = null, commonServiceInfos = null;
		if (model != null && isPro(model)) {
			gatewayInfos = CollectionUtils.select(devServiceInfos, new Predicate() {
				@Override
				public boolean evaluate(Object candidate) {
					if (candidate instanceof DeviceServiceInfo) {
						DeviceServiceInfo devservice = (DeviceServiceInfo) candidate;
						return PredefinedService.isGatewayServices(devservice, model);
					} else {
						return false;
					}
				}
			});

			commonServiceInfos = CollectionUtils.select(devServiceInfos, new Predicate() {
				@Override
				public boolean evaluate(Object candidate) {
					if (candidate instanceof DeviceServiceInfo) {
						DeviceServiceInfo devservice = (DeviceServiceInfo) candidate;
						return PredefinedService.isCommonServices(devservice, model);
					} else {
						return false;
					}
				}
			});

		}

		// The root's HTTP port defaults to 80. In Pro mode with a filtering level of 3 or more, it
		// becomes the start of the first decoded port range of the first HTTP service, for example
		// 8080 if that range starts at 8080. It is null when there is no HTTP service.
		Integer rootHttpPort = 80;
		if (model != null && isPro(model) && devInfo.getFilteringLevel() >= 3) {
			DeviceServiceInfo httpService = PredefinedService.getFirstHttpService(commonServiceInfos);
			if (httpService == null) {
				rootHttpPort = null;
			} else {
				rootHttpPort = Ports.decodePorts(httpService.getPorts()).get(0).getStart();
			}
		}
		DefaultRootNode root = getEWONRoot(devInfo.getName(), cnxInfo.getVpnIp(), devInfo.getLanIp(), devInfo.getDescription(),
				rootHttpPort);
		// With a null model, as passed by clear(), only the device root is returned, with no
		// gateway, spacer or LAN group.
		if (model == null) {
			return root;
		}

		if ((model != null && isPro(model))) {
			// The gateway group is marked filtered when the filtering level is 2 or more, and it
			// is added only when at least one gateway service exists.
			if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
				final DefaultNode gatewayNode = new GroupNode(Messages.getString("CommonText.Gateway"),
						devInfo.getFilteringLevel() >= 2);
				for (Object deviceServiceInfo : gatewayInfos) {
					gatewayNode.add(addGateways((DeviceServiceInfo) deviceServiceInfo, cnxInfo.getVpnIp()));
				}
				root.add(gatewayNode);
			}

		} else {
			// Outside Pro mode, a spacer node takes the gateway group's place above the LAN group.
			root.add(new SpacerNode());
		}
		// The filtering levels used here are: 1 or more filters the LAN, 2 or more filters
		// gateways, and 3 or more looks up the HTTP port.
		boolean lanFiltered = devInfo.getFilteringLevel() >= 1;

		GroupNode lanNetworkNode;
		if (devInfo.getLanIp() != null && !devInfo.getLanIp().isEmpty()) {
			// When no subnet mask is given, a single-host mask is used for the CIDR label.
			String subnet = "255.255.255.255";
			if (devInfo.getSubnetMask() != null && !devInfo.getSubnetMask().isEmpty())
				subnet = devInfo.getSubnetMask();
			// If the LAN is not routed, a warning group with an explanatory info node is shown. It
			// is never filtered, and no LAN devices are listed even if some were passed in.
			if (!isRouted) {
				lanNetworkNode = addNetworkRoot(Messages.getString("ConnectedEwonListPanel.noAccessToLan"), false, model);
				lanNetworkNode.setWarning(true);
				lanNetworkNode.add(new InfoNode(Messages.getString("ConnectedEwonListPanel.notRouted"), true));
			} else {
				// With no known devices, the group title carries the LAN in CIDR form. Otherwise
				// it has the plain LAN title with one child per device.
				if (lanDevDatas.isEmpty()) {
					lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN") + " "
							+ Ipv4.toCidrNotation(devInfo.getLanIp(), subnet), lanFiltered, model);
				} else {
					lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN"), lanFiltered, model);
					for (LanDeviceData lanDeviceData : lanDevDatas) {
						lanNetworkNode.add(addLanDevice(lanDeviceData, predefinedPorts));
					}
				}
			}
		} else {
			lanNetworkNode = addNetworkRoot(Messages.getString("ConnectedEwonListPanel.noLan"), lanFiltered, model);
		}
		root.add(lanNetworkNode);
		return root;
	}


	private boolean isPro(IModel model) {
		return model.getController().isPro();
	}


	private DefaultRootNode getEWONRoot(String name, String vpnip, String lanIp, String description, Integer rootHttpPort) {
		return new EWONRootNode(name, vpnip, lanIp, description, rootHttpPort);
	}


	private DefaultNode addGateways(DeviceServiceInfo deviceServiceInfo, String vpnIp) {
		return new GatewayNode(deviceServiceInfo, vpnIp);
	}


	/**
	 * This calls isPro, which dereferences the model, so it needs a non-null model; buildTreeModel
	 * has already returned for a null one. A filtered group gets only a tooltip. An unfiltered
	 * group shows the "open" message both as additional info and as its tooltip.
	 */
	private GroupNode addNetworkRoot(String message, boolean filtered, IModel model) {
		GroupNode group = new GroupNode(message, filtered);
		group.setIndented(isPro(model));
		if (filtered) {
			group.setToolTipText(Messages.getString("ActiveConnectionPannel.grid.lan.filtered"));
		} else {
			group.setAdditionalInfo(Messages.getString("ActiveConnectionPannel.grid.lan.noDev.open"));
			group.setToolTipText(Messages.getString("ActiveConnectionPannel.grid.lan.noDev.open"));
		}
		return group;
	}


	private DefaultNode addLanDevice(LanDeviceData lanDeviceData, Collection<PredefinedPorts> predefinedPorts) {
		return new LanDeviceNode(lanDeviceData, predefinedPorts);
	}


	public Action getDisconnectAction() {
		return disconnectAction;
	}


	/**
	 * The action is applied to the button only on the next displayConnectedInfo call that rebuilds
	 * the tree, meaning one for a different device id.
	 */
	public void setDisconnectAction(Action disconnectAction) {
		this.disconnectAction = disconnectAction;
	}


	/**
	 * Shows an empty, routed device with no LAN devices, services or users. Passing a null model
	 * leaves only the root node, hides the users line, and stores null as the model, so a later
	 * call to disconnectuser returns without doing anything.
	 */
	public void clear() {
		DeviceInfo emptyDev = new DeviceInfo();
		emptyDev.setName("");
		emptyDev.setDescription("");
		emptyDev.setLanIp("");
		emptyDev.setSubnetMask("");
		DeviceConnectionData cnx = new DeviceConnectionData(0, null);
		cnx.setVpnIp("");
		try {
			displayConnectedInfo(emptyDev, cnx, new HashSet<LanDeviceData>(), new HashSet<DeviceServiceInfo>(),
					new HashSet<UserData>(), true, false, null);
		} catch (MalformedURLException e) {
			logger.error("Cannot clear ActiveConnectionWindows", e);
		}

	}

}
