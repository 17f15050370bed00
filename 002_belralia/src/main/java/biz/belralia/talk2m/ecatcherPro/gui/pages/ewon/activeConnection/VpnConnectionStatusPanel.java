/*
 * Card-layout panel that switches among six views of a device's VPN connection: none, waiting for
 * the device, in progress, active, forbidden and forcibly disconnected. Callers pick a view
 * through the public methods, which show the matching card, pass their data to it and then report
 * any preferred-size change as a "preferredSize" property event. The forbidden, progress,
 * no-connection and forced-disconnect requests also clear the active view first. startAndShow
 * raises a shared in-progress flag that the worker's done listener lowers; while it is raised, the
 * no-connection, forced-disconnect and waiting requests are ignored.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceConnectionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionDoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.StartConnectionWorker;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class VpnConnectionStatusPanel extends JPanel implements
        PropertyChangeListener {
    /**
     * Card names for the CardLayout; each is registered in initGUI and shown by its matching
     * public method.
     */
    private static final String NO_CONNECTION_PANEL = "NO_CONNECTION_PANEL";
    private static final String WAITING_DEVICE_CONNECTION_PANEL = "WAITING_DEVICE_CONNECTION_PANEL";
    private static final String CONNECTION_PROGRESS_PANEL = "CONNECTION_PROGRESS_PANEL";
    private static final String ACTIVE_CONNECTION_PANEL = "ACTIVE_CONNECTION";
    private static final String CONNECTION_FORBIDDEN_PANEL = "CONNECTION_FORBIDDEN";
    private static final String FORCIBLY_DISCONNECTED_PANEL = "FORCIBLY_DISCONNECTED";

    private CardLayout cards;

    /**
     * True from startAndShow until the worker reports done, error or cancel. While it is true,
     * setNoConnection, setWasForciblyDisconnected and setExpectingConnection do nothing, so those
     * calls cannot replace the progress card mid-connection.
     */
    private boolean connectionInProgress = false;

    private WaitingDeviceConnectionPanel waitingDeviceConnectionPanel = new WaitingDeviceConnectionPanel();

    private ActiveConnectionPanel activeConnectionPanel = new ActiveConnectionPanel();
    private CnxPanel connectionStatusPanel = new CnxPanel();
    private ForciblyDisconnectedPanel forciblyDisconnectedPanel = new ForciblyDisconnectedPanel();
    private ConnectionForbiddenPanel connectionForbiddenPanel = new ConnectionForbiddenPanel();
    /**
     * Last preferred size reported; firePreferredSizeChanged compares the current size against it
     * to decide whether to fire.
     */
    private Dimension oldPreferred;

    private static final Logger logger = Logger.getLogger(VpnConnectionStatusPanel.class);



    /**
     * Displays this JPanel with test data inside a new JFrame.
     * @throws MalformedURLException 
     */
    public static void main(String[] args) throws MalformedURLException {
        // The Windows look and feel is tried first; where it is unavailable, the failure is only
        // logged and the default look stays.
        try {
            UIManager
                    .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            logger.error("cannot set Lokk and feel : " + e.getMessage());
        }

        CustomLookAndFeel.installColors();
        final VpnConnectionStatusPanel content = new VpnConnectionStatusPanel();
        final JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(content, BorderLayout.CENTER);
        content.cards.show(content, ACTIVE_CONNECTION_PANEL);
        Collection<UserData> userInfos = gettestUserInfo();

        boolean isRouted = true;
        boolean isPro = true;
        // The demo supplies no model, so the active view receives null.
        IModel model = null;

        Set<LanDeviceData> lanDevDatas = getTestLanDevInfo();
        Set<DeviceServiceInfo> devServiceInfos = getTestDevServiceInfo();

        DeviceConnectionData cnxInfo = getTestCnxInfo(null);

        DeviceInfo devInfo = getTestDevinfo();

        content.setDisconnectAction(new AbstractAction("Disconnect") {
            public void actionPerformed(ActionEvent e) {

            }
        });
        content.displayConnectedInfo(devInfo, cnxInfo, lanDevDatas,
                devServiceInfos, userInfos, isRouted, isPro, model);

        // pack sizes the frame to the panel's preferred size after the sample data has been filled
        // in.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }




    /**
     * Three sample users with ids 1 to 3; each entry wraps a fresh UserInfo, because the variable
     * is reassigned rather than reused.
     */
    private static HashSet<UserData> gettestUserInfo() {
        HashSet<UserData> result = new HashSet<UserData>();
        UserInfo info = new UserInfo();

        info.setId(1);
        info.setFullName("Un user");
        info.setUserName("user");
        result.add(new UserData(info));

        info = new UserInfo();
        info.setId(2);
        info.setFullName("Deuxiemme user");
        info.setUserName("user2");
        result.add(new UserData(info));

        info = new UserInfo();
        info.setId(3);
        info.setFullName("user trois");
        info.setUserName("user3");
        result.add(new UserData(info));

        return result;
    }



    /**
     * Seven sample LAN devices with ids 1, 2 and 13 to 17, the same ids set on the sample device
     * in getTestDevinfo. The entries mix single addresses, CIDR ranges, a web port, a port list
     * and an empty description.
     */
    private static Set<LanDeviceData> getTestLanDevInfo() {
        HashSet<LanDeviceData> result = new HashSet<LanDeviceData>();
        LanDeviceData info = new LanDeviceData();

        info.setId(1);
        info.setIp("192.168.123.5");
        info.setM2webPort(88);
        info.setDescription("Premier Lan dev test");;
        info.setName("LanDev1");

        result.add(info);

        info = new LanDeviceData();
        info.setId(2);
        info.setIp("192.168.123.64/28");
        info.setDescription("tout un subnet");
        info.setName("SubLan");

        result.add(info);

        info = new LanDeviceData();
        info.setId(13);
        info.setIp("192.168.123.7/32");
        info.setDescription("deuxieme Lan dev test (2) deuxieme Lan dev testdeuxieme Lan dev testdeuxieme Lan dev testdeuxieme Lan dev testdeuxieme Lan dev test");
        info.setName("LanDev2");

        result.add(info);

        info = new LanDeviceData();
        info.setId(14);
        info.setIp("192.168.123.14");
        info.setDescription("no desc");
        info.setName("LanDev2");

        result.add(info);

        info = new LanDeviceData();
        info.setId(15);
        info.setIp("192.168.123.15/32");
        info.setDescription("Pas de descrition");
        info.setName("LanDev2");

        result.add(info);


        info = new LanDeviceData();
        info.setId(16);
        info.setIp("192.168.123.16/32");
        info.setDescription("This filed is intentionally left blank");
        info.setName("LanDev2");

        result.add(info);


        info = new LanDeviceData();
        info.setId(17);
        info.setIp("192.168.123.17/32");
        info.setPorts("T80,81");
        info.setDescription("");
        info.setName("LanDev2");

        result.add(info);

        return result;
    }

    /**
     * Returns an empty set ordered by service enum id, so the demo passes no services.
     */
    private static Set<DeviceServiceInfo> getTestDevServiceInfo() {
        Set<DeviceServiceInfo> result = new TreeSet<DeviceServiceInfo>(
                new Comparator<DeviceServiceInfo>() {
                    public int compare(DeviceServiceInfo arg0,
                            DeviceServiceInfo arg1) {
                        return arg0.getServiceEnumId() - arg1.getServiceEnumId();
                    }
                });
        return result;

    }

    /**
     * Connection record for device 1 with users 1 and 2 connected, two of the sample users, and
     * the current time as the last status date. The controller is null in the demo.
     */
    private static DeviceConnectionData getTestCnxInfo(IController controller) {
        DeviceConnectionInfo info = new DeviceConnectionInfo();

        info.setDeviceId(1);
        info.setConnectedUserIds(new ListType(Arrays.asList(1, 2)));
        info.setConnectionStatus(1);
        info.setVpnIp("10.100.129.5");
        info.setLastStatusDate(new Date());
        return new DeviceConnectionData(info, controller);
    }




    /**
     * Sample device 1 whose LAN device ids are the seven ids built in getTestLanDevInfo, with a
     * /24 LAN and filtering level 2.
     */
    private static DeviceInfo getTestDevinfo() {
        DeviceInfo dev = new DeviceInfo();

        dev.setId(1);
        dev.setAccountId(1);
        dev.setDescription("Mon device de test");
        dev.setName("Device 1");

        dev.setLanDeviceIds(new ListType(Arrays.asList(1, 2, 13, 14, 15, 16, 17)));
        dev.setLanIp("192.168.123.0");
        dev.setSubnetMask("255.255.255.0");
        
        dev.setFilteringLevel(2);

        return dev;
    }







    /**
     * Events are forwarded to the progress card, and then the preferred size is rechecked, as
     * after every view change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        connectionStatusPanel.propertyChange(evt);
        firePreferredSizeChanged();
    }

    public VpnConnectionStatusPanel() {
        super(true);
        initGUI();
    }

    /**
     * Cards are added in a fixed order, and the no-connection card is shown first. Its preferred
     * size becomes the baseline in oldPreferred, which firePreferredSizeChanged reads on every
     * later call.
     */
    private void initGUI() {
        try {
            setOpaque(false);

            cards = new CardLayout();

            this.setLayout(cards);
            this.add(new NoConnectionPanel(), NO_CONNECTION_PANEL);
            this.add(waitingDeviceConnectionPanel,
                    WAITING_DEVICE_CONNECTION_PANEL);
            this.add(connectionStatusPanel, CONNECTION_PROGRESS_PANEL);
            this.add(activeConnectionPanel, ACTIVE_CONNECTION_PANEL);
            this.add(connectionForbiddenPanel, CONNECTION_FORBIDDEN_PANEL);
            this.add(forciblyDisconnectedPanel, FORCIBLY_DISCONNECTED_PANEL);
            if (logger.isTraceEnabled()) {
                logger.trace(NO_CONNECTION_PANEL);
            }
            cards.show(this, NO_CONNECTION_PANEL);
            oldPreferred = getPreferredSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is not blocked by connectionInProgress and does not clear the active view first.
     * It shows the active card and fills it with the given device, connection, LAN device, service
     * and user data.
     */
    public void displayConnectedInfo(DeviceInfo devInfo,
            DeviceConnectionData cnxInfo,
            Collection<LanDeviceData> lanDevDatas,
            Collection<DeviceServiceInfo> devServiceInfos,
            Collection<UserData> userInfos,
            boolean isRouted,
            boolean isPro,
            IModel model) throws MalformedURLException {
        if (logger.isTraceEnabled()) {
            logger.trace(ACTIVE_CONNECTION_PANEL);
        }
        cards.show(this, ACTIVE_CONNECTION_PANEL);
        activeConnectionPanel.displayConnectedInfo(devInfo, cnxInfo, lanDevDatas, devServiceInfos, userInfos, isRouted, isPro, model);

        firePreferredSizeChanged();
    }

    public void setConnectionForbidden(IModel model) {
        if (logger.isTraceEnabled()) {
            logger.trace(CONNECTION_FORBIDDEN_PANEL);
        }
        // The active view is cleared before the card switches away from it, so its device data
        // does not linger in the hidden card.
        activeConnectionPanel.clear();
        cards.show(this, CONNECTION_FORBIDDEN_PANEL);
        connectionForbiddenPanel.setModel(model);
        firePreferredSizeChanged();
    }

    public void startAndShow(StartConnectionWorker workerToStart) {
        // The flag is raised first, so status calls that arrive later are held back until the
        // worker finishes.
        connectionInProgress = true;
        if (logger.isTraceEnabled()) {
            logger.trace(CONNECTION_PROGRESS_PANEL);
        }

        activeConnectionPanel.clear();
        cards.show(this, CONNECTION_PROGRESS_PANEL);
        // All three outcomes lower the flag, and none of them switches the card, so the progress
        // view stays until a caller shows another one.
        workerToStart.addDoneListener(new StartConnectionDoneListener() {

            @Override
            public void error(Throwable e) {
                connectionInProgress = false;

            }

            @Override
            public void done() {
                connectionInProgress = false;

            }

            @Override
            public void canceled() {
                connectionInProgress = false;

            }

        });
        // The listener is attached before the worker is handed to the progress card.
        connectionStatusPanel.startAndShow(workerToStart);
        firePreferredSizeChanged();
    }

    /**
     * Does nothing while a connection is starting; otherwise it clears the active view and shows
     * the no-connection card.
     */
    public void setNoConnection() {
        if (!connectionInProgress) {
            if (logger.isTraceEnabled()) {
                logger.trace(NO_CONNECTION_PANEL);
            }
            activeConnectionPanel.clear();
            cards.show(this, NO_CONNECTION_PANEL);
            firePreferredSizeChanged();
        }
    }

    public void setWasForciblyDisconnected(DeviceInfo deviceInfo,
            UserData userData) {
        if (!connectionInProgress) {
            if (logger.isTraceEnabled()) {
                logger.trace(FORCIBLY_DISCONNECTED_PANEL);
            }
            activeConnectionPanel.clear();
            cards.show(this, FORCIBLY_DISCONNECTED_PANEL);
            // The device and user are passed to the forced-disconnect card after it has been made
            // visible.
            forciblyDisconnectedPanel.setData(deviceInfo, userData);
            firePreferredSizeChanged();
        }
    }

    public void setExpectingConnection(DeviceInfo ewonInfo,
            ActionListener cancelListener) {
        if (!connectionInProgress) {
            // The waiting card is filled before it is shown. Unlike the other transitions, this
            // one leaves the active view uncleared.
            waitingDeviceConnectionPanel.setExpectingConnection(ewonInfo,
                    cancelListener);
            if (logger.isTraceEnabled()) {
                logger.trace(WAITING_DEVICE_CONNECTION_PANEL);
            }

            cards.show(this, WAITING_DEVICE_CONNECTION_PANEL);
            firePreferredSizeChanged();
        }
    }

    public void setDisconnectAction(Action disconnectAction) {
        // Only forwarded to the active view; the size is rechecked afterwards, as in the other
        // methods.
        activeConnectionPanel.setDisconnectAction(disconnectAction);
        firePreferredSizeChanged();
    }

    /**
     * Fires only on a real change: going from 400x60 to 400x180 fires an event with both values,
     * while an equal size fires nothing. oldPreferred is updated either way. CardLayout reports
     * the largest size over all cards, so content in hidden cards also counts.
     */
    protected void firePreferredSizeChanged() {
        Dimension newPrefered = getPreferredSize();
        if (!oldPreferred.equals(newPrefered))
            firePropertyChange("preferredSize", oldPreferred, newPrefered);
        oldPreferred = newPrefered;
    }
}
