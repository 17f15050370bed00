/*
 * A read-only section of the device details showing the LAN subnet, the devices known on it and,
 * at filtering level 3 or above, the allowed services. Two buttons hand subnet and LAN device
 * editing to the listeners passed in. The constructor adds the components, applies the grid
 * layout, enables each button only if its listener exists and the current user may modify the
 * device, then fills the texts once through setFields. Lookup failures are logged and the section
 * shows a reduced form instead of failing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Show a section of the eWon details that contains LAN subnet information and
 * Edit button.
 */
public class LanSection extends BasicSectionPane implements SectionPane {
    private static final Logger logger = LogManager.getLogger(LanSection.class);

    private final DeviceData deviceInfo;

    private final IModel model;

    private JSelectableLabel lanSubnet = new JSelectableLabel();

    private JSelectableLabel landevices = new JSelectableLabel();

    private JButton editSubnet = new JButton(Messages.getString("EwonDetail.Lan.editSubnet"));

    private JButton editLanDevice = new JButton(Messages.getString("EwonDetail.Lan.editLanDevice"));

    /**
     * Hidden until the device list has to be shortened; it then carries the full list as a
     * tooltip.
     */
    private JIconToolTip landevicesToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

    private JSelectableLabel filteringServiceList = new JSelectableLabel();
    private JIconToolTip filteringServiceToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

    /**
     * Create the section panel to display LAN information.
     * 
     * @param deviceInfo eWON information to be displayed in this section.
     * @param model Model to be used to get devices information from.
     * @param lanSubnetEdit Action listener to handle LAN subnet edition request, if set to <code>null</code> LAN subnet edition is forbidden.
     * @param lanDevicesEdit Action listener to handle LAN device edition request, if set to <code>null</code> LAN device edition is forbidden.
     * @throws DisplayableException
     * @throws EcatcherFatalException
     */
    public LanSection(DeviceData deviceInfo, IModel model, ActionListener lanSubnetEdit, ActionListener lanDevicesEdit)
            throws EcatcherFatalException, DisplayableException {
        // title
        super(false, Messages.getString("EwonDetail.Lan.title"));

        this.deviceInfo = deviceInfo;
        this.model = model;

        add(lanSubnet);
        add(landevices);
        add(landevicesToolTip);
        addButton(editLanDevice);
        addButton(editSubnet);

        add(filteringServiceList);
        add(filteringServiceToolTip);

        setLayout(new LanSectionLayout());

        PermissionManager pm = model.getPermissionManager();
        // Permission is checked for the current user against this device's id. It is decided once
        // here, when the section is built.
        boolean canModify = pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId());

        // Disabled when there is no listener or no permission. The listener is still attached
        // whenever it is non-null, but a disabled button does not fire it.
        editSubnet.setEnabled((lanSubnetEdit != null) && canModify);
        if (lanSubnetEdit != null) {
            editSubnet.addActionListener(lanSubnetEdit);
        }

