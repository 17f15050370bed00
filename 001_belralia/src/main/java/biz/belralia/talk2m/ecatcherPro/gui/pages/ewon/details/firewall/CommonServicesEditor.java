/*
 * Modal dialog that lets the user pick which predefined common services apply to a device and edit
 * each one. The constructor pairs each predefined service with a configured one by service enum
 * id, buildCenterPanel creates one row per service, and checkbox clicks keep the selected list in
 * step. Fetching services from the device overwrites matching entries and checks them, and editing
 * a row opens a gateway editor; both then refresh every row. getCommonServiceInfos returns the
 * checked services in display order.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON.WizardGetServicesController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;
import biz.belralia.utils.gui.wizard.IWizardDialog;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommonServicesEditor extends OkCancelAbstractDialog {
	private static final Logger logger = LogManager.getLogger(CommonServicesEditor.class);

	private final boolean pro;
	private final IModel model;

	private final DeviceData info;
	private JButton getFromEwonButton = new JButton(Messages.getString("CommonServices.getFromEwon")); //$NON-NLS-1$
	/**
	 * Checked subset of orderedServices; reflectSelection keeps it free of duplicates.
	 */
	private final ArrayList<DeviceServiceInfo> selectedServiceInfos = new ArrayList<DeviceServiceInfo>();
	/**
	 * Every predefined common service, configured or not, in display order.
	 */
	private final ArrayList<DeviceServiceInfo> orderedServices = new ArrayList<DeviceServiceInfo>();
	/**
	 * Parallel to orderedServices by index; update relies on both lists having the same order and
	 * size, so it works only after buildCenterPanel has filled this list.
	 */
	private ArrayList<JPanel> orderedPanel = new ArrayList<>();
	private final boolean isDeviceOnline;

	public CommonServicesEditor(Window owner, DeviceData info, boolean isDeviceOnline, Collection<DeviceServiceInfo> commonServiceInfos,
			IModel model, boolean pro) {
		super(owner, Messages.getString("CommonServices.title"), Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
		this.info = info;

		this.isDeviceOnline = isDeviceOnline;

		// Uses the model parameter, since the model field is assigned only below.
		buildServiceMaps(
			CollectionUtils.select(
				PredefinedService.getPredefinedService(model),
				PredefinedService.createCommonServicePredicate(model)),

			commonServiceInfos);

		this.model = model;
		this.pro = pro;
	}

	/**
	 * A configured entry with the same enum id as a predefined service is used as is and starts
	 * checked; otherwise an unchecked copy is listed. For example, predefined A and B with only B
	 * configured gives ordered [A copy, B] and selected [B].
	 */
	private void buildServiceMaps(Collection<DeviceServiceInfo> predefinedList, Collection<DeviceServiceInfo> commonServiceInfos) {

		for (DeviceServiceInfo predefined : predefinedList) {
			DeviceServiceInfo service = getConfiguredService(predefined, commonServiceInfos);
			if (service != null) {
				selectedServiceInfos.add(service);
				orderedServices.add(service);
			} else {
				// not configured yet: start from a copy of the predefined service
				DeviceServiceInfo newService = new DeviceServiceInfo();
				newService.setDescription(predefined.getDescription());
				newService.setHasCustomPermission(false);
				newService.setName(predefined.getName());
				newService.setPorts(predefined.getPorts());
				newService.setServiceEnumId(predefined.getServiceEnumId());
				// An M2Web port of 0 is stored as null, so the copy carries no port, which
				// getServiceDesc treats the same way.
				if (predefined.getM2webPort() == null || (predefined.getM2webPort() != null && predefined.getM2webPort() == 0)) {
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
		// The selection is kept current by each checkbox click, so OK only has to close the
		// dialog.
		dispose();
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setLayout(new GridBagLayout());

		int idx = 0;
		for (DeviceServiceInfo service : orderedServices) {
			JPanel panel = getServicePanel(service);
			orderedPanel.add(panel);
			// Rows are stacked in list order with idx as the grid row, and the fetch button takes
			// the row after the last service.
			centerPanel.add(panel, new GBC(0, idx++).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0d, 0d));
		}

		centerPanel.add(getFromEwonButton, new GBC(0, idx).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0d, 0d).setInsets(5, 20, 5, 20));
		getFromEwonButton.addActionListener(e -> {
			// For an offline device an error message is shown first; the retrieval wizard runs in
			// either case.
			if (!isDeviceOnline) {
				JOptionPane.showMessageDialog(this, Messages.getFormatedMessage("FireWallConfigurator.retrieve.offline", info.getName()), //$NON-NLS-1$
					Messages.getString("CommonText.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
			retrieveServices();
		});
	}

	private void retrieveServices() {
		final WizardGetServicesController getServicesWizard = new WizardGetServicesController(model, info);

		final IWizardDialog dialog = new WizardDialog(this, getServicesWizard);
		// The service list is read after setVisible returns; a null list leaves every row
		// unchanged.
		dialog.setVisible(true);

		final Collection<DeviceServiceInfo> ewonServices = getServicesWizard.getServiceList();
		if (ewonServices == null) {
			return;
		}

		// A listed service the device does not report is unchecked; one it reports is overwritten
		// in place from the device values and checked, so the same objects stay in orderedServices
		// and keep their rows.
		for (DeviceServiceInfo listedService : orderedServices) {
			final DeviceServiceInfo ewonService = getConfiguredService(listedService, ewonServices);
			if (ewonService == null) {
				selectedServiceInfos.remove(listedService);
				continue;
			}

			// mirror ewon content
			listedService.setDescription(ewonService.getDescription());
			listedService.setHasCustomPermission(false);
			listedService.setName(ewonService.getName());
			listedService.setPorts(ewonService.getPorts());
			listedService.setServiceEnumId(ewonService.getServiceEnumId());
			listedService.setM2webPort(ewonService.getM2webPort());

			if (!selectedServiceInfos.contains(listedService)) {
				selectedServiceInfos.add(listedService);
			}
		}

		update();
	}

	private void update() {
		int idx = 0;
		for (DeviceServiceInfo service : orderedServices) {
			updatePanel(service, orderedPanel.get(idx++));
		}

		validate();
		pack();
	}

	@Override
	public void pack() {
		super.pack();
		// Makes the packed size the minimum, so the dialog cannot be shrunk below what its rows
		// need.
		setMinimumSize(getPreferredSize());
	}

	private JPanel getServicePanel(DeviceServiceInfo service) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		updatePanel(service, panel);
		return panel;
	}

	protected void updatePanel(final DeviceServiceInfo service, JPanel panel) {
		// Clears the row first, so calling this again rebuilds the row instead of appending a
		// second set of controls.
		panel.removeAll();

		JCheckBox cb = new JCheckBox(getServiceDesc(service));
		JActionLinkLabel editLink = new JActionLinkLabel(new AbstractAction(Messages.getString("CommonServicesEditor.EditLinkText")) { //$NON-NLS-1$
					@Override
					public void actionPerformed(ActionEvent e) {
						editService(service);
					}
				});
		JLabel permLabel = new JLabel(getCustomPermission(service));

		panel.add(cb);
		// The permission label is added only in pro mode, though it is still created and enabled
		// or disabled with the checkbox.
		if (pro) {
			panel.add(permLabel);
		}
		panel.add(editLink);

		cb.addActionListener(e -> reflectSelection(service, cb, editLink, permLabel));
		// Setting the selection in code fires no action event, so reflectSelection is called
		// directly to bring the link, the label and the selected list in line.
		cb.setSelected(selectedServiceInfos.contains(service));
		reflectSelection(service, cb, editLink, permLabel);
	}

	protected String getServiceDesc(DeviceServiceInfo service) {
		String desc = Messages.getFormatedMessage("CommonServicesEditor.BaseServiceDesc", service.getName(), service.getPorts()); //$NON-NLS-1$

		// A positive M2Web port, for example 80, picks the M2Web message; null or 0 keeps the base
		// message. Both messages get the name and the ports.
		if (service.getM2webPort() != null && service.getM2webPort() > 0) {
			desc = Messages.getFormatedMessage("CommonServicesEditor.ServiceDescM2Web", service.getName(), service.getPorts()); //$NON-NLS-1$
		}

		return desc;
	}

	public static DeviceServiceInfo getConfiguredService(DeviceServiceInfo service, Collection<DeviceServiceInfo> list) {
		// Returns the first entry whose service enum id equals the given service's, or null when
		// none matches; the given service's enum id must not be null, because equals is called on
		// it.
		return (DeviceServiceInfo) CollectionUtils.find(list, item -> service.getServiceEnumId().equals(((DeviceServiceInfo) item).getServiceEnumId()));
	}

	private String getCustomPermission(DeviceServiceInfo service) {
		// Empty text gives no restriction line for services without custom permission.
		if (!service.getHasCustomPermission()) {
			return ""; //$NON-NLS-1$
		}
		try {
			// The TreeSet sorts names in case-insensitive natural order and drops duplicate
			// display names; groups marked unknown are skipped.
			final Set<String> groupNames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
			for (GroupData groupInfo : model.getGroupModel().getGroupInfo(new HashSet<>(service.getCustomPermissionGrouplist()))) {
				if (!groupInfo.isUnknown()) {
					groupNames.add(groupInfo.getDisplayName());
				}
			}

			// The sorted names go to StringLimiter with a limit of 60 and two overflow texts, and
			// the result is placed in the restriction message.
			final StringLimiter sl = new StringLimiter(groupNames, 60, Messages.getString("FilteringPermission.moreGroups"), Messages.getString("CommonText.XGroups")); //$NON-NLS-1$ //$NON-NLS-2$
			return Messages.getFormatedMessage("CommonServicesEditor.RestrictedTo", sl.getLimitedString()); //$NON-NLS-1$
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot get group info", e); //$NON-NLS-1$
			return Messages.getString("CommonServicesEditor.UnableToDisplayRestrictedGroup"); //$NON-NLS-1$
		}
	}

	protected void editService(DeviceServiceInfo service) {
		// The editor's parent is this dialog's owner, not the dialog itself.
		final GatewayEditor diag = new GatewayEditor(getOwner(), info, service, model, model.getController().isPro(), false,
				3);
		diag.setVisible(true);
		// Rows are refreshed only when the editor closed with OK.
		if (diag.isOK()) {
			update();
		}
	}

	/**
	 *
	 * @return The DeviceServiceInfo collection associated with the selected services.
	 */
	public Collection<DeviceServiceInfo> getCommonServiceInfos() {
		// Filters orderedServices rather than returning the selected list, so the result follows
		// display order and not click order: checking C and then A returns [A, C] when A is listed
		// first.
		return CollectionUtils.select(orderedServices, item -> this.selectedServiceInfos.contains((DeviceServiceInfo) item));
	}

	protected void reflectSelection(DeviceServiceInfo service, JCheckBox cb, JActionLinkLabel editLink, JLabel permLabel) {
		// The edit link and the permission label are active only while the row is checked.
		editLink.setEnabled(cb.isSelected());
		permLabel.setEnabled(cb.isSelected());
		if (cb.isSelected()) {
			// The contains check matters because updatePanel calls this on every refresh of a row
			// that is already checked.
			if (!selectedServiceInfos.contains(service)) {
				selectedServiceInfos.add(service);
			}
		} else {
			selectedServiceInfos.remove(service);
		}
	}

	@Override
	protected String getHelpId() {
		return "CommonServices"; //$NON-NLS-1$
	}
}
