/*
 * Builds the LAN summary panel of a device's detail page. It shows a subnet line, an optional list
 * of devices on that LAN and an optional list of filtering services. The constructor adds the
 * components and installs LanSectionLayout. It then enables both edit buttons from one permission
 * check and calls setFields. setFields fills every text from deviceInfo and from lookups in the
 * model's ewon model, hiding rows that have nothing to show.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * Section pane for LAN information
 */
public class LanSection extends BasicSectionPane implements SectionPane {
	private static final Logger logger = Logger.getLogger(LanSection.class);
	private final DeviceInfo deviceInfo;
	private final IModel model;

	private JSelectableLabel lanSubnet = new JSelectableLabel();
	private JSelectableLabel landevices = new JSelectableLabel();
	private JButton editSubnet = new JButton(Messages.getString("EwonDetail.Lan.editSubnet"));
	private JButton editLanDevice = new JButton(Messages.getString("EwonDetail.Lan.editLanDevice"));

	private JIconToolTip landevicesToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

	private JSelectableLabel filteringServiceList = new JSelectableLabel();
	private JIconToolTip filteringServiceToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

	/**
	 * Section pane and components are built
	 * 
	 * @param deviceInfo
	 * @param model
	 * @param lanSubnetEdit
	 *            listener for the subnet edition button
	 * @param lanDevicesEdit
	 *            listener for the LAN devices edition button
	 * @throws DisplayableException
	 * @throws EcatcherFatalException
	 */
	public LanSection(DeviceInfo deviceInfo, IModel model, ActionListener lanSubnetEdit,
			ActionListener lanDevicesEdit) throws EcatcherFatalException, DisplayableException {
		super(false, Messages.getString("EwonDetail.Lan.title"));
		this.deviceInfo = deviceInfo;
		this.model = model;

		add(lanSubnet);
		add(landevices);
		add(landevicesToolTip);
		// Neither button gets constraints in LanSectionLayout, so their placement comes from
		// addButton in the base pane.
		addButton(editLanDevice);
		addButton(editSubnet);

		add(filteringServiceList);
		add(filteringServiceToolTip);

		setLayout(new LanSectionLayout());

		PermissionManager pm = PermissionManager.instance(model);
		// The permission is read once, at construction, and shared by both buttons; a permission
		// change is not reflected until a new section is built.
		boolean canModify = pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId());
		editSubnet.setEnabled(canModify);
		editSubnet.addActionListener(lanSubnetEdit);

		editLanDevice.setEnabled(canModify);
		editLanDevice.addActionListener(lanDevicesEdit);