        editLanDevice.setEnabled((lanDevicesEdit != null) && canModify);
        if (lanDevicesEdit != null) {
            editLanDevice.addActionListener(lanDevicesEdit);
        }
        // Runs after the layout is set and the buttons are configured. This is the only place in
        // this class where the texts are filled.
        setFields();

    }

    public class LanSectionLayout extends GridBagLayout implements LayoutManager {

        public LanSectionLayout() {
            super();

            // Row 0 holds the subnet text across three columns and takes all extra width. Rows 1
            // and 2 put their text in columns 0 to 1 and a tooltip icon in column 2, 2 pixels to
            // the right. Each row has 3 pixels below it.
            setConstraints(lanSubnet, new GBC(0, 0).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setInsets(0, 0, 3, 0).setSpan(3, 1).setWeight(1, 0));
            setConstraints(landevices, new GBC(0, 1).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 0, 3, 0).setSpan(2, 1));
            setConstraints(landevicesToolTip, new GBC(2, 1).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 2, 3, 0));

            setConstraints(filteringServiceList, new GBC(0, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setInsets(0, 0, 3, 0).setSpan(2, 1));
            setConstraints(filteringServiceToolTip, new GBC(2, 2).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(0, 2, 3, 0));

        }

    }

    /**
     * Copy information from eWON to dialog
     */
    private void setFields() {

        // Both tooltip icons start hidden and are shown only when their list was shortened below.
        landevicesToolTip.setVisible(false);
        filteringServiceToolTip.setVisible(false);
        // Lan Subnet information
        if ((deviceInfo.getLanIp() == null) || deviceInfo.getLanIp().isEmpty()) {
            lanSubnet.setText(Messages.getString("EwonDetail.Lan.noLanSubnet"));
            landevices.setVisible(false);
        } else if ((deviceInfo.getLanDeviceIds() == null) || deviceInfo.getLanDeviceIds().isEmpty()) {
            landevices.setVisible(false);
            lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.LANSubnet", deviceInfo.getLanIp(), deviceInfo.getSubnetMask()));
        } else {
            try {
                // LanDevice information
                Set<LanDeviceData> lanDevices = model.getEwonModel().getLanDevicesInfo(new HashSet<>(deviceInfo.getLanDeviceIds()));
                lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.LANSubnet", deviceInfo.getLanIp(), deviceInfo.getSubnetMask()));
                // The sorted set orders entries with the case-insensitive natural comparator.
                // Entries that compare equal under it, such as the same "name (ip)" text, appear
                // once.
                Set<String> lanDeviceames = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());
                for (LanDeviceData lanDevData : lanDevices) {
                    String str = lanDevData.getName() + " (" + Ipv4.formatIp(lanDevData.getIp()) + ")";
                    lanDeviceames.add(str);
                }

                // The sorted list is reduced with a limit value of 150. getLimitedString feeds the
                // visible label, and isLimited reports whether the reduction happened.
                StringLimiter sl = new StringLimiter(lanDeviceames, 150, Messages.getString("EwonDetail.Lan.devicedOnSubnet.moreDevices"),
                    Messages.getString("EwonDetail.Lan.devicedOnSubnet.moreDevices"));

                landevices.setText(Messages.getFormatedMessage("EwonDetail.Lan.devicedOnSubnet", sl.getLimitedString()));

                if (sl.isLimited()) {
                    landevicesToolTip.setVisible(true);
                    // The label renders as HTML and each comma becomes a line break, so each
                    // device gets its own line. A comma inside a device name also breaks the line.
                    landevicesToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
                }

            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("cannot display LanDevices information : " + e.getMessage());
                // On a lookup failure, the device line is hidden and the subnet line switches to
                // the "no LAN device on subnet" message, still showing the IP and mask.
                landevices.setVisible(false);
                lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.noLanDeviceOnSubnet", deviceInfo.getLanIp(), deviceInfo.getSubnetMask()));
            }
        }

        // Service information
        Collection<DeviceServiceInfo> services = null;
        try {
            // If this call throws, services stays null and is handled below exactly like an empty
            // result.
            services = model.getEwonModel().getServicesInfo(new HashSet<>(deviceInfo.getDeviceServiceIds()));
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Cannot get Service infos" + e.getMessage());
        }

        // With no services, the text is set but the label is hidden, so nothing shows.
        if ((services == null) || services.isEmpty()) {
            filteringServiceList.setText(Messages.getString("AccessSecurity.noSserviceListDesc"));
            filteringServiceList.setVisible(false);
        } else {
            // The service list is built only at filtering level 3 or above. Otherwise the label
            // keeps the text it was constructed with.
            if (deviceInfo.getFilteringLevel() >= 3) {
                Set<String> serviceNames = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());
                for (DeviceServiceInfo serviceInfo : services) {
                    String str = serviceInfo.getName();
                    serviceNames.add(str);

                }
                // Same limiting as the device list, but with a limit value of 80 and a separate
                // message for the too-many case.
                StringLimiter sl = new StringLimiter(serviceNames, 80, Messages.getString("AccessSecurity.list.moreServices"),
                    Messages.getString("AccessSecurity.list.tooManyServices"));

                filteringServiceList.setText(Messages.getFormatedMessage("AccessSecurity.serviceListRestricted", sl.getLimitedString()));

                if (sl.isLimited()) {
                    filteringServiceToolTip.setVisible(true);
                    // As with devices, the tooltip shows the full service list, one entry per
                    // line.
                    filteringServiceToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
                }
            }
        }

    }

}
