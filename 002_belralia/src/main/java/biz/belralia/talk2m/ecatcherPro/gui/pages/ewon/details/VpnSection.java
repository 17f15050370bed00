/*
 * Fills the VPN part of a device detail page. It shows the connection state and the connection
 * configuration. It shows which users are connected and offers a link to disconnect them. In the
 * Pro edition it also describes the offline notifications that come from the device's pools. The
 * constructor loads the connected users once from the connection data. It places the labels and
 * enables the modify button by device permission. It then fills the configuration text through
 * setConfig and the status labels through setStatus. Disconnecting, or editing through
 * VpnSectionEdit, ends by asking the controller to show the device detail again. The page is then
 * rebuilt from fresh data instead of patching these labels.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.OfflineNotificationDefinition;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.text.DateUtils;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VpnSection extends BasicSectionPane implements SectionPane {

    private static final Logger logger = Logger.getLogger(VpnSection.class);
    //config
    private JSelectableLabel config = new JSelectableLabel();
    private JButton changeBtn = new JButton(Messages.getString("CommonText.Modify"));
    //status
    private JSelectableLabel vpnStatus = new JSelectableLabel();
    private JSelectableLabel connectionStatus = new JSelectableLabel();
    /**
     * Shows offline-notification summaries that may contain pool links, so it needs the controller
     * for its click handling.
     */
    private final JECatcherMultiClickLabel notificationStatus;
    private final JSelectableLabel notificationStatusWarning = new JSelectableLabel();
    private final JLabel notificationStatusWarningIcon = new JLabel();
    private JIconToolTip connectionStatusToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
    private DeviceInfo deviceInfo;
    private final IModel model;
    private JActionLinkLabel disconnectUserButton;
    private final DeviceConnectionData cnxData;
    /**
     * Snapshot of the users connected when the section was built. Both the status text and
     * disconnectuser work from this set and do not reload it.
     */
    private Set<UserData> userInfos;

    public VpnSection(final DeviceInfo deviceInfo, final DeviceConnectionData cnxData, final IModel model, VpnSectionEdit vpnSectionEdit) throws EcatcherFatalException, DisplayableException {
        super(false, Messages.getString("EwonDetail.Vpn.title"));
        this.deviceInfo = deviceInfo;
        this.cnxData = cnxData;
        this.model = model;
        notificationStatus = new JECatcherMultiClickLabel(model.getController());
        // Copying the connected ids into a HashSet drops duplicate ids before the user lookup.
        userInfos = model.getUserModel().getUserInfo(new HashSet<Integer>(cnxData.getConnectedUserIds()));

        disconnectUserButton = new JActionLinkLabel(Messages.getString("CommonText.Disconnect"), ImageLoader.getIconImage(Icons.getFile("disconnectUserBtn")), 10);
        disconnectUserButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    disconnectuser();
                    // Reloads the device detail page after the disconnect attempts, whatever the
                    // user confirmed.
                    model.getController().viewEwonDetail(deviceInfo.getId());
                } catch (EcatcherFatalException | DisplayableException e1) {
                    logger.error("Cannot disconnect users", e1);
                }
            }
        });

        add(config);
        addButton(changeBtn);
        add(vpnStatus);
        add(connectionStatus);
        add(connectionStatusToolTip);
        add(notificationStatus);
        add(notificationStatusWarning);
        add(notificationStatusWarningIcon);
        add(disconnectUserButton);
        setLayout(new VpnSectionLayout());
        PermissionManager pm = PermissionManager.instance(model);
        // The modify button is only enabled when the current user may modify this device; its
        // click is handled by the VpnSectionEdit passed in.
        changeBtn.setEnabled(pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId()));
        changeBtn.addActionListener(vpnSectionEdit);
        setConfig();
        setStatus();
    }

    /**
     * Disconnects, after confirmation, the other connected users the current user may manage.
     */
    protected void disconnectuser() throws EcatcherFatalException, DisplayableException {
        // Without a model there is no user to compare with or disconnect.
        if (model == null) {
            return;
        }

        int currentUser = model.getUserModel().getCurrentUser();
        PermissionManager pm = PermissionManager.instance(model);

        for (UserData connectedUser : userInfos) {
            try {

                // Users are skipped when they are the current user or when the current user may
                // not manage them. Each remaining user gets its own confirmation dialog, so with
                // three such users up to three dialogs appear in turn. A failure for one user is
                // logged and the loop moves on to the next.
                if (currentUser != connectedUser.getId().intValue()) {
                    if (pm.isUserManagementAllowed(currentUser, connectedUser.getId().intValue())) {
                        if (JOptionPane.showConfirmDialog(getContent(), Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisconnectUser", connectedUser.getDisplayName()), Messages.getString("UserDetail.AreYouSureYouWantToDisconnectUser.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                            model.getUserModel().disconnect(connectedUser.getId());
                        }
                    }
                }
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot disconnect user " + connectedUser.getDisplayName() + ":" + e.getMessage());
            }
        }
    }

    /**
     * Lays the labels out in rows 1 to 4 of a three-column grid. Row 3 stacks notificationStatus
     * over the warning icon and warning text, because setStatus shows only one of the two at a
     * time. The config row gets a 10-pixel top inset to set it apart from the status rows.
     */
    public class VpnSectionLayout extends GridBagLayout implements LayoutManager {

        public VpnSectionLayout() {
            //status

            setConstraints(vpnStatus, new GBC(0, 1).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0).setWeight(1.0, 0.0));

            setConstraints(connectionStatus, new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));
            setConstraints(connectionStatusToolTip, new GBC(1, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));
            setConstraints(disconnectUserButton, new GBC(2, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));

            setConstraints(notificationStatus, new GBC(0, 3).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));
            setConstraints(notificationStatusWarningIcon, new GBC(0, 3).setSpan(1, 1).setFill(GBC.NONE).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 0, 3, 5));
            setConstraints(notificationStatusWarning, new GBC(1, 3).setSpan(2, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));

            setConstraints(config, new GBC(0, 4).setSpan(3, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(10, 0, 0, 0));

        }
    }

    /**
     * set the status view
     */
    private void setStatus() {
        try {
            // Status 1 selects the disabled message and status 3 selects the online message with
            // date and VPN IP. Status 2 selects an offline message. Any other value leaves the
            // previous vpnStatus text unchanged.
            if (cnxData.getConnectionStatus() == 1) {
                vpnStatus.setText(Messages.getString("EwonDetail.Vpn.disabledStatus"));
            } else if (cnxData.getConnectionStatus() == 3) {
                vpnStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.onlineStatus", DateUtils.formatDateTime(cnxData.getLastStatusDate(), Controller.getTimeZone()), cnxData.getVpnIp()));
            } else if (cnxData.getConnectionStatus() == 2) {
                // For status 2, an empty VPN IP gives the plain offline message. Otherwise the
                // offline-since message is shown with the last status date and that IP.
                if (cnxData.getVpnIp().isEmpty()) {
                    vpnStatus.setText(Messages.getString("EwonDetail.Vpn.offlineStatus"));
                } else {
                    vpnStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.offlineStatusSince", DateUtils.formatDateTime(cnxData.getLastStatusDate(), Controller.getTimeZone()), cnxData.getVpnIp()));
                }
            }

            // The tooltip icon stays hidden unless the list of connected users below is shortened.
            connectionStatusToolTip.setVisible(false);

            if (cnxData == null || cnxData.getConnectedUserIds() == null || cnxData.getConnectedUserIds().isEmpty()) {
                connectionStatus.setVisible(false);
                disconnectUserButton.setVisible(false);
            } else {
                // With exactly one connected user who is the current user, the label and the
                // disconnect link are hidden, even though the text is set. Another single user is
                // shown by display name, or with the unknown-user message when isUnknown is true.
                if (userInfos.size() == 1) {
                    UserData userInfo = userInfos.iterator().next();

                    if (userInfo.getId().equals(model.getUserModel().getCurrentUser())) {
                        connectionStatus.setVisible(false);
                        disconnectUserButton.setVisible(false);
                        connectionStatus.setText(Messages.getString("EwonDetail.Vpn.youConnected"));
                    } else {
                        if (userInfo.isUnknown()) {
                            connectionStatus.setText(Messages.getString("EwonDetail.Vpn.unknownConnected"));
                        } else {
                            connectionStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.oneConnected", userInfo.getDisplayName()));
                        }
                    }
                } else {
                    // With several users, the display names are sorted in natural case-insensitive
                    // order, and duplicate names appear once. StringLimiter shortens the joined
                    // text, and when it reports that it shortened it, the tooltip lists every
                    // name, one per HTML line.
                    Set<String> usersNames = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());

                    for (UserData userinfo : userInfos) {
                        usersNames.add(model.getUserModel().getDisplayName(userinfo));
                    }

                    StringLimiter sl = new StringLimiter(usersNames, 100, Messages.getString("EwonDetail.Vpn.manyConnected.moreUsers"), Messages.getString("CommonText.XUsers"));
                    connectionStatus.setText(Messages.getFormatedMessage("EwonDetail.Vpn.manyConnected", sl.getLimitedString()));

                    if (sl.isLimited()) {
                        connectionStatusToolTip.setVisible(true);
                        connectionStatusToolTip.setToolTipText("<html>" + StringUtils.join(usersNames, "<br>"));
                    }
                }
            }

            if (model.getController().isPro()) {
                // Collects one definition for each pool of this device whose offline notification
                // exists and is enabled. A pool without a definition, or with a disabled one, adds
                // nothing.
                Collection<OfflineNotificationDefinition> offlineDefs = new LinkedList<>();
                Set<DevicePoolInfo> poolInfos = model.getPoolModel().getPoolInfo(new HashSet<>(deviceInfo.getPoolIds()));

                for (DevicePoolInfo devicePoolInfo : poolInfos) {
                    if (devicePoolInfo.getOfflineNotificationDefinition() != null && devicePoolInfo.getOfflineNotificationDefinition().getEnabled()) {
                        offlineDefs.add(new OfflineNotificationDefinition(devicePoolInfo, devicePoolInfo.getOfflineNotificationDefinition(), model));
                    }
                }

                // All three notification labels start hidden, so with no enabled definitions
                // nothing is shown in that row.
                notificationStatusWarning.setVisible(false);
                notificationStatusWarningIcon.setVisible(false);
                notificationStatus.setVisible(false);

                // offline notifications only apply to permanently connected devices
                if (!offlineDefs.isEmpty() && deviceInfo.getConnectionType().intValue() != 1) {
                    String text;

                    // The warning wording depends only on how many enabled definitions there are:
                    // one gives the single message, two or more the multiple message.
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

                    StringLimiter poolListStr = new StringLimiter(poolNames, 100, Messages.getString("EwonDetail.Vpn.offlineNotification.morePools"), Messages.getString("EwonDetail.Vpn.offlineNotification.tooManyPools"), true);
                    String text = MessageFormat.format(StringEscapeUtils.escapeHtml(Messages.getString("EwonDetail.vpn.offlineNotification.multiple")), poolListStr.getLimitedString());
                    notificationStatus.setText(text);
                    notificationStatus.setVisible(true);
                } else if (offlineDefs.size() == 1) {
                    // With exactly one definition, that definition's own summary text is shown.
                    notificationStatus.setText(offlineDefs.iterator().next().getGeneralSummaryText());
                    notificationStatus.setVisible(true);
                }

            }
        } catch (Exception e) {
            // Any failure above is only logged, and labels that were already updated keep their
            // new values.
            logger.warn("Cannot display Vpn status", e);
        }
    }

    /**
     * set the config view
     */
    private void setConfig() {
        // Type 1 selects the permanent-connection text, and types 2 and 4 select the triggered
        // texts with the device phone number. Any other type leaves the config text as it was.
        switch (deviceInfo.getConnectionType()) {
            case 1: {
                config.setText(Messages.getString("EwonDetail.Vpn.permanentConnection"));
                break;
            }

            case 2: {
                config.setText(Messages.getFormatedMessage("EwonDetail.Vpn.triggeredGSM", deviceInfo.getPhoneNumber()));
                break;
            }

            case 4: {
                config.setText(Messages.getFormatedMessage("EwonDetail.Vpn.triggeredPSTN", deviceInfo.getPhoneNumber()));
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * update the device info and refresh the status view
     *
     * @param deviceInfo
     */
    public void updateDeviceInfoSet(DeviceInfo deviceInfo) {
        // Only the status part is recomputed, using the new pool ids and connection type. The
        // config text, the connection data and the connected-user snapshot stay as they were.
        this.deviceInfo = deviceInfo;
        setStatus();
    }
}
