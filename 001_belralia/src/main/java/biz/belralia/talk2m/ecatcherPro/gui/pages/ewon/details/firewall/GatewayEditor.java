/*
 * Modal dialog that creates or edits one DeviceServiceInfo for a device. It offers predefined
 * services in a combo box, a port panel for the chosen service, a description field and, when
 * isPro is set, a group permissions panel. buildCenterPanel adds the components.
 * configureComponents then fills the combo model and adds its listener, setValidator registers the
 * description check, and setFields loads the stored service or the defaults of the selected entry.
 * Each selection swaps the port panel through dispalyPortViewer and setPortviewer, which also swap
 * its validation group into the dialog's. onOK copies the widgets back into deviceServiceInfo
 * through readBack, creating that object for a new service.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Dialog to enter/edit a gateway.
 * 
 */
@SuppressWarnings("serial")
public class GatewayEditor extends OkCancelAbstractDialog {

	private static final Logger logger = LogManager
			.getLogger(GatewayEditor.class);

	protected JLabel deviceName = new JLabel();
	protected JPanel customizePanel = new JPanel();

	
	
	protected JLabel serviceName = new JLabel(Messages
			.getString("ServiceEditor.name")); //$NON-NLS-1$
	protected JComboBox<PredefinedService> serviceCb = new JComboBox<PredefinedService>();

	protected JLabel serviceDesc = new JLabel(Messages
			.getString("CommonText.Description.Label")); //$NON-NLS-1$
	protected JTextField descEdit = new JTextField(20);
	private IModel model;

	private DeviceServiceInfo deviceServiceInfo = null;
	private DeviceData deviceinfo;

	
	private PortViewer portviewer;

	/**
	 * Entry appended after the gateway services and picked in setFields when the stored service
	 * has no serviceEnumId; its id is -1.
	 */
	private PredefinedService other =  new PredefinedService(Messages
			.getString("ServiceEditor.OtherServiceName"), -1,
			"", "", false); //$NON-NLS-1$ //$NON-NLS-2$


	protected JLabel title = new JLabel(Messages.getString("CommonText.Perm.Label")); //$NON-NLS-1$

	protected FilteringPermissionsPanel filteringPermissionsPanel;

	/**
	 * When false, the permission title and panel are hidden, and neither setFields nor readBack
	 * touch permissions.
	 */
	private boolean isPro;

	/**
	 * Selects the gateway service list plus other, and gateway wording, in configureComponents;
	 * otherwise only common services are listed.
	 */
	private final boolean isGateway;


	/**
	 * Services already on the gateway: they drop single-use services from the gateway list and,
	 * decoded, give the ports a PortCustomizer checks against.
	 */
	private Collection<DeviceServiceInfo> existingGatewayServiceInfos;

	
	/**
	 * Constructor that creates a free standing dialog.
	 * 
	 * @param parent
	 *            <code>Window</code> parent.
	 */
	public GatewayEditor(Window parent, DeviceData devInfo,
			DeviceServiceInfo deviceServiceInfo, IModel model, boolean isPro, boolean isGateway,
			int filteredLevel) {
		// An empty list means no service is filtered out as already present and no existing ports
		// are checked.
		this(parent,devInfo, deviceServiceInfo, model, isPro,isGateway,filteredLevel,new LinkedList<DeviceServiceInfo>());
	}

	public GatewayEditor(Window parent, DeviceData devInfo,
			DeviceServiceInfo deviceServiceInfo, IModel model, boolean isPro, boolean isGateway,
			int filteredLevel, Collection<DeviceServiceInfo> existingGatewayServicesInfos) {
		super(parent, Messages.getString("ServiceEditor.title"),
				Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
		this.isGateway = isGateway;
		this.deviceinfo=devInfo;
		this.deviceServiceInfo = deviceServiceInfo;
		this.model = model;
		this.isPro = isPro;
		this.existingGatewayServiceInfos = existingGatewayServicesInfos;
		setButtonPanelPosition(BorderLayout.EAST);
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);

		// The panel's second argument is true only for filteredLevel 0.
		filteringPermissionsPanel = new FilteringPermissionsPanel(parent, filteredLevel==0);
	}

