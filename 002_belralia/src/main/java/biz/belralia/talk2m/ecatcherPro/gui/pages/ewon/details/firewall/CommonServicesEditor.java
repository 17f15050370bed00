package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON.WizardGetServicesController;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;

/**
 * The device services editor dialog.
 * 
 */
public class CommonServicesEditor extends OkCancelAbstractDialog {

	private static final Logger logger = Logger.getLogger(CommonServicesEditor.class);

	private final boolean pro;
	private final IModel model;

	private final DeviceInfo info;
	private JButton getFromEwonButton = new JButton(Messages.getString("CommonServices.getFromEwon"));
	private final ArrayList<DeviceServiceInfo> selectedServiceInfos = new ArrayList<DeviceServiceInfo>();
	private final ArrayList<DeviceServiceInfo> orderedServices = new ArrayList<DeviceServiceInfo>();
	private ArrayList<JPanel> orderedPanel = new ArrayList<JPanel>();
	private final boolean isDeviceOnline;

	/**
	 * The constructor.
	 * 
	 * @param owner
	 *            the parent window
	 * @param info
	 *            an eWON information
	 * @param isDeviceOnline
	 *            true when device is online
	 * @param commonServiceInfos
	 *            the common device services configured in the device
	 * @param model
	 *            the application model
	 * @param pro
	 *            true if pro version is running
	 */
	public CommonServicesEditor(Window owner, DeviceInfo info, boolean isDeviceOnline,
			Collection<DeviceServiceInfo> commonServiceInfos, IModel model, boolean pro) {
		super(owner, Messages.getString("CommonServices.title"), Dialog.ModalityType.APPLICATION_MODAL);
		this.info = info;
		this.isDeviceOnline = isDeviceOnline;

		// Only predefined services accepted by the common service predicate are listed; their
		// order here fixes the display order.
		buildServiceMaps(	CollectionUtils.select(	PredefinedService.getPredefinedService(model),
															PredefinedService
																	.createCommonServicePredicate(model)),
							commonServiceInfos);
		this.model = model;
		this.pro = pro;
	}

	/**
	 * Fills orderedServices with one entry per predefined service, using the device's configured
	 * copy when present; only configured ones start in selectedServiceInfos.
	 */
	private void buildServiceMaps(Collection<DeviceServiceInfo> predefinedList,
			Collection<DeviceServiceInfo> commonServiceInfos) {
		for (DeviceServiceInfo predefined : predefinedList) {
			// first check if this defined service is already configured in the
			// device
			DeviceServiceInfo service = getConfiguredService(predefined, commonServiceInfos);
			if (service != null) {
				selectedServiceInfos.add(service);
				orderedServices.add(service);
			} else {
				// this is not configured yet => unselect it
				DeviceServiceInfo newService = new DeviceServiceInfo();
				newService.setDescription(predefined.getDescription());
				newService.setHasCustomPermission(false);
				newService.setName(predefined.getName());
				newService.setPorts(predefined.getPorts());
				newService.setServiceEnumId(predefined.getServiceEnumId());
				// A zero M2Web port is stored as null so getServiceDesc and later saves treat 0
				// and absent the same way.
				if (predefined.getM2webPort() == null || predefined.getM2webPort() == 0) {
					newService.setM2webPort(null);
				} else {
					newService.setM2webPort(predefined.getM2webPort());
				}
				orderedServices.add(newService);
			}
		}

	}

	@Override
	protected void onOK() {
		// Nothing is saved here; the caller reads the result through getCommonServiceInfos after
		// the dialog closes.
		dispose();
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setLayout(new GridBagLayout());
		int idx = 0;
		for (DeviceServiceInfo service : orderedServices) {
			JPanel panel = getServicePanel(service);
			// orderedPanel is kept index-aligned with orderedServices; update relies on the same
			// index for both lists.
			orderedPanel.add(panel);
			centerPanel.add(panel, new GBC(0, idx++).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0));
		}

