/*
 * A modal dialog for adding or editing one LAN device behind a gateway device. It holds the
 * device's name, IP or subnet, description, allowed ports, M2Web access options and, for pro
 * controllers, per-group permissions. buildCenterPanel adds the components and then runs
 * configureComponents, setFields and setValidator in that order: setFields needs the combo model
 * built by configureComponents, and the validators attach to the fields once they are loaded.
 * getResultLanDeviceData rebuilds a LanDeviceData from the widgets on every call, and the IP
 * validator also calls it to check for overlaps. Changes to the radio buttons or the port combo,
 * and loss of focus on the IP field, each recompute the M2Web options through getM2webOptions.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.CustomPorts;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.CustomTcpPorts;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.CustomUdpPorts;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ToggleVisibilityPanel;
import biz.belralia.talk2m.ecatcherPro.gui.validation.MustBeInSubnetValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;

public class LanDeviceEditor extends OkCancelAbstractDialog {

	/**
	 * Validates the IP field against the gateway's LAN and then checks the resulting entry for
	 * overlaps with the other configured LAN devices.
	 */
	public  class LanDeviceIpValidator implements Validator<String> {
		public boolean validate(Problems problems, String compName, String model) {
			boolean isIpInSubnet = false;
			// If the gateway's LAN IP and mask form a subnet, the entry must lie inside
			// deviceSubnet. Otherwise only the syntax is checked: a dotted IPv4 address,
			// optionally followed by a prefix length from 0 to 32 or by a dotted mask.
			if (Subnet.isASubnet(deviceinfo.getLanIp(), deviceinfo.getSubnetMask())) {
				isIpInSubnet = new MustBeInSubnetValidator(deviceSubnet).validate(problems, compName, model);
			} else {
				isIpInSubnet = Validators.regexp("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])((/(\\d|[1-2]\\d|3[0-2]))|(/([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])))?$",
						Messages.getString("validation.invalidSubnet"), false).validate(problems, compName, model);
			}

			if (!isIpInSubnet) {
				return false;
			}

			// Copies the collection so that removing the edited device does not change the
			// caller's collection.
			Collection<LanDeviceData> otherLanDevices = new ArrayList<LanDeviceData>(configuredLanDevices);

			if (LanDeviceEditor.this.lanDeviceData != null) {
				// Drops the device being edited so that it is not reported as conflicting with
				// itself; the removal relies on LanDeviceData equality.
				otherLanDevices.remove(lanDeviceData);
			}
			// An overlap is added only as a warning, and the method still returns true.
			if (isLandeviceOverlap(otherLanDevices, getResultLanDeviceData())) {
				problems.add(Messages.getString("LanDevicesEditor.ipPort.conflict"), Severity.WARNING);
			}
			return true;
		}
	}

	/**
	 * Built once in the constructor from the gateway's LAN IP and mask; the IP validator and the
	 * explanation label both use it.
	 */
	final public Subnet deviceSubnet;
	
	private static final Logger logger = LogManager.getLogger(LanDeviceEditor.class);

	/**
	 * Returns true at the first configured device whose conflict check against the candidate
	 * succeeds; an empty collection gives false.
	 */
	static boolean isLandeviceOverlap(Collection<LanDeviceData> existingLanDevices, LanDeviceData lanDevice) {
		for (LanDeviceData configuredLanDevice : existingLanDevices) {
			if (configuredLanDevice.conflict(lanDevice))
				return true;
		}
		return false;
	}

	/**
	 * Null when adding a new device and set when editing one; only the constructor assigns it.
	 */
	protected LanDeviceData lanDeviceData;
	protected final DeviceData deviceinfo;

	protected JLabel deviceName = new JLabel();

	protected JLabel lanDeviceName = new JLabel(Messages.getString("CommonText.Name.Label"));
	protected JTextField nameEdit = new JTextField(15);

	protected JLabel lanDeviceIp = new JLabel(Messages.getString("LanDevicesEditor.IP"));
	protected JTextField ipEdit = new JTextField(15);

	protected JLabel lanDeviceDesc = new JLabel(Messages.getString("CommonText.Description.Label"));
	protected JTextField descEdit = new JTextField(20);

	protected JLabel lanDevicePort = new JLabel(Messages.getString("CommonText.Port"));

	protected JLabel lanDeviceIpExpl = new JLabel();
	protected JRadioButton allPort = new JRadioButton(Messages.getString("LanDevicesEditor.allPort"));
	protected JRadioButton specificPort = new JRadioButton(Messages.getString("LanDevicesEditor.specificPort"));
	protected ButtonGroup group = new ButtonGroup();

	/**
	 * Items are the predefined port sets followed by the three custom entries, as PortsModel
	 * builds them.
	 */
	protected JComboBox<PredefinedPorts> portsCombo = new JComboBox<PredefinedPorts>();

	protected final M2WebPanel m2WebPanel;
	
	/**
	 * A CardLayout with three cards keyed by the two editors' class names and by "empty";
	 * setCustomPortConfigPanel shows them under those same keys.
	 */
	protected JPanel customPortConfigPanel = new JPanel(new CardLayout());
	protected SimplePortEditPanel simplePortEditPanel = new SimplePortEditPanel();
	protected PortSyntaxEditPanel portSyntaxEditPanel = new PortSyntaxEditPanel();
	
	protected ToggleVisibilityPanel ftpWarningPanel = new ToggleVisibilityPanel(new FtpWarningPanel());

	protected JLabel title = new JLabel(Messages.getString("CommonText.Perm.Label"));
	protected FilteringPermissionsPanel filteringPermissionsPanel;
	private Collection<PredefinedPorts> predefinedPorts;

	/**
	 * These three custom entries are single instances shared by the combo model and setFields,
	 * which loads stored ports into them.
	 */
	CustomPorts customPort = new CustomPorts(new Ports());
	CustomPorts udpPort = new CustomUdpPorts(new Ports());
	CustomPorts tcpPort = new CustomTcpPorts(new Ports());

	final protected IModel model;
	/**
	 * Read once from the controller; it controls whether the permission widgets are shown, loaded
	 * and written to the result.
	 */
	private boolean pro;
	/**
	 * The devices already configured, used for the name-uniqueness and IP-overlap checks.
	 */
	private final Collection<LanDeviceData> configuredLanDevices;

	/**
	 * @param owner 
	 * @param deviceinfo
	 * @param lanDeviceInfo : can be null
	 * @param configuredLanDevices
	 * @param model 
	 * @param filterLevel 
	 */
	public LanDeviceEditor(final Window owner, final DeviceData deviceinfo, LanDeviceData lanDeviceInfo,
			final Collection<LanDeviceData> configuredLanDevices, IModel model, int filterLevel) {
		super(owner, Messages.getString("LanDevicesEditor.addedit.title"), Dialog.ModalityType.APPLICATION_MODAL);
		this.deviceinfo = deviceinfo;
		
		// deviceSubnet is final and is read by the validator and by configureComponents, so it is
		// set before anything else uses it.
		deviceSubnet =new Subnet(deviceinfo.getLanIp(), deviceinfo.getSubnetMask());
		lanDeviceData = lanDeviceInfo;
		this.configuredLanDevices = configuredLanDevices;
		this.model = model;
		this.setButtonPanelPosition("East");
		this.setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
		pro =   model.getController().isPro();
		
		// The card names here must match the keys that setCustomPortConfigPanel passes to show.
		customPortConfigPanel.add(portSyntaxEditPanel, portSyntaxEditPanel.getClass().getName());
		customPortConfigPanel.add(simplePortEditPanel, simplePortEditPanel.getClass().getName());
		customPortConfigPanel.add(new JPanel(), "empty");
		
		// A filter level of 0 is handed to the permissions panel as a boolean flag.
		this.filteringPermissionsPanel = new FilteringPermissionsPanel(this, (filterLevel == 0));
		this.m2WebPanel = new M2WebPanel();

		// The dialog starts with the FTP warning hidden and the empty card showing, until a port
		// entry is chosen.
		ftpWarningPanel.setContentVisible(false);
		CardLayout cardLayout = (CardLayout) customPortConfigPanel.getLayout();
		cardLayout.show(customPortConfigPanel, "empty");
	}

	public LanDeviceEditor(Window owner, final DeviceData deviceinfo,
			Collection<LanDeviceData> configuredLanDevices, IModel model, int filterLevel) {
		// Add mode: without an existing device, setFields leaves the inputs blank apart from the
		// gateway name.
		this(owner, deviceinfo, null, configuredLanDevices, model, filterLevel);
	}

	@Override
	protected void onOK() {
		// Nothing is stored here; getLanDeviceData reads the entered values from the widgets
		// whenever it is called.
		dispose();
	}

	protected void configureComponents() {
		// Defaults to all ports; setFields switches to specific ports when the edited device has
		// stored ports.
		allPort.setSelected(true);
		deviceName.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
		
		lanDeviceIpExpl.setForeground(UIManager.getColor("table.disabledItem"));
		// The hint shows the gateway subnet twice, once in CIDR form and once as address/netmask.
		lanDeviceIpExpl.setText(Messages.getFormatedMessage("LanDevicesEditor.IP.expl",
				deviceSubnet.getCidrSignature(), deviceSubnet.getAddress() + "/" + deviceSubnet.getNetmask()));

		// Both radios are in one ButtonGroup, so a switch fires SELECTED only on the newly chosen
		// button. Each listener therefore syncs the combo and the custom card with specificPort
		// and refreshes the M2Web options.
		allPort.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					portsCombo.setEnabled(specificPort.isSelected());
					setCustomPortConfigPanelEnabled(specificPort.isSelected());
					m2WebPanel.enableM2WebVisibility(getM2webOptions(lanDeviceData));
				}
			}
		});

		specificPort.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					portsCombo.setEnabled(specificPort.isSelected());
					setCustomPortConfigPanelEnabled(specificPort.isSelected());
					m2WebPanel.enableM2WebVisibility(getM2webOptions(lanDeviceData));
				}
			}
		});

		// The combo model is built here, so setFields must not run before configureComponents.
		predefinedPorts = PredefinedPorts.getPredefinedPort(model);
		portsCombo.setModel(new PortsModel(predefinedPorts, tcpPort, udpPort, customPort));

		// Choosing an entry swaps the card under the combo; custom TCP and UDP entries seed their
		// editor with port 80.
		portsCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					PredefinedPorts selected = (PredefinedPorts) e.getItem();
					setCustomPortConfigPanel(selected);
					m2WebPanel.enableM2WebVisibility(getM2webOptions(lanDeviceData));
				}
			}
		});

		ftpWarningPanel.setContentVisible(false);
		// Non-pro controllers get no permission title and no permission panel.
		title.setVisible(pro);
		filteringPermissionsPanel.setVisible(pro);
	}

	/**
	 * @param selected
	 */
	protected void setCustomPortConfigPanel(PredefinedPorts selected) {
		// A custom TCP entry seeds "T80" and a custom UDP entry seeds "U80"; every other entry
		// passes null so the editors keep whatever they hold.
		if (selected instanceof CustomTcpPorts) {
			setCustomPortConfigPanel(selected, Ports.decodePorts("T80"));
		} else if (selected instanceof CustomUdpPorts) {
			setCustomPortConfigPanel(selected, Ports.decodePorts("U80"));
		} else {
			setCustomPortConfigPanel(selected, null);
		}
	}

	/**
	 * @param selected
	 * @param ports
	 */
	private void setCustomPortConfigPanel(PredefinedPorts selected, Ports ports) {
		// The panel is first reset to the empty card with the FTP warning hidden, so an ordinary
		// predefined entry leaves nothing visible below the combo.
		CardLayout cardLayout = (CardLayout) customPortConfigPanel.getLayout();
		ftpWarningPanel.setContentVisible(false);
		cardLayout.show(customPortConfigPanel, "empty");
		// The single-protocol entries are tested before the generic CustomPorts check because they
		// are CustomPorts too and would otherwise open the syntax editor.
		if (selected instanceof CustomTcpPorts || selected instanceof CustomUdpPorts) {
			if (ports != null)
				simplePortEditPanel.setPort(ports);
			cardLayout.show(customPortConfigPanel, simplePortEditPanel.getClass().getName());
		} else if (selected instanceof CustomPorts) {
			if (ports != null)
				portSyntaxEditPanel.setPort(ports);
			cardLayout.show(customPortConfigPanel, portSyntaxEditPanel.getClass().getName());
		} else if (selected.getName().equals("FTP")) {
			ftpWarningPanel.setContentVisible(true);
		}

		// The container is revalidated and repainted after the card swap so that the new card is
		// laid out and drawn.
		customPortConfigPanel.validate();
		customPortConfigPanel.repaint();
	}
	/**
	 * Under CardLayout only the shown card is visible, so this returns the active editor. With the
	 * empty card showing it returns the container, and getResultLanDeviceData then falls back to
	 * the combo's ports.
	 */
	private JPanel getCustomPortConfigPanel() {
		if(simplePortEditPanel.isVisible()){
			return simplePortEditPanel;
		}
		if(portSyntaxEditPanel.isVisible()){
			return  portSyntaxEditPanel;
		}
		return customPortConfigPanel;
	}
	/**
	 * Affects only the cards themselves, the direct children of the container.
	 */
	private  void  setCustomPortConfigPanelEnabled(boolean enabled) {
		for (Component component : customPortConfigPanel.getComponents()) {
			component.setEnabled(enabled);
		}
	}

	protected void setFields() {

		
		// The gateway's name is shown in bold above the form whether adding or editing.
		deviceName.setText(Messages.getFormatedMessage("LanDevicesEditor.eWONName", deviceinfo.getName()));

		if (lanDeviceData != null) {
			nameEdit.setText(lanDeviceData.getName());
			ipEdit.setText(lanDeviceData.getIp());
			descEdit.setText(lanDeviceData.getDescription());

			// Null or empty stored ports mean all ports, matching the empty string that
			// getResultLanDeviceData writes for that case.
			if(lanDeviceData.getPorts() != null && !lanDeviceData.getPorts().isEmpty()){
				allPort.setSelected(false);
				specificPort.setSelected(true);
				Ports ports = Ports.decodePorts(lanDeviceData.getPorts());
				
				// A predefined match is tried first; the local variable shadows the specificPort
				// radio field inside this block.
				PredefinedPorts specificPort = PredefinedPorts.getfromPredefined(predefinedPorts,ports);
				
				if(specificPort!=null){
					// known predefined ports are displayed as they are
					portsCombo.setSelectedItem(specificPort);
					setCustomPortConfigPanel(specificPort);
				}else if(Ports.isSingleTcp(ports)){
					tcpPort.setPorts(ports);
					portsCombo.setSelectedItem(tcpPort);
					// setSelectedItem fires the combo listener, which seeds the editor with the
					// default port; this explicit call then replaces that default with the stored
					// ports.
					setCustomPortConfigPanel(tcpPort, tcpPort.getPorts());
				}else if(Ports.isSingleUdp(ports)){ 
					udpPort.setPorts(ports);
					portsCombo.setSelectedItem(udpPort);
					setCustomPortConfigPanel(udpPort, udpPort.getPorts());
				}else{ // custom ports
					customPort.setPorts(ports);
					portsCombo.setSelectedItem(customPort);
					setCustomPortConfigPanel(customPort ,customPort.getPorts());
				}
			}else{
				allPort.setSelected(true);
				specificPort.setSelected(false);
			}
		}
		// The M2Web fields are loaded after the port widgets because the options depend on the
		// radio and combo state.
		m2WebPanel.setFields(lanDeviceData, getM2webOptions(lanDeviceData));
		// Synced explicitly because the radio listeners fire only on a change, and loading may
		// leave the default selection in place.
		portsCombo.setEnabled(specificPort.isSelected());
		setCustomPortConfigPanelEnabled(specificPort.isSelected());

		if (pro) {
			try {
				// A failure while loading groups is reported through ErrorManager, and the
				// custom-permission flag is still applied afterwards.
				filteringPermissionsPanel.setAvailableGroups(getGroups(), getAdminGroupId());
			} catch (EcatcherFatalException | DisplayableException e) {
				ErrorManager.handle(model.getController(), logger, e);
			}
			if (lanDeviceData != null) {
				filteringPermissionsPanel.setHasCustomPermission(lanDeviceData.getHasCustomPermission());
				// Configured groups are loaded only when the device has custom permissions.
				if (lanDeviceData.getHasCustomPermission())
					filteringPermissionsPanel.setConfiguredGroupIds(new HashSet<Integer>(lanDeviceData.getCustomPermissionGrouplist()));
			} else {
				filteringPermissionsPanel.setHasCustomPermission(false);
			}
		}
	}

	protected LanDeviceData getResultLanDeviceData() {
		LanDeviceData resultLanDeviceData = new LanDeviceData();
		resultLanDeviceData.setDescription(descEdit.getText());
		resultLanDeviceData.setName(nameEdit.getText());
		resultLanDeviceData.setIp(ipEdit.getText());
		if (allPort.isSelected()) {
			// The empty string stands for all ports.
			resultLanDeviceData.setPorts("");// All Ports
		} else {
			
			// Ports typed in a visible custom editor take precedence over the ports of the combo
			// entry.
			if(getCustomPortConfigPanel() instanceof ICustomPortEditor){
				resultLanDeviceData.setPorts(((ICustomPortEditor)getCustomPortConfigPanel()).getPort().toString());
			}else{
				resultLanDeviceData.setPorts(((PredefinedPorts)(portsCombo.getSelectedItem())).getPorts().toString());
			}
		}

		// Never null: the model always contains the three custom entries, and a
		// DefaultComboBoxModel built from a non-empty vector starts with its first item selected.
		PredefinedPorts selected = (PredefinedPorts) portsCombo.getSelectedItem();
		// The combo's entry counts only while the combo is enabled, which follows the "specific
		// port" radio, so a stale selection cannot override the protocol chosen for "all ports".
		boolean isHTTP = "HTTP".equalsIgnoreCase(selected.getName()) && portsCombo.isEnabled(); // only counts when a specific port is selected
		boolean isVNC = "VNC".equalsIgnoreCase(selected.getName()) && portsCombo.isEnabled();
		boolean isRDP = ("RDP".equalsIgnoreCase(selected.getName()) || "Remote Desktop".equalsIgnoreCase(selected.getName())) && portsCombo.isEnabled();

		// The protocol checks run in a fixed order: HTTPS, then HTTP, VNC and RDP. If
		// none matches, no protocol is set, but a port may still be set below.
		if(m2WebPanel.isM2WebVisible()){
			if(m2WebPanel.isHTTPSSelected()){
				resultLanDeviceData.setM2webProtocol("https");
			}else if(m2WebPanel.isHTTPSelected() || isHTTP){
				resultLanDeviceData.setM2webProtocol("http");
			}else if(m2WebPanel.isVNCSelected() || isVNC){
				resultLanDeviceData.setM2webProtocol("vnc");
			}else if(m2WebPanel.isRDPSelected() || isRDP){
				resultLanDeviceData.setM2webProtocol("rdp");
			}
			// The M2Web port comes from the panel's explicit port first, then from the first range
			// start of a custom TCP entry, and last from the combo entry's ports. For example, a
			// custom TCP entry whose ports decode to a range starting at 8080 yields 8080.
			Integer m2WebPort = m2WebPanel.getM2WebPort();
			if(m2WebPort!=null){
				resultLanDeviceData.setM2webPort(m2WebPort);
			} else if (portsCombo.getSelectedItem() instanceof CustomTcpPorts && !resultLanDeviceData.getPorts().trim().isEmpty()){
				resultLanDeviceData.setM2webPort(Ports.decodePorts(resultLanDeviceData.getPorts().trim()).getFirst().getStart());
			} else{
				Ports ports = (((PredefinedPorts)portsCombo.getSelectedItem()).getPorts()); 
				if(!ports.isEmpty()){
					resultLanDeviceData.setM2webPort(ports.getFirst().getStart());
				}
			}
		}else{
			// When M2Web is hidden, the port is cleared and no protocol is set.
			resultLanDeviceData.setM2webPort(null);
		}
		// For non-pro controllers, the permission fields keep the values of a freshly built
		// LanDeviceData.
		if (pro) {
			resultLanDeviceData.setHasCustomPermission(filteringPermissionsPanel.hasCustomPermission());
			if (filteringPermissionsPanel.hasCustomPermission())
				resultLanDeviceData.setCustomPermissionGrouplist(new ListType(filteringPermissionsPanel.getConfiguredGroupIds()));

		}

		return resultLanDeviceData;
	}
	

	protected void setValidator() {
		ValidationGroup group = getValidationPanel().getValidationGroup();
		
		// Each field is named after its label text without the trailing colon.
		setName(nameEdit, lanDeviceName);
		// Collects existing names so that duplicates are rejected by the name validator.
		Collection<String> lanDeviceNames = CollectionUtils.collect(configuredLanDevices, LanDeviceData::getName);
		if (lanDeviceData != null) {
			lanDeviceNames.remove(lanDeviceData.getName()); // remove the actual lanDevice for the editor be able to keep the same name.
		}
		group.add(nameEdit, ValidatorFactory.getLanDeviceNameValidator(lanDeviceNames));

		setName(ipEdit, lanDeviceIp);
		group.add(ipEdit, new LanDeviceIpValidator());
		// The single-host test in getM2webOptions reads the IP text, so the M2Web options are
		// recomputed when the field loses focus.
		ipEdit.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				m2WebPanel.enableM2WebVisibility(getM2webOptions(lanDeviceData));
			}
		});

		setName(descEdit, lanDeviceDesc);
		group.add(descEdit, ValidatorFactory.getEWONDescriptionValidator());
		
		// The two editor panels' validation groups are joined to this dialog's group, together
		// with the M2Web panel's validation.
		group.addValidationGroup(simplePortEditPanel.getValidationGroup(), false);
		group.addValidationGroup(portSyntaxEditPanel.getValidationGroup(),  false);
		this.m2WebPanel.setValidation(group);
	}

	private void setName(JComponent c, JLabel label) {
		// For example, "Name:" becomes "Name" before trimming.
		String text = label.getText();
		if (text.endsWith(":"))
			text = text.substring(0, text.length() - 1);
		c.setName(text.trim());
	}

	public static class PortsModel extends DefaultComboBoxModel<PredefinedPorts> {

		public PortsModel(Collection<PredefinedPorts> predefinedPorts, CustomPorts... customPortslist) {
			super(buildVector(predefinedPorts, customPortslist));
		}

		private static Vector<PredefinedPorts> buildVector(Collection<PredefinedPorts> predefinedPorts,
				CustomPorts... customPort) {
			// Predefined entries come first and the custom entries are appended in the order
			// passed, which is TCP, UDP, then generic in configureComponents.
			Vector<PredefinedPorts> vector = new Vector<PredefinedPorts>(predefinedPorts.size() + 1);
			vector.addAll(predefinedPorts);
			for (CustomPorts cp : customPort) {
				vector.add(cp);
			}

			return vector;
		}

	}

	public LanDeviceData getLanDeviceData() {
		// Builds a new object from the current widget values on each call.
		return getResultLanDeviceData();
	}

	@Override
	public void pack() {
		super.pack();
		// Using the preferred size as the minimum keeps the dialog from being shrunk below its
		// packed layout.
		setMinimumSize(getPreferredSize());
	}
	
	/**
	 * Derives the M2Web checkbox, port and protocol visibility and defaults from the current IP
	 * text, the radio state and the combo selection, plus the stored values of the given device.
	 */
	M2WebPanel.M2WebOption getM2webOptions(LanDeviceData lanDeviceData) {
		M2WebPanel.M2WebOption opt = new M2WebPanel.M2WebOption();
		PredefinedPorts selected = (PredefinedPorts) portsCombo.getSelectedItem();
		// Single host means the text is a valid IPv4 subnet string whose CIDR form is not a
		// subnet.
		boolean ipIsASinglehost = Ipv4.isValidIPv4Subnet(ipEdit.getText()) && !Subnet.isASubnet(Ipv4.toCidrNotation(ipEdit.getText()));
		boolean isHTTP = "HTTP".equalsIgnoreCase(selected.getName());
		boolean isVNC = "VNC".equalsIgnoreCase(selected.getName());
		boolean isRDP = "RDP".equalsIgnoreCase(selected.getName())||"Remote Desktop".equalsIgnoreCase(selected.getName());
		boolean isCustomTcpPort = selected instanceof CustomTcpPorts;
		boolean isAllPort = allPort.isSelected();
		opt.checkVisible = true;
		// For a new device, the checkbox is preselected for a single host when HTTP or all ports
		// is chosen. For an existing device, it is preselected only when a stored M2Web port
		// greater than 0 exists.
		if(lanDeviceData == null) {
			opt.checkSelected = ipIsASinglehost && (isHTTP || isAllPort);
		} else {
			boolean m2webPortIsSet = lanDeviceData.getM2webPort()!=null && lanDeviceData.getM2webPort()>0;
			opt.checkSelected= ipIsASinglehost && m2webPortIsSet; 
			// Empty or missing stored values become null, leaving the panel without a default.
			opt.protocolDefaultValue= lanDeviceData.getM2webProtocol()!=null && !lanDeviceData.getM2webProtocol().isEmpty()?lanDeviceData.getM2webProtocol():null;
 			opt.portDefaultValue= lanDeviceData.getM2webPort()!=null && lanDeviceData.getM2webPort()>0?lanDeviceData.getM2webPort():null;
		}
		// The checkbox can be changed only for a single host with HTTP, custom TCP, all ports, VNC
		// or RDP; a custom UDP entry, for example, leaves it disabled.
		opt.checkEnabled=ipIsASinglehost && (isHTTP|| isCustomTcpPort ||isAllPort || isVNC || isRDP);
		// The port field appears only for all ports, and the protocol choice for all ports or a
		// custom TCP entry.
		opt.portVisible=ipIsASinglehost && isAllPort;
		opt.protocolVisible=ipIsASinglehost && (isAllPort || isCustomTcpPort);
		return opt;
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {

		// Adds a 10-pixel empty border on every side of the form.
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		centerPanel.add(deviceName);

		centerPanel.add(lanDeviceName);
		centerPanel.add(nameEdit);

		centerPanel.add(lanDeviceIp);
		centerPanel.add(ipEdit);

		centerPanel.add(lanDeviceDesc);
		centerPanel.add(descEdit);

		centerPanel.add(lanDevicePort);
		allPort.setOpaque(false);
		specificPort.setOpaque(false);
		// Groups the two radios so that selecting one clears the other.
		this.group.add(allPort);
		this.group.add(specificPort);
		centerPanel.add(allPort);
		centerPanel.add(specificPort);

		centerPanel.add(portsCombo);
		centerPanel.add(lanDeviceIpExpl);
		centerPanel.add(customPortConfigPanel);
		centerPanel.add(ftpWarningPanel);

		centerPanel.add(m2WebPanel);

		centerPanel.add(title);
		centerPanel.add(filteringPermissionsPanel);

		centerPanel.add(getValidationPanel());

		// The layout's constructor assigns constraints to these exact components, so it is
		// installed after they are added.
		centerPanel.setLayout(new LanDeviceEditorLayout());

		// configureComponents builds the combo model that setFields reads, and setValidator runs
		// last so that the loaded values are validated.
		configureComponents();
		setFields();
		setValidator();
	}
	/**
	 * A GridBagLayout of five columns: labels sit in column 0, and row advances once per form
	 * line.
	 */
	public class LanDeviceEditorLayout extends GridBagLayout implements LayoutManager {

		public LanDeviceEditorLayout() {
			int row = 0;

			setConstraints(deviceName, new GBC(0, row).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL)
					.setWeight(1, 0).setSpan(5, 1).setInsets(0, 0, 6, 0));
			row++;
			
			setConstraints(lanDeviceName, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(nameEdit, new GBC(1, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)
					.setSpan(2, 1).setInsets(0, 0, 3, 5));
			row++;
			
			setConstraints(lanDeviceIp, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(ipEdit, new GBC(1, row).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)
					.setSpan(2, 1).setInsets(0, 0, 3, 5));
			
			setConstraints(lanDeviceIpExpl, new GBC(3, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0)
					.setSpan(2, 1));
			row++;

			setConstraints(lanDeviceDesc, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(descEdit, new GBC(1, row).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)
					.setSpan(4, 1).setInsets(0, 0, 3, 0));
			row++;


			setConstraints(lanDevicePort, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(allPort, new GBC(1, row).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 0)
					.setSpan(3, 1).setInsets(0, 0, 0, 0));
			row++;

			// On the specific-port row, the radio, combo and custom editor card sit in columns 1,
			// 2 and 3.
			setConstraints(specificPort, new GBC(1, row).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 0, 3, 5));
			setConstraints(portsCombo, new GBC(2, row).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL)
					.setWeight(0, 0).setSpan(1, 1).setInsets(0, 0, 3, 5));
			setConstraints(customPortConfigPanel, new GBC(3, row).setAnchor(GBC.FIRST_LINE_START)
					.setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));
			row++;
			// The FTP warning takes its own row spanning columns 1 to 4.
			setConstraints(ftpWarningPanel, new GBC(1, row).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL).setSpan(4, 1).setWeight(1, 0.0));
			
			row++;
			setConstraints(m2WebPanel, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 5).setSpan(5, 1)); 
			row++;

			setConstraints(title, new GBC(0, row).setAnchor(GBC.FIRST_LINE_START).setFill(GBC.HORIZONTAL).setInsets(9, 0, 0, 0));
			setConstraints(filteringPermissionsPanel, new GBC(1, row).setAnchor(GBC.LINE_START)
					.setFill(GBC.HORIZONTAL).setSpan(4, 1).setInsets(5, 0, 0, 0));
			row++;
			// The validation panel gets a fixed 200x25 size and takes all remaining space through
			// its weight of 1,1.
			getValidationPanel().setMinimumSize(new Dimension(200,25));
			getValidationPanel().setPreferredSize(getValidationPanel().getMinimumSize());
			setConstraints(getValidationPanel(), new GBC(0, row).setAnchor(GBC.LINE_START).setFill(GBC.BOTH).setWeight(1, 1)
					.setSpan(5, 1).setInsets(10, 0, 0, 0));
		}

	}

	/**
	 * Keeps each group that has the device web connection permission on at least one of the
	 * gateway's pools; a gateway with no pools yields an empty set.
	 */
	private Set<GroupData> getGroups() throws EcatcherFatalException,
			DisplayableException {
		HashSet<GroupData> result = new HashSet<GroupData>();
		Iterator<GroupData> iterator = model.getGroupModel().getGroupIterator();
		while (iterator.hasNext()) {
			GroupData groupInfo = iterator.next();
			boolean hasperm = false;
			for (Integer poolid : deviceinfo.getPoolIds()) {
				if (model.getPermissionManager().hasPermissionOnPool(groupInfo, poolid, PermissionEnum.DEVICE_WEB_CONNECTION))
					hasperm = true;
			}
			if (hasperm)
				result.add(groupInfo);
		}
		return result;
	}

	/**
	 * Returns the id of the first group-admin group found. It returns 0 when there is none or when
	 * reading fails, and a failure is only logged.
	 */
	private int getAdminGroupId() {
		try {
			PermissionManager permMan = model.getPermissionManager();
			Iterator<GroupData> iterator = model.getGroupModel().getGroupIterator();
			while (iterator.hasNext()) {
				GroupInfo groupInfo = iterator.next();
				if (permMan.isGroupAdmin(groupInfo))
					return groupInfo.getId();
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Exception during get Group Admin", e);
		}
		return 0;
	}

	@Override
	protected String getHelpId() {
		// The key for this dialog's help page.
		return "LanDevicesEditor";
	}

}