	/**
	 * Constructor that creates a free standing dialog to add a new LD
	 * 
	 * @param parent
	 *            <code>Window</code> parent.
	 */
	public GatewayEditor(Window parent, DeviceData devinfo,
			IModel model, boolean pro, int filteredLevel) {
		// With no stored service and isGateway false, the combo lists common services and the
		// dialog creates a new entry.
		this(parent,devinfo, null, model, pro,false,filteredLevel);
	}

	@Override
	protected void onOK() {
		// readBack runs before dispose so that getDeviceServiceInfo holds the edited values once
		// the modal dialog returns.
		readBack();
		dispose();
	}

	/**
	 * Adds the components, lays them out and fills them in.
	 * 
	 */
	@Override
	protected void buildCenterPanel(JPanel pane) {
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Layout.
		pane.add(deviceName);
		pane.add(serviceName);
		pane.add(serviceCb);
		pane.add(customizePanel);
		customizePanel.setLayout(new BoxLayout(customizePanel, BoxLayout.X_AXIS));
		pane.add(serviceDesc);
		pane.add(descEdit);
		pane.add(title);
		pane.add(filteringPermissionsPanel);
		pane.add(getValidationPanel());
		// Each component's cell is set in DeviceServiceEditorLayout's constructor, not by the
		// order of the add calls.
		pane.setLayout(new GatewayEditor.DeviceServiceEditorLayout());

		// Populate.
		configureComponents();
		setValidator();
		setFields();
	}