		// Runs last, after the components exist and the layout is installed, because it sets their
		// text and visibility.
		setFields();
	}

	/**
	 * Layout Manager for the separation in section
	 */
	public class LanSectionLayout extends GridBagLayout implements LayoutManager {
		public LanSectionLayout() {
			// Row 0 spans all three columns and is the only row with horizontal weight, so it
			// absorbs extra width. Rows 1 and 2 put their text in columns 0–1 and their tooltip
			// icon in column 2.
			setConstraints(lanSubnet, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setSpan(3, 1).setWeight(1, 0));
			setConstraints(landevices, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE).setInsets(0, 0, 3, 0).setSpan(2, 1));
			setConstraints(landevicesToolTip, new GBC(2, 1).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));
			setConstraints(filteringServiceList, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setSpan(2, 1));
			setConstraints(filteringServiceToolTip, new GBC(2, 2).setAnchor(GridBagConstraints.LINE_START)
					.setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));
		}
	}

	/**
	 * Fill the fields with deviceInfo fields.
	 * Get the LanDevices info from the model if necessary
	 */
	private void setFields() {
		// Both tooltip icons start hidden; each is shown only when its StringLimiter reports that
		// its list was cut short.
		landevicesToolTip.setVisible(false);
		filteringServiceToolTip.setVisible(false);

		// There are three cases: no LAN IP shows the no-subnet message; a LAN IP without device
		// ids shows only the subnet; a LAN IP with device ids also lists the devices.
		if (deviceInfo.getLanIp() != null && !deviceInfo.getLanIp().isEmpty()) {
			if (deviceInfo.getLanDeviceIds() != null && !deviceInfo.getLanDeviceIds().isEmpty()) {
				// retrieve the lan devices info in the model
				try {
					// The ids are copied into a HashSet, so duplicate ids collapse before the
					// lookup.
					Set<LanDeviceData> lanDevices = model.getEwonModel().getLanDevicesInfo(
							new HashSet<Integer>(deviceInfo.getLanDeviceIds()));
					lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.LANSubnet", deviceInfo.getLanIp(),
							deviceInfo.getSubnetMask()));

					// get the lan devices information
					Set<String> lanDeviceames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
					for (LanDeviceData lanDevData : lanDevices) {
						String str = lanDevData.getName() + " (" + Ipv4.formatIp(lanDevData.getIp()) + ")";
						lanDeviceames.add(str);
					}
					// 150 is passed as the limit for the inline text. Both overflow arguments use
					// the same message here.
					StringLimiter sl = new StringLimiter(lanDeviceames, 150,
							Messages.getString("EwonDetail.Lan.devicedOnSubnet.moreDevices"),
							Messages.getString("EwonDetail.Lan.devicedOnSubnet.moreDevices"));
					landevices.setText(Messages.getFormatedMessage("EwonDetail.Lan.devicedOnSubnet",
							sl.getLimitedString()));
					if (sl.isLimited()) {
						landevicesToolTip.setVisible(true);
						// The tooltip turns every comma of the full list into a line break, giving
						// one entry per line. A comma inside a device name would also start a new
						// line.
						landevicesToolTip
								.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
					}

				} catch (EcatcherFatalException | DisplayableException e) {
					// If the device lookup fails, the devices row is hidden and the subnet line
					// switches to the no-device message, so the panel still renders.
					logger.error("cannot display LanDevices information : " + e.getMessage());
					landevices.setVisible(false);
					lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.noLanDeviceOnSubnet",
							deviceInfo.getLanIp(), deviceInfo.getSubnetMask()));

				}
			} else { // - there is a LAN subnet but no lan Devices
				landevices.setVisible(false);
				lanSubnet.setText(Messages.getFormatedMessage("EwonDetail.Lan.LANSubnet", deviceInfo.getLanIp(),
						deviceInfo.getSubnetMask()));
			}
		} else { // - no lansubnet
			lanSubnet.setText(Messages.getString("EwonDetail.Lan.noLanSubnet"));
			landevices.setVisible(false);
		}

		/*
		 * services filtering
		 */
		Collection<DeviceServiceInfo> services = null;
		// services stays null when the lookup throws, and the check below treats that the same as
		// an empty result.
		try {
			services = model.getEwonModel().getServicesInfo(new HashSet<Integer>(deviceInfo.getDeviceServiceIds()));
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot get Service infos" + e.getMessage());
		}

		if (services == null || services.isEmpty()) {
			// The text is set even though the row is then hidden.
			filteringServiceList.setText(Messages.getString("AccessSecurity.noSserviceListDesc"));
			filteringServiceList.setVisible(false);
		} else {
			// Below level 3, the service row stays visible but keeps its initial empty text, and
			// its tooltip stays hidden.
			if (deviceInfo.getFilteringLevel().intValue() >= 3) {
				// display restricted list
				Set<String> serviceNames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
				for (DeviceServiceInfo serviceInfo : services) {
					String str = serviceInfo.getName();
					serviceNames.add(str);
				}
				// This list uses a limit of 80 and, unlike the device list, two different overflow
				// messages.
				StringLimiter sl = new StringLimiter(serviceNames, 80, Messages.getString("AccessSecurity.list.moreServices"), 
						Messages.getString("AccessSecurity.list.tooManyServices"));
				filteringServiceList.setText(Messages.getFormatedMessage("AccessSecurity.serviceListRestricted",
						sl.getLimitedString()));
				if (sl.isLimited()) {
					filteringServiceToolTip.setVisible(true);
					// The same comma-to-line-break rule as the device tooltip applies here, one
					// service name per line.
					filteringServiceToolTip
							.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
				}
			}

		}
	}

}