		centerPanel.add(getFromEwonButton,
						new GBC(0, idx++).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(5,
																														20,
																														5,
																														20));
		getFromEwonButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!isDeviceOnline) {
					JOptionPane.showMessageDialog(	CommonServicesEditor.this,
													Messages.getFormatedMessage("FireWallConfigurator.retrieve.offline",
																				info.getName()),
													Messages.getString("CommonText.Error"),
													JOptionPane.ERROR_MESSAGE);
					return;
				}
				retrieveServices();
			}
		});
	}

	private void retrieveServices() {

		WizardGetServicesController getServicesWizard = new WizardGetServicesController(model, info);
		WizardDialog dialog = new WizardDialog(this, getServicesWizard);
		dialog.setVisible(true);

		Collection<DeviceServiceInfo> ewonServices = getServicesWizard.getServiceList();

		// A null list means the wizard produced no result; the current selection is left as it is.
		if (ewonServices == null) {
			return;
		}

		// Merge the service list retrieved from the ewon into the displayed
		// services:
		// 3) a listed service that is not present anymore in the ewon list is
		// unselected
		// 4) a listed service present in the ewon list is updated with its
		// values and selected

		for (DeviceServiceInfo listedService : orderedServices) {
			DeviceServiceInfo ewonService = getConfiguredService(listedService, ewonServices);
			// 3/
			if (ewonService == null) {
				// not present anymore
				selectedServiceInfos.remove(listedService); // 3/
				continue;
			} else {// 4/ update the listed service with the values found in
					// the ewon list
				listedService.setDescription(ewonService.getDescription());
				// the services list does not know anything about custom
				// permissions
				listedService.setHasCustomPermission(false);
				listedService.setName(ewonService.getName());
				listedService.setPorts(ewonService.getPorts());
				listedService.setServiceEnumId(ewonService.getServiceEnumId());
				listedService.setM2webPort(ewonService.getM2webPort());

				// The contains check prevents duplicate entries, which would otherwise survive a
				// single remove.
				if (!selectedServiceInfos.contains(listedService)) {
					selectedServiceInfos.add(listedService);
				}
			}

		}

		update();

	}

	private void update() {
		int idx = 0;
		for (DeviceServiceInfo service : orderedServices) {
			// Panels are rebuilt in place rather than recreated, so their positions in the center
			// panel stay fixed.
			updatePanel(service, orderedPanel.get(idx++));
		}
		validate();
		// Repacking lets the dialog grow when descriptions or permission labels change length.
		pack();

	}

	@Override
	public void pack() {
		super.pack();
		setMinimumSize(getPreferredSize());
	}

	private JPanel getServicePanel(final DeviceServiceInfo service) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		updatePanel(service, panel);
		return panel;
	}

	/**
	 * update the panel with service data
	 * 
	 * @param service
	 *            the service info element
	 * @param panel
	 *            the panel to update
	 */
	protected void updatePanel(final DeviceServiceInfo service, final JPanel panel) {
		// All children are removed first because this method is also used to refresh an existing
		// panel.
		panel.removeAll();

		final JCheckBox cb = new JCheckBox(getServiceDesc(service));
		final JActionLinkLabel editLink = new JActionLinkLabel(new AbstractAction(Messages.getString("CommonServicesEditor.EditLinkText")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				editService(service);
			}
		});

		final JLabel permLabel = new JLabel(getCustomPermission(service));
		panel.add(cb);
		if (pro) {
			panel.add(permLabel);
		}
		panel.add(editLink);
		cb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reflectSelection(service, cb, editLink, permLabel);
			}
		});
		// Setting the state programmatically does not fire the action listener, so
		// reflectSelection is called explicitly after it.
		cb.setSelected(selectedServiceInfos.contains(service));
		reflectSelection(service, cb, editLink, permLabel);
	}

	/**
	 * Get the service description.
	 * 
	 * @param service
	 *            the device service description.
	 * @return The String that contains the description of the current service
	 */
	protected String getServiceDesc(DeviceServiceInfo service) {
		String desc = Messages.getFormatedMessage(	"CommonServicesEditor.BaseServiceDesc",
													service.getName(),
													service.getPorts());
		if (service.getM2webPort() != null && service.getM2webPort() > 0) {
			desc = Messages.getFormatedMessage(	"CommonServicesEditor.ServiceDescM2Web",
												service.getName(),
												service.getPorts());
		}
		return desc;
	}

	/**
	 * @param service
	 *            the service to look for
	 * @param list
	 *            the list of device service description
	 * @return the service of the list with the same service id, or null if
	 *         none is found
	 */
	public static DeviceServiceInfo getConfiguredService(final DeviceServiceInfo service,
			Collection<DeviceServiceInfo> list) {
		return (DeviceServiceInfo) CollectionUtils.find(list, new Predicate() {
			@Override
			public boolean evaluate(Object candidate) {
				// Assumes every service has a non-null enum id; the first element with an equal id
				// is returned.
				return (service.getServiceEnumId().equals((((DeviceServiceInfo) candidate).getServiceEnumId())));
			}
		});
	}

	/**
	 * Get the group authorized to use that service.
	 * 
	 * @param service
	 *            the service.
	 * @return a string that displays group list or empty if not restricted.
	 */
	private String getCustomPermission(DeviceServiceInfo service) {
		// An empty string leaves the label blank for services that are not restricted.
		if (!service.getHasCustomPermission()) {
			return "";
		}
		try {
			// The TreeSet removes duplicate names and sorts them naturally, ignoring case; unknown
			// groups are left out.
			Set<String> groupNames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
			for (GroupData groupInfo : model.getGroupModel().getGroupInfo(new HashSet(service.getCustomPermissionGrouplist()))) {
				if (!groupInfo.isUnknown()) {
					groupNames.add(groupInfo.getDisplayName());
				}
			}
			// The group list is cut to about 60 characters, with the remaining groups summarised
			// by the localized texts.
			StringLimiter sl = new StringLimiter(	groupNames,
													60,
													Messages.getString("FilteringPermission.moreGroups"),
													Messages.getString("CommonText.XGroups"));
			return Messages.getFormatedMessage("CommonServicesEditor.RestrictedTo", sl.getLimitedString());
		} catch (EcatcherFatalException e) {
			logger.error("Cannot get group info", e);
			return Messages.getString("CommonServicesEditor.UnableToDisplayRestrictedGroup");
		} catch (DisplayableException e) {
			logger.error("Cannot get group info", e);
			return Messages.getString("CommonServicesEditor.UnableToDisplayRestrictedGroup");
		}
	}

	/**
	 * Edit the service port details.
	 * 
	 * @param service
	 *            the service
	 */
	protected void editService(DeviceServiceInfo service) {
		GatewayEditor diag = new GatewayEditor(	getOwner(),
												info,
												service,
												model,
												model.getController().isPro(),
												false,
												3);
		diag.setVisible(true);
		// Refreshes every panel because the edit dialog may have changed the service's
		// description, ports or permissions.
		update();
	}

	/**
	 * Get the common services for the edited device.
	 * 
	 * @return the common services for the edited device.
	 */
	public Collection<DeviceServiceInfo> getCommonServiceInfos() {
		// Filtering orderedServices keeps the predefined display order instead of the order in
		// which services were checked.
		return CollectionUtils.select(orderedServices, new Predicate() {
			@Override
			public boolean evaluate(Object candidate) {
				return selectedServiceInfos.contains(candidate);
			}
		});
	}

	/**
	 * Adjust the visual caracteristic and the state for a specified service
	 * description.
	 * 
	 * @param service
	 *            the current service
	 * @param cb
	 *            the check box that reflect the service state
	 * @param editLink
	 *            the link used for editing a service
	 * @param permLabel
	 *            the label displaying the restriction
	 */
	protected void reflectSelection(DeviceServiceInfo service, JCheckBox cb, JActionLinkLabel editLink, JLabel permLabel) {
		editLink.setEnabled(cb.isSelected());
		permLabel.setEnabled(cb.isSelected());
		if (cb.isSelected()) {
			// Guarded add keeps each service at most once, since this runs both on clicks and on
			// every panel refresh.
			if (!selectedServiceInfos.contains(service)) {
				selectedServiceInfos.add(service);
			}
		} else {
			selectedServiceInfos.remove(service);
		}
	}

	@Override
	protected String getHelpId() {
		return "CommonServices";
	}
}
