/*
 * Builds the VPN section of a user detail page from a connection-info snapshot passed in at
 * construction. One label shows the VPN address and the online state, another names the first
 * connected device, and a disconnect link sits next to it. Filling the device label is also what
 * makes the link visible, so the link appears only when a device is connected. Clicking the link
 * offers to disconnect the user and then asks the controller to show that user's detail again, so
 * the page is rebuilt with fresh data.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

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
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VPNSection extends BasicSectionPane {
	private static final Logger logger = LogManager.getLogger(VPNSection.class);
	private JSelectableLabel vpnIpLabel;
	private JSelectableLabel vpnConnectDevice;
	private JActionLinkLabel disconnectUserButton;
	private final IController controller;
	private final UserData userInfo;
	private final UserConnectionInfo conInfo;


	




	/**
	 * This is an inner class because it reads the component getters and the link field, so it must
	 * be created after those components exist. The address label spans both columns of row 0. Row
	 * 1 places the device label, which takes the spare width and height, to the left of the link.
	 */
	public class VPNSectionGridbagSection extends GridBagLayout implements LayoutManager{
		public VPNSectionGridbagSection() {
			setConstraints(getVpnIpLabel(), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setInsets(0, 0, 2, 0).setWeight(1.0, 0.0));
			setConstraints(getConnectedDeviceLabel(), new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0));
			setConstraints(disconnectUserButton, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0));
	

		}
	}



	/**
	 * conInfo may be null; the section then shows the not-yet-allocated text and an empty device
	 * line.
	 */
	public VPNSection(UserData userInfo, IController controller, UserConnectionInfo conInfo) {
		
		super(false, "VPN");

		this.userInfo = userInfo;
		this.controller = controller;
		this.conInfo = conInfo;


		
		// The link stays hidden until getConnectedDeviceText finds a connected device.
		disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage((Icons.getFile("disconnectUserBtn"))), SwingConstants.LEADING);
		
		disconnectUserButton.addActionListener(e -> {

			try {
				disconnectuser();
				// This runs even when the dialog is cancelled or the disconnect is not allowed.
				controller.viewUserDetail(userInfo.getId());

			} catch (EcatcherFatalException | DisplayableException e1) {
				logger.error("Cannot disconnect users", e1);
					}

		});

		disconnectUserButton.setVisible(false);

		add(getVpnIpLabel());
		add(getConnectedDeviceLabel());
		add(disconnectUserButton);

		// Set only after the link has been assigned and the components added, because the layout's
		// constructor registers constraints for those exact instances.
		setLayout(new VPNSectionGridbagSection());
		setStatus();
	}


	/**
	 * Reads the conInfo captured at construction, so calling it again shows the same data.
	 */
	protected void setStatus() {
		getVpnIpLabel().setText(getStatusText(conInfo, controller));
		getConnectedDeviceLabel().setText(getConnectedDeviceText(conInfo, controller.getModel()));
	}
	


 /**
  * Does nothing for the logged-in user or when the permission manager refuses. Errors from the
  * disconnect itself are logged, not rethrown, but errors from reading the current user or the
  * permission manager reach the caller.
  */
 protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
	 
		IModel model = controller.getModel();
		int currentUser = model.getUserModel().getCurrentUser();
		PermissionManager pm = controller.getModel().getPermissionManager();

		try {

			if (currentUser != userInfo.getId() && pm.isUserManagementAllowed(currentUser, userInfo.getId())) {
				if (JOptionPane.showConfirmDialog(getContent(),
						Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser", userInfo.getDisplayName()),
						Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						
					controller.getModel().getUserModel().disconnect(userInfo.getId());
				}
			}

		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot disconnect user "+ userInfo.getDisplayName()+ ":"+e.getMessage());

		}

	}



	 /**
	  * Side effect: whenever a device list is present, this shows the disconnect link. Only the
	  * first device id is named, and an id the device model does not know produces an empty name
	  * in the message.
	  */
	 private String getConnectedDeviceText(final UserConnectionInfo conInfo, IModel model) {

		if (conInfo == null || conInfo.getConnectedDeviceIds() == null || conInfo.getConnectedDeviceIds().isEmpty()) {
			
				return "";
		} else {
			
			disconnectUserButton.setVisible(true);
			
			DeviceData info = model.getEwonModel().getEwonInfo(conInfo.getConnectedDeviceIds().getFirst());
			String ewonName = info == null ? "" : info.getName();
			return Messages.getFormatedMessage("UserDetail.VPNStatus.connectedDevice", ewonName);
		}
	}



	/**
	 * Offline examples: a vpnIp of "a,b" splits into two parts and gets the multiple-address
	 * message showing the raw string. "a" gets the single-address message. "" splits into one
	 * empty part and falls through to not-yet-allocated.
	 */
	private String getStatusText(final UserConnectionInfo conInfo, final IController controller) {
		if (conInfo == null || conInfo.getVpnIp() == null) {
			return Messages.getString("UserDetail.NotYetAllocated");
		} else {
		
			// status 3: the user is online
			if (conInfo.getConnectionStatus() == 3) {
				// When online, the address shown is the one reported in the viewed user's
				// connection info.
				String vpnIp = getUsedUserVpnIp(controller, conInfo);
				return Messages.getFormatedMessage("UserDetail.VPNStatus.online", vpnIp);
			} else {
				if(conInfo.getVpnIp().split(",").length>1) {
					return Messages.getFormatedMessage("UserDetail.VPNStatus.offline.multipleIp", conInfo.getVpnIp());
				}else if(!conInfo.getVpnIp().isEmpty()) {
					return Messages.getFormatedMessage("UserDetail.VPNStatus.offline.oneIp", conInfo.getVpnIp());
				}
			}
			
			// Reached only when the user is offline and the address string is empty.
			return Messages.getString("UserDetail.NotYetAllocated");
		}
		
		

		
	}



	private String getUsedUserVpnIp(final IController controller, final UserConnectionInfo conInfo) {

		return conInfo.getVpnIp();
		
	}

	
	/**
	 * These getters are lazy so the layout constructor, the constructor's add calls and setStatus
	 * all share one instance of each label.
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


}
