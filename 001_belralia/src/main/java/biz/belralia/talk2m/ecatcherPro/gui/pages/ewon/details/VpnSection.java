/*
 * Shows a device's remote-access state as a detail-page section: its connection configuration,
 * whether it is disabled, online or offline with its VPN address, who is connected to it, and,
 * when the controller reports isPro, offline-notification hints drawn from the device's pools. The
 * constructor creates the labels and places them with the inner grid layout. It then fills them
 * once through setConfig followed by setStatus. updateDeviceInfoSet swaps in a fresh device record
 * and reruns only setStatus, so the configuration text keeps its first value. setStatus and the
 * disconnect link share userInfos, the set of connected users that disconnectuser walks, and the
 * modify button hands editing to the supplied VpnSectionEdit listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionStatusEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.OfflineNotificationDefinition;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.text.DateUtils;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VpnSection extends BasicSectionPane implements SectionPane {
	private static final Logger logger = LogManager.getLogger(VpnSection.class);
	private JSelectableLabel config = new JSelectableLabel();
	private JButton changeBtn = new JButton(Messages.getString("CommonText.Modify"));
	private JSelectableLabel vpnStatus = new JSelectableLabel();
	private JSelectableLabel connectionStatus = new JSelectableLabel();
	/**
	 * Final and built in the constructor rather than inline, because it needs the model's
	 * controller.
	 */
	private final JECatcherMultiClickLabel notificationStatus;
	private final JSelectableLabel notificationStatusWarning = new JSelectableLabel();
	private final JLabel notificationStatusWarningIcon = new JLabel();
	private JIconToolTip connectionStatusToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
	/**
	 * Replaced by updateDeviceInfoSet; setStatus and setConfig always read the current record from
	 * here.
	 */
	private DeviceData deviceInfo;
	private final IModel model;
	private JActionLinkLabel disconnectUserButton;
	/**
	 * Reassigned by setStatus only when the device reports connected users, so with none it keeps
	 * its last resolved value.
	 */
	private Set<UserData> userInfos;

	public VpnSection(final DeviceData deviceInfo, IModel model, VpnSectionEdit vpnSectionEdit) throws EcatcherFatalException, DisplayableException {
		super(false, Messages.getString("EwonDetail.Vpn.title"));
		this.deviceInfo = deviceInfo;
		this.model = model;
		notificationStatus = new JECatcherMultiClickLabel(model.getController());
		// Connected users are resolved here and again by setStatus whenever the device has any.
		userInfos = model.getUserModel().getUserInfo(new HashSet(deviceInfo.getConnectedUserIds()));
		disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage(Icons.getFile("disconnectUserBtn")), 10);
		// After the disconnect attempts, the detail page for the same device id is opened again so
		// the section is rebuilt from fresh data; a failure in either step is only logged.
		disconnectUserButton.addActionListener(e -> {
            try {
                disconnectuser();
                model.getController().viewEwonDetail(deviceInfo.getId().intValue());
            } catch (EcatcherFatalException | DisplayableException e1) {
                logger.error("Cannot disconnect users", e1);
            }
        });
		add(config);
		// changeBtn goes through addButton rather than add, and VpnSectionLayout sets no
		// constraints for it.
		addButton(changeBtn);
		add(vpnStatus);
		add(connectionStatus);
		add(connectionStatusToolTip);
		add(notificationStatus);
		add(notificationStatusWarning);
		add(notificationStatusWarningIcon);
		add(disconnectUserButton);
		setLayout(new VpnSectionLayout());
		PermissionManager pm = model.getPermissionManager();
		// Enabled only when an editor listener was given and the permission manager lets the
		// current user modify this device; with a null editor the button stays disabled and has no
		// listener.
		changeBtn.setEnabled(vpnSectionEdit != null && pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId()));
		if (vpnSectionEdit != null) {
			changeBtn.addActionListener(vpnSectionEdit);
		}
		// Configuration is written only here, while status is also rewritten on every update.
		setConfig();
		setStatus();
	}

	/**
	 * For each connected user other than the current one whom the current user may manage, asks
	 * for confirmation and disconnects on OK. Users failing either check get no dialog. A failure
	 * for one user is logged with its message and the loop goes on to the next.
	 */
	protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
		// Without a model there are no permissions or users to consult, so nothing happens.
		if (model == null) {
			return;
		}
		int currentUser = model.getUserModel().getCurrentUser();
		PermissionManager pm = model.getPermissionManager();
		for (UserData connectedUser : userInfos) {
			try {
				if (currentUser != connectedUser.getId().intValue() && pm.isUserManagementAllowed(currentUser, connectedUser.getId().intValue())) {
					// The dialog offers OK and Cancel; JOptionPane returns the same value for OK
					// as for YES, so pressing OK passes this test.
					if (JOptionPane.showConfirmDialog(getContent(),
							Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser", connectedUser.getDisplayName()),
							Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
						model.getUserModel().disconnect(connectedUser.getId());
					}
				}
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot disconnect user " + connectedUser.getDisplayName() + ":" + e.getMessage());
			}
		}
	}

	/**
	 * Three columns: row 1 is the status line across all, row 2 holds the connected-users text,
	 * its tooltip icon and the disconnect link, row 3 holds the notification label across all plus
	 * the warning icon and text in the same cells, and row 4 is the configuration after a 10-pixel
	 * top gap. The row 3 overlap is workable because the isPro branch of setStatus shows either
	 * the notification label or the warning pair, not both.
	 */
	public class VpnSectionLayout extends GridBagLayout implements LayoutManager {
		public VpnSectionLayout() {
			super();
			setConstraints(vpnStatus, new GBC(0, 1).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0).setWeight(1.0, 0));
			setConstraints(connectionStatus, new GBC(0, 2).setFill(GBC.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
			setConstraints(connectionStatusToolTip, new GBC(1, 2).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
			setConstraints(disconnectUserButton, new GBC(2, 2).setFill(GBC.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
			setConstraints(notificationStatus, new GBC(0, 3).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
			setConstraints(notificationStatusWarningIcon, new GBC(0, 3).setSpan(1, 1).setFill(GBC.NONE).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(notificationStatusWarning, new GBC(1, 3).setSpan(2, 1).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 0));
			setConstraints(config, new GBC(0, 4).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 0, 0, 0));
		}
	}

	/**
	 * Rebuilds the status labels from deviceInfo. Any exception is caught and logged as a warning,
	 * leaving the labels as far as they were updated.
	 */
	private void setStatus() {
		try {
			// A connection status other than these three leaves vpnStatus with its previous text.
			if (deviceInfo.getConnectionStatus().intValue() == ConnectionStatusEnum.Disabled) {
				vpnStatus.setText(Messages.getString("EwonDetail.Vpn.disabledStatus"));
			} else if (deviceInfo.getConnectionStatus().intValue() == ConnectionStatusEnum.Online) {
				vpnStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.onlineStatus",
						DateUtils.formatDateTime(deviceInfo.getLastStatusDate(), Controller.getTimeZone()), deviceInfo.getVpnIp()));
			} else if (deviceInfo.getConnectionStatus().intValue() == ConnectionStatusEnum.Offline) {
				// Offline with no VPN address gets the plain text; with one, the text also carries
				// the last status date, formatted in the controller's time zone.
				if (deviceInfo.getVpnIp().isEmpty())
					vpnStatus.setText(Messages.getString("EwonDetail.Vpn.offlineStatus"));
				else
					vpnStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.offlineStatusSince",
							DateUtils.formatDateTime(deviceInfo.getLastStatusDate(), Controller.getTimeZone()), deviceInfo.getVpnIp()));
			}
			// Hidden first on each run and shown again only when the user list below has to be
			// shortened.
			connectionStatusToolTip.setVisible(false);
			if ((deviceInfo.getConnectedUserIds() != null) && (!deviceInfo.getConnectedUserIds().isEmpty())) {
				userInfos = model.getUserModel().getUserInfo(new HashSet(deviceInfo.getConnectedUserIds()));
				// Exactly one user: if it is the current user the line and disconnect link are
				// hidden; otherwise the text names that user, or a generic text for an unknown
				// user.
				if (userInfos.size() == 1) {
					UserData userInfo = userInfos.iterator().next();
					if (userInfo.getId().equals(model.getUserModel().getCurrentUser())) {
						connectionStatus.setVisible(false);
						disconnectUserButton.setVisible(false);
						connectionStatus.setText(Messages.getString("EwonDetail.Vpn.youConnected"));
					} else {
						if (userInfo.isUnknown()) {
							connectionStatus.setText(Messages.getString("EwonDetail.Vpn.unknownConnected"));
						}
						else {
							connectionStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.oneConnected", userInfo.getDisplayName()));
						}
					}
				} else {
					// Several users, or none resolved: display names are sorted with a natural,
					// case-insensitive comparator, equal names collapse into one entry, and
					// StringLimiter decides whether the joined list is cut short.
					Set<String> usersNames = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());
					for (UserData userinfo : userInfos) {
						usersNames.add(model.getUserModel().getDisplayName(userinfo));
					}
					StringLimiter sl = new StringLimiter(usersNames, 100, Messages.getString("EwonDetail.Vpn.manyConnected.moreUsers"),
							Messages.getString("CommonText.XUsers"));
					connectionStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.manyConnected", sl.getLimitedString()));
					// When the list was cut, the tooltip shows every sorted name as HTML, one per
					// line.
					if (sl.isLimited()) {
						connectionStatusToolTip.setVisible(true);
						connectionStatusToolTip.setToolTipText("<html>" + StringUtils.join(usersNames, "<br>"));
					}
				}
			} else {
				// No connected users: both the line and the disconnect link are hidden.
				connectionStatus.setVisible(false);
				disconnectUserButton.setVisible(false);
			}
			if (model.getController().isPro()) {
				Collection<OfflineNotificationDefinition> offlineDefs = new LinkedList<>();
				// Only pools whose offline-notification definition exists and is enabled
				// contribute; BooleanUtils.isTrue treats a null flag as not enabled.
				Set<DevicePoolData> poolInfos = model.getPoolModel().getPoolInfo(new HashSet(deviceInfo.getPoolIds()));
				if (poolInfos != null) {
					for (DevicePoolInfo devicePoolInfo : poolInfos) {
						if (devicePoolInfo.getOfflineNotificationDefinition() != null
								&& BooleanUtils.isTrue(devicePoolInfo.getOfflineNotificationDefinition().getEnabled())) {
							offlineDefs.add(new OfflineNotificationDefinition(devicePoolInfo, devicePoolInfo.getOfflineNotificationDefinition(), model));
						}
					}
				}

				// All three notification widgets start hidden, so a rerun never leaves an earlier
				// state showing.
				notificationStatusWarning.setVisible(false);
				notificationStatusWarningIcon.setVisible(false);
				notificationStatus.setVisible(false);

				// Connection type 1 is the permanent connection
				if (!offlineDefs.isEmpty() && deviceInfo.getConnectionType().intValue() != ConnectionTypeEnum.LAN_ADSL) {
					String text;
					if (offlineDefs.size() == 1) {
						text = Messages.getString("EwonDetail.Vpn.offlineNotification.nonPermanentConnection.single");
					} else {
						text = Messages.getString("EwonDetail.Vpn.offlineNotification.nonPermanentConnection.multiple");
					}
					notificationStatusWarning.setText(text);
					notificationStatusWarningIcon.setIcon(ImageLoader.getIconImage(Icons.getFile("warninghint")));
					notificationStatusWarning.setVisible(true);
					notificationStatusWarningIcon.setVisible(true);
				} else if (offlineDefs.size() > 1) {
					Collection<String> poolNames = new ArrayList<>(offlineDefs.size());
					for (OfflineNotificationDefinition offlineDef : offlineDefs) {
						poolNames.add(JECatcherMultiClickLabel.makePoolLink(offlineDef.getDevicePoolInfo()));
					}
					StringLimiter poolListStr = new StringLimiter(poolNames, 100, Messages.getString("EwonDetail.Vpn.offlineNotification.morePools"),
							Messages.getString("EwonDetail.Vpn.offlineNotification.tooManyPools"), true);

					// Only the message pattern is HTML-escaped; the pool links substituted into it
					// are not, so they stay as markup.
					String text = MessageFormat.format(
							StringEscapeUtils.escapeHtml4(Messages.getString("EwonDetail.Vpn.offlineNotification.multiple")), poolListStr.getLimitedString());
					notificationStatus.setText(text);
					notificationStatus.setVisible(true);
				} else if (offlineDefs.size() == 1) {
					notificationStatus.setText(offlineDefs.iterator().next().getGeneralSummaryText());
					notificationStatus.setVisible(true);
				}
			}
		} catch (Exception e) {
			logger.warn("Cannot display Vpn status", e); //$NON-NLS-1$
		}
	}

	/**
	 * Permanent connection gets a fixed text, the two triggered types include the phone number,
	 * and any other type leaves the label untouched. Unboxing a null connection type for the
	 * switch throws.
	 */
	private void setConfig() {
		switch (deviceInfo.getConnectionType()) {
		case ConnectionTypeEnum.LAN_ADSL:
			config.setText(Messages.getString("EwonDetail.Vpn.permanentConnection")); //$NON-NLS-1$
			break;
		case ConnectionTypeEnum.GPRS_EDGE:
			config.setText(Messages.getFormatedMessage("EwonDetail.Vpn.triggeredGSM", deviceInfo.getPhoneNumber())); //$NON-NLS-1$
			break;
		case ConnectionTypeEnum.PSTN:
			config.setText(Messages.getFormatedMessage("EwonDetail.Vpn.triggeredPSTN", deviceInfo.getPhoneNumber())); //$NON-NLS-1$
			break;
		}
	}

	/**
	 * Only the status part is refreshed; the configuration text and the modify button's enabled
	 * state keep their constructor values.
	 */
	public void updateDeviceInfoSet(DeviceData deviceInfo) {
		this.deviceInfo = deviceInfo;
		setStatus();
	}

}