	/**
	 * Five-column grid: the device name spans the top row, service and description label/field
	 * pairs fill rows 1 and 3, and the port panel sits in column 1 of row 2. Title and permissions
	 * go in row 4, and the validation panel fills row 5 with both weights 1, so it takes the spare
	 * space.
	 */
	public class DeviceServiceEditorLayout extends GridBagLayout implements
			LayoutManager {

		public DeviceServiceEditorLayout() {
			setConstraints(deviceName, new GBC(0, 0).setAnchor(
					GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0)
					.setSpan(5, 1).setInsets(0, 0, 6, 0)); //$NON-NLS-1$
			setConstraints(serviceName,
					new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5)); //$NON-NLS-1$
			setConstraints(serviceCb, new GBC(1, 1).setAnchor(
					GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0)
					.setSpan(2, 1).setInsets(0, 0, 3, 5)); //$NON-NLS-1$
	        setConstraints(customizePanel, new GBC(1, 2).setAnchor(
					GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0).setInsets(0, 0, 3, 5)); //$NON-NLS-1$
			setConstraints(serviceDesc,
					new GBC(0, 3).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5)); //$NON-NLS-1$
			setConstraints(descEdit, new GBC(1, 3).setAnchor(
					GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1.0, 0.0)
					.setSpan(2, 1).setInsets(0, 0, 3, 5)); //$NON-NLS-1$
			setConstraints(title,
					new GBC(0, 4).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL)
							.setSpan(4, 1).setInsets(9, 0, 0, 0)); //$NON-NLS-1$
			setConstraints(filteringPermissionsPanel,
					new GBC(1, 4).setAnchor(GBC.LINE_START).setFill(
							GBC.HORIZONTAL).setSpan(4, 1).setInsets(5, 0, 0, 0)); //$NON-NLS-1$

			// The preferred size is pinned to the 200 by 35 minimum, so the row keeps that size
			// whatever the panel shows.
			getValidationPanel().setMinimumSize(new Dimension(200, 35));
			getValidationPanel().setPreferredSize(
					getValidationPanel().getMinimumSize());
			setConstraints(
					getValidationPanel(),
					new GBC(0, 5).setAnchor(GBC.LINE_START).setFill(GBC.BOTH)
							.setWeight(1, 1).setSpan(5, 1)
							.setInsets(10, 0, 0, 0)); //$NON-NLS-1$

		}

	}

	/**
	 * Combo model of PredefinedService items; the two-argument form appends other after the given
	 * list.
	 */
	public static class ServiceModel extends DefaultComboBoxModel<PredefinedService> {

		public ServiceModel(Collection<PredefinedService> serviceList, PredefinedService other) {
			super(buildVector(serviceList, other));
		}
        
		public ServiceModel(Collection<PredefinedService> serviceList) {
			super(new Vector<PredefinedService>(serviceList));
		}

		/**
		 * Capacity is the list size plus one for other. For example, 4 services give a 5-element
		 * vector with other last.
		 */
		private static Vector<PredefinedService> buildVector(
				Collection<PredefinedService> aServiceList, PredefinedService other) {
			Vector<PredefinedService> vec = new Vector<PredefinedService>(
					aServiceList.size() + 1);
			vec.addAll(aServiceList);
			vec.add(other);
			return vec;
		}

		/**
		 * Linear scan that returns the first item whose serviceEnumId equals id, or null when none
		 * does; with other present, -1 finds it.
		 */
		public PredefinedService getbyId(int id) {
			for (int i = 0; i < getSize(); i++) {
				PredefinedService element = getElementAt(i);
				if (element.getServiceEnumId() == id)
					return element;
			}
			return null;
		}

	}

	@Override
	public void pack() {
		super.pack();
		// After each pack, including the pack after a port panel swap, the user cannot shrink the
		// dialog below its current content.
		setMinimumSize(getPreferredSize());
	}

	public DeviceServiceInfo getDeviceServiceInfo() {
		return deviceServiceInfo;
	}

	private void setValidator() {
		ValidationGroup group = getValidationPanel().getValidationGroup();

		ValidationUtils.setComponentName(serviceDesc, descEdit);
		// The description is checked by the device description validator as part of the dialog's
		// validation group.
		group.add(descEdit,
				ValidatorFactory.getEWONDescriptionValidator());

	}

	private void setFields() {
		deviceName.setText(Messages.getFormatedMessage("LanDevicesEditor.eWONName", deviceinfo.getName())); 
				
		
		// Edit mode shows the stored service and locks the combo, so only ports, description and
		// permissions can change. New mode takes its defaults from the combo's current item.
		if (deviceServiceInfo != null) {
			// A null description is shown as empty text.
			descEdit.setText(deviceServiceInfo.getDescription() == null ? ""
					: deviceServiceInfo.getDescription()); //$NON-NLS-1$
			
			PredefinedService service;
			// A stored service without an enum id maps to other. Otherwise getbyId finds the
			// matching entry, or returns null when that id is not in the listed services.
			if(deviceServiceInfo.getServiceEnumId()==null)
				service = other;
			else
				service = ((ServiceModel) serviceCb
					.getModel()).getbyId(deviceServiceInfo.getServiceEnumId());
			serviceCb.setSelectedItem(service);
			serviceCb.setEditable(false);
			serviceCb.setEnabled(false);
			// The panel is built for the fixed service and then loaded with the stored port string
			// and M2Web settings, replacing the service defaults.
			setPortviewer(dispalyPortViewer(service));
			getPortviewer().setPorts(Ports.decodePorts(deviceServiceInfo.getPorts()));
			getPortviewer().setM2WebPortAndProtocol(deviceServiceInfo.getM2webPort(), deviceServiceInfo.getM2webProtocol());
		} else {
			// The panel and description follow whichever item the model holds as selected when it
			// is installed.
			setPortviewer(dispalyPortViewer( (PredefinedService) serviceCb.getSelectedItem()));
			descEdit.setText(((PredefinedService) serviceCb.getSelectedItem())
					.getDescription()); //$NON-NLS-1$
		}
		if (isPro) {

			try {
				// The groups offered are those having DEVICE_WEB_CONNECTION on one or more of the
				// device's pools. A lookup failure goes to ErrorManager and the dialog still
				// opens.
				filteringPermissionsPanel.setAvailableGroups(getGroups(), getAdminGroupId());
			} catch (EcatcherFatalException e) {
				ErrorManager.handle(model.getController(), logger, e);
			} catch (DisplayableException e) {
				ErrorManager.handle(model.getController(), logger, e);
			}
			if(deviceServiceInfo != null) {
				// The flag is passed on as stored, including null; group ids are loaded only when
				// it is true.
				filteringPermissionsPanel.setHasCustomPermission(deviceServiceInfo.getHasCustomPermission());
				if (deviceServiceInfo.getHasCustomPermission() != null
						&& deviceServiceInfo.getHasCustomPermission()) {
					filteringPermissionsPanel.setConfiguredGroupIds(new HashSet<>(deviceServiceInfo.getCustomPermissionGrouplist()));
				}
			}else{
				// New services start without custom permissions.
				filteringPermissionsPanel.setHasCustomPermission(false);
			}
		}

	}

	private void readBack(){

		// Creating the object here makes the new service available through getDeviceServiceInfo.
		if (deviceServiceInfo == null)
			deviceServiceInfo = new DeviceServiceInfo();
		
		PredefinedService selected = ((PredefinedService) serviceCb
				.getSelectedItem());
		
		// A customizable panel supplies the edited ports and M2Web settings. Any other panel
		// stores the service's fixed ports and leaves the M2Web fields as they were.
		if(getPortviewer() instanceof PortCustomizer){
			deviceServiceInfo.setPorts(((PortCustomizer)getPortviewer()).getPorts().toString());
			deviceServiceInfo.setM2webPort(((PortCustomizer) getPortviewer()).getM2WebPort());
			deviceServiceInfo.setM2webProtocol(((PortCustomizer) getPortviewer()).getM2WebProtocol());
		}else {
			deviceServiceInfo.setPorts(selected.getPorts().toString());
		}
		deviceServiceInfo.setDescription(descEdit.getText().trim()); //$NON-NLS-1$
		deviceServiceInfo.setName(selected.toString());
		// For other the stored enum id is -1.
		deviceServiceInfo.setServiceEnumId(selected.getServiceEnumId());
		if (isPro) {
			deviceServiceInfo.setHasCustomPermission(filteringPermissionsPanel.hasCustomPermission());
			// Group ids are written only while the flag is set; clearing the flag leaves any
			// earlier list on the object.
			if (filteringPermissionsPanel.hasCustomPermission()) {
				deviceServiceInfo.setCustomPermissionGrouplist(new ListType(filteringPermissionsPanel.getConfiguredGroupIds()));
			}
		}
	}

	private void configureComponents() {
		deviceName.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
		// Gateway mode keeps gateway services and drops those already present unless multiples are
		// allowed, then appends other; labels and title switch to gateway wording.
		if (isGateway) {
			Collection<PredefinedService> serviceList = filterExistingService(filterByGateway(PredefinedService.getPredefinedService(model)));
	        serviceCb.setModel(new ServiceModel(serviceList, other));
			serviceName.setText(Messages.getString("CommonText.Gateway")); 
			serviceDesc.setText(Messages.getString("CommonText.Description.Label"));
			setTitle(Messages.getString("GatewayEditor.title"));
		} else {
			// Non-gateway mode lists common services only, without other.
			serviceCb.setModel(new ServiceModel(filterByCommonServices(PredefinedService.getPredefinedService(model))));
		}

		// Each new selection replaces the port panel. The description is reset to the service
		// default only while creating a new service, so a stored description survives.
		serviceCb.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if (e.getStateChange() == ItemEvent.SELECTED) {
					PredefinedService selectedService = ((PredefinedService) e
							.getItem());
					setPortviewer(dispalyPortViewer(selectedService));
			
					if (deviceServiceInfo == null)
						descEdit.setText(selectedService.getDescription()); //$NON-NLS-1$
				}
			}
		});

		// Permission widgets are shown only for isPro, matching the permission handling in
		// setFields and readBack.
		title.setVisible(isPro);
		filteringPermissionsPanel.setVisible(isPro);
	}
	
	/**
	 * A service is kept if multiple instances are allowed; otherwise only if no existing service
	 * has the same non-null enum id. For example, with existing ids {5}, a single-use service with
	 * id 5 is dropped and one with id 7 is kept.
	 */
	private Collection<PredefinedService> filterExistingService(Collection<PredefinedService> predefinedService) {
		return CollectionUtils.select(predefinedService, service -> {
				if(PredefinedService.isMultipleAllowed(service))
					return true;
				for (DeviceServiceInfo deviceService : existingGatewayServiceInfos) {
					if(deviceService.getServiceEnumId()!=null && deviceService.getServiceEnumId().equals(service.getServiceEnumId()))
						return false;
				}
				return true;
		});
	}

	private Collection<PredefinedService> filterByGateway(
			Collection<PredefinedService> predefinedService) {
		return CollectionUtils.select(predefinedService, service -> PredefinedService.isGatewayServices(service));
	}

	private Collection<PredefinedService> filterByCommonServices(
			Collection<PredefinedService> predefinedService) {
		return CollectionUtils.select(predefinedService, service -> PredefinedService.isCommonServices(service));
	}

	/**
	 * Empties customizePanel, builds the factory panel for the service and gives a PortCustomizer
	 * the existing gateway ports to check against, then revalidates. The final cast requires the
	 * panel to implement PortViewer.
	 */
	protected PortViewer dispalyPortViewer(PredefinedService selectedService) {
	
		customizePanel.removeAll();
		JPanel panel = ServicePanelFactory.createPanel(selectedService);
		if (panel instanceof PortCustomizer) {
			PortCustomizer portCustomizer = (PortCustomizer) panel;
			portCustomizer.setExistingPorts(getExistingPorts(selectedService));
		}
		
		customizePanel.add(panel);
		validate();

		return (PortViewer)panel;

	}

	private Collection<Ports> getExistingPorts(PredefinedService selectedService) {
		// Decodes the port string of each existing gateway service into a Ports value.
		return CollectionUtils.collect(existingGatewayServiceInfos, deviceService -> Ports.decodePorts(deviceService.getPorts()));
	}

	/**
	 * A group is included when it holds DEVICE_WEB_CONNECTION on one or more of the device's
	 * pools; a device with no pools yields an empty set.
	 */
	private Set<GroupData> getGroups() throws EcatcherFatalException,
			DisplayableException {
		HashSet<GroupData> result = new HashSet<GroupData>();
		PermissionManager permMan = model.getPermissionManager();

		Iterator<GroupData> iterator = model.getGroupModel()
				.getGroupIterator();

		while (iterator.hasNext()) {
			GroupData groupInfo = iterator.next();
			boolean hasperm = false;
			for (Integer poolid : deviceinfo.getPoolIds()) {
				// Filtering permission flag on the pool.
				if (permMan.hasPermissionOnPool(groupInfo, poolid,
						PermissionEnum.DEVICE_WEB_CONNECTION)) {
					hasperm = true;
				}
			}

			if (hasperm) {
				result.add(groupInfo);
			}
		}

		return result;
	}

	/**
	 * Returns the id of the first group the permission manager marks as admin. Lookup errors are
	 * only logged, and 0 is returned when no admin group is found or the lookup fails.
	 */
	private int getAdminGroupId() {
		
		try {
			PermissionManager permMan = model.getPermissionManager();

			Iterator<GroupData> iterator = model.getGroupModel()
					.getGroupIterator();

			while (iterator.hasNext()) {
				GroupInfo groupInfo = iterator.next();
				if (permMan.isGroupAdmin(groupInfo)) {
					return groupInfo.getId();
				}
			}
		} catch (EcatcherFatalException e) {
			logger.error(
					"Exception during get Group Admin", e); //$NON-NLS-1$
		} catch (DisplayableException e) {
			logger.error(
					"Exception during get Group Admin", e); //$NON-NLS-1$
		}
		return 0;
	}

	public PortViewer getPortviewer() {
		return portviewer;
	}

	private void setPortviewer(PortViewer customizePanel) {
		ValidationGroup group = getValidationPanel().getValidationGroup();
		// The old customizer's validation group is detached before the new one is attached, so
		// checks on a discarded panel no longer count in the dialog's validation.
		if (getPortviewer() instanceof PortCustomizer)
			group.removeValidationGroup(((PortCustomizer) getPortviewer()).getValidationGroup());
		
		this.portviewer = customizePanel;
		if(customizePanel instanceof PortCustomizer)
			group.addValidationGroup(((PortCustomizer)getPortviewer()).getValidationGroup(), false);
		// The refresh and pack run on the event dispatch thread; from any other thread they are
		// queued with invokeLater.
		if(!EventQueue.isDispatchThread()){
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					getValidationPanel().addNotify();
					pack();
				}
			});
		}else {
			getValidationPanel().addNotify();
			pack();
		}
		
	}
	@Override
	protected String getHelpId() {
		// Help topic key shared with the plain service editor.
		return "ServiceEditor";
	}

}
