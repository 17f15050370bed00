/*
 * Displays a user's VPN state in a section pane: a status line with the VPN address, a line naming
 * the connected device, and a disconnect link. The constructor creates the link hidden, adds the
 * three components, installs the grid bag layout, and then setStatus fills both labels from the
 * UserConnectionInfo it was given. Filling the device label also makes the link visible when at
 * least one connected device id is listed. Clicking the link asks for confirmation, asks the user
 * model to disconnect the user, and then reopens that user's detail view.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class VPNSection extends BasicSectionPane {

	private static final Logger logger = Logger.getLogger(VPNSection.class);
	
	private JSelectableLabel vpnIpLabel;
	private JSelectableLabel vpnConnectDevice;
	private JActionLinkLabel disconnectUserButton;
	private final IController controller;
	private final UserData userInfo;
	/**
	 * Connection snapshot given at construction; it may be null, which is shown as not yet
	 * allocated.
	 */
	private final UserConnectionInfo conInfo;

	public VPNSection(final UserData userInfo, final IController controller, UserConnectionInfo conInfo) {
		super(false, "VPN");
		this.userInfo = userInfo;
		this.controller = controller;
		this.conInfo = conInfo;

		// Must exist before the layout below is created, because the layout's constructor sets
		// constraints on it.
		disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage(Icons.getFile("disconnectUserBtn")), 10);
		disconnectUserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					disconnectuser();
					// Reopens the user detail after every attempt, including when the dialog was
					// cancelled or no disconnect was allowed.
					controller.viewUserDetail(userInfo.getId());
				}
				catch (EcatcherFatalException | DisplayableException e1) {
					logger.error("Cannot disconnect users", e1);
				}
			}
		});
		disconnectUserButton.setVisible(false);

		add(getVpnIpLabel());
		add(getConnectedDeviceLabel());
		add(disconnectUserButton);

		// The layout is created after the components are added; its constructor uses the same
		// lazily created labels.
		this.setLayout(new VPNSectionGridbagSection());
		setStatus();
	}

	/**
	 * Sets both labels from the stored snapshot; getConnectedDeviceText also decides whether the
	 * disconnect link is shown.
	 */
	protected void setStatus() {
		getVpnIpLabel().setText(getStatusText(conInfo, controller));
		getConnectedDeviceLabel().setText(getConnectedDeviceText(conInfo, controller.getModel()));
	}

	protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
		int currentUser = controller.getModel().getUserModel().getCurrentUser();
		PermissionManager pm = PermissionManager.instance(controller.getModel());
		try {
			// Nothing happens if the displayed user is the current user, or if the permission
			// manager denies managing them.
			if (currentUser != userInfo.getId() && pm.isUserManagementAllowed(currentUser, userInfo.getId())) {
				if (JOptionPane.showConfirmDialog(getContent(), Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser", userInfo.getDisplayName()),
						Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					controller.getModel().getUserModel().disconnect(userInfo.getId());
				}
			}
		}
		catch (EcatcherFatalException | DisplayableException e) {
			// Errors from the permission check, the dialog or the disconnect are logged here, not
			// rethrown. Errors from reading the current user or getting the permission manager
			// still reach the caller.
			logger.error("Cannot disconnect user " + userInfo.getDisplayName() + ":" + e.getMessage());
		}

	}

	/**
	 * Only the first connected device id is named. A DeviceInfo that is null gives an empty name
	 * inside the message.
	 */
	private String getConnectedDeviceText(final UserConnectionInfo conInfo, IModel model) {
		if (conInfo != null && conInfo.getConnectedDeviceIds() != null && !conInfo.getConnectedDeviceIds().isEmpty()) {
			// The link is revealed whenever a device is listed, even if the device lookup below
			// fails.
			disconnectUserButton.setVisible(true);
			String text = "";
			try {
				DeviceInfo info = model.getEwonModel().getEwonInfo((Integer) conInfo.getConnectedDeviceIds().getFirst());
				String ewonName = info == null ? "" : info.getName();
				text = Messages.getFormatedMessage("UserDetail.VPNStatus.connectedDevice", ewonName);
			}
			catch (EcatcherFatalException | DisplayableException e) {
				text = "";
			}
			return text;
		}
		else {
			return "";
		}
	}

	private String getStatusText(UserConnectionInfo conInfo, IController controller) {
		if (conInfo != null && conInfo.getVpnIp() != null) {
			// 3: connection complete
			if (conInfo.getConnectionStatus().intValue() == 3) {
				// When online, the address comes from conInfo of the displayed user.
				String vpnIp = getUsedUserVpnIp(controller, conInfo);
				return Messages.getFormatedMessage("UserDetail.VPNStatus.online", vpnIp);
			}
			else {
				if (conInfo.getVpnIp().split(",").length > 1) {
					return Messages.getFormatedMessage("UserDetail.VPNStatus.offline.multipleIp", conInfo.getVpnIp());
				}
				else {
					if (!conInfo.getVpnIp().isEmpty()) {
						return Messages.getFormatedMessage("UserDetail.VPNStatus.offline.oneIp", conInfo.getVpnIp());
					}
					else {
						return Messages.getString("UserDetail.NotYetAllocated");
					}
				}
			}
		}
		else {
			return Messages.getString("UserDetail.NotYetAllocated");
		}
	}

	/**
	 * Returns the address carried by conInfo as it is.
	 */
	private String getUsedUserVpnIp(IController controller, final UserConnectionInfo conInfo) {
		return conInfo.getVpnIp();
	}

	/**
	 * Created lazily so the constructor and the layout get the same instance, whichever asks
	 * first.
	 */
	private JSelectableLabel getConnectedDeviceLabel() {
		if (vpnConnectDevice == null) {
			vpnConnectDevice = new JSelectableLabel();
		}
		return vpnConnectDevice;
	}

	private JSelectableLabel getVpnIpLabel() {
		if (vpnIpLabel == null) {
			vpnIpLabel = new JSelectableLabel();
		}
		return vpnIpLabel;
	}

	/**
	 * Lays out the address label on the first row across two cells, with the device label and the
	 * disconnect link side by side on the second row.
	 */
	public class VPNSectionGridbagSection extends GridBagLayout implements LayoutManager {

		public VPNSectionGridbagSection() {
			super();
			setConstraints(getVpnIpLabel(), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 2, 0).setWeight(1, 0));
			// The device label takes the extra width and height, which keeps the link packed at
			// the right of the second row.
			setConstraints(getConnectedDeviceLabel(), new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0));
			setConstraints(disconnectUserButton, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0));
		}
	}

}
