package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultNode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedService;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree of the connected device shown in the active connection panel: the device as root, then the
 * gateway group and the LAN group. The leaves (gateways and LAN devices) are kept from one change
 * to the next; the root and the groups are rebuilt on every change, and listeners are told that the
 * whole structure changed.
 */
public class ActiveConnectionTreeModel extends DefaultTreeModel {

	/**
	 * Outcome of routing the device's subnets: none routed, some routed, or all routed.
	 */
	public enum RoutingStatus {
		SUCCESS, PARTIAL, FAILED
	}

	private IModel model;
	private DeviceData device;
	/**
	 * Until setRouted says FAILED, the LAN group counts as reachable. clear restores this default.
	 */
	private RoutingStatus routed = RoutingStatus.SUCCESS;

	private final List<GatewayNode> gateways = new ArrayList<GatewayNode>();
	private final List<DeviceServiceInfo> services = new ArrayList<DeviceServiceInfo>();
	private final List<LanDeviceNode> lanDevices = new ArrayList<LanDeviceNode>();
	/** Set once setLanInfo has been called; before that the LAN group is not shown. */
	private boolean lanInfoSet = false;

	public ActiveConnectionTreeModel() {
		// A null root gives an empty tree until setEWON is called.
		super(null);
	}

	/**
	 * Forgets the device and everything below it. The tree becomes empty.
	 */
	public void clear() {
		model = null;
		device = null;
		routed = RoutingStatus.SUCCESS;
		gateways.clear();
		services.clear();
		lanDevices.clear();
		lanInfoSet = false;
		setRoot(null);
	}

	/**
	 * Sets the device shown as the root of the tree.
	 */
	public void setEWON(IModel model, DeviceData device) {
		this.model = model;
		this.device = device;
		// Every setter ends in rebuild. It creates a new root and new groups and calls setRoot,
		// which tells listeners the whole structure changed.
		rebuild();
	}

	public void setRouted(RoutingStatus routed) {
		this.routed = routed;
		rebuild();
	}

	/**
	 * Adds a gateway service. A USB service gets a node that follows the state of its USB port.
	 */
	public void addGateway(DeviceServiceInfo serviceInfo) {
		// The VPN address is captured when the gateway is added. A gateway added before setEWON
		// keeps the empty string.
		String vpnIp = device != null ? device.getVpnIp() : "";
		GatewayNode node;
		if (PredefinedService.ServiceId.valueOf(serviceInfo.getServiceEnumId()) == PredefinedService.ServiceId.USB && model != null) {
			// Given this model so the node can report its own changes through nodeChanged.
			node = new UsbGatewayNode(serviceInfo, vpnIp, model.getController().getUsbController(), this);
		} else {
			node = new GatewayNode(serviceInfo, vpnIp);
		}
		gateways.add(node);
		rebuild();
	}

	/**
	 * Removes the gateway whose service equals the given one. Nothing happens when there is none.
	 */
	public void removeGateway(DeviceServiceInfo serviceInfo) {
		Iterator<GatewayNode> iterator = gateways.iterator();
		while (iterator.hasNext()) {
			// Matched with equals. Only the first match is removed, and the tree is rebuilt only
			// when one is found.
			if (iterator.next().getDeviceServiceInfo().equals(serviceInfo)) {
				iterator.remove();
				rebuild();
				return;
			}
		}
	}

	/**
	 * Adds a common service. Services are not shown as nodes; from filtering level 3 the first HTTP
	 * service gives the port of the device link.
	 */
	public void addService(DeviceServiceInfo serviceInfo) {
		services.add(serviceInfo);
		rebuild();
	}

	/**
	 * Sets the LAN devices. A device whose single address could not be routed is marked with the
	 * routing error message.
	 * 
	 * @param singleIpRoutingErrors routing error message by host address
	 */
	public void setLanInfo(Collection<LanDeviceData> lanDeviceDatas, Collection<PredefinedPorts> predefinedPorts,
			Map<String, String> singleIpRoutingErrors) {
		// The previous LAN nodes are dropped. An empty collection still marks the LAN info as set,
		// and the group then shows the LAN address and mask.
		lanDevices.clear();
		for (LanDeviceData lanDeviceData : lanDeviceDatas) {
			LanDeviceNode node = new LanDeviceNode(lanDeviceData, predefinedPorts);
			// The error map's keys must use the same dotted form that Ipv4.formatIp produces, or
			// no error is ever found.
			String message = singleIpRoutingErrors.get(Ipv4.formatIp(lanDeviceData.getIp()));
			if (message != null) {
				node.setSubnetFailed(message);
			}
			lanDevices.add(node);
		}
		lanInfoSet = true;
		rebuild();
	}

	private boolean isPro() {
		return model != null && model.getController().isPro();
	}

	/**
	 * Defaults to 80. From filtering level 3 on a Pro account it is the start of the first port
	 * range of the first HTTP service, or null when there is no such service.
	 */
	private Integer getRootHttpPort() {
		Integer rootHttpPort = 80;
		// device is not null here, since the only caller, rebuild, checks it first.
		if (isPro() && device.getFilteringLevel() >= 3) {
			DeviceServiceInfo httpService = PredefinedService.getFirstHttpService(services);
			if (httpService == null) {
				rootHttpPort = null;
			} else {
				// Only the start of the first range is used. A service with no port range throws
				// IndexOutOfBoundsException.
				rootHttpPort = Ports.decodePorts(httpService.getPorts()).get(0).getStart();
			}
		}
		return rootHttpPort;
	}

	private void rebuild() {
		if (device == null) {
			setRoot(null);
			return;
		}
		EWONRootNode root = new EWONRootNode(device.getName(), device.getVpnIp(), device.getLanIp(), device.getDescription(),
				getRootHttpPort());

		// The same leaf objects go into the new group on each rebuild. The gateway group is
		// filtered from level 2.
		if (!gateways.isEmpty()) {
			GroupNode gatewayNode = new GroupNode(Messages.getString("CommonText.Gateway"), device.getFilteringLevel() >= 2);
			for (GatewayNode gateway : gateways) {
				gatewayNode.add(gateway);
			}
			root.add(gatewayNode);
		} else if (!isPro()) {
			// Without Pro a spacer stands where the gateway group would be.
			root.add(new SpacerNode());
		}

		if (lanInfoSet) {
			root.add(buildLanNode());
		}
		setRoot(root);
	}

	private DefaultNode buildLanNode() {
		// The LAN group is filtered from level 1. At level 1 only the LAN group is filtered, and
		// at level 2 both groups are.
		boolean lanFiltered = device.getFilteringLevel() >= 1;
		GroupNode lanNetworkNode;
		if (device.getLanIp() != null && !device.getLanIp().isEmpty()) {
			// A missing mask falls back to a single-host mask.
			String subnet = "255.255.255.255";
			if (device.getSubnetMask() != null && !device.getSubnetMask().isEmpty()) {
				subnet = device.getSubnetMask();
			}
			// PARTIAL is drawn like SUCCESS here. Failures of single devices come through the
			// errors given to setLanInfo.
			if (routed == RoutingStatus.FAILED) {
				// Nothing routed: the LAN is out of reach, and its devices are not listed.
				lanNetworkNode = addNetworkRoot(Messages.getString("ConnectedEwonListPanel.noAccessToLan"), false);
				lanNetworkNode.setWarning(true);
				lanNetworkNode.add(new InfoNode(Messages.getString("ConnectedEwonListPanel.notRouted"), true));
			} else if (lanDevices.isEmpty()) {
				lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN") + " " + Ipv4.toCidrNotation(device.getLanIp(), subnet),
						lanFiltered);
			} else {
				lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN"), lanFiltered);
				for (LanDeviceNode lanDevice : lanDevices) {
					lanNetworkNode.add(lanDevice);
				}
			}
		} else {
			lanNetworkNode = addNetworkRoot(Messages.getString("ConnectedEwonListPanel.noLan"), lanFiltered);
		}
		return lanNetworkNode;
	}

	/**
	 * Groups are indented on a Pro account. An unfiltered group shows the open-network text both
	 * inline and as its tooltip.
	 */
	private GroupNode addNetworkRoot(String message, boolean filtered) {
		GroupNode group = new GroupNode(message, filtered);
		group.setIndented(isPro());
		if (filtered) {
			group.setToolTipText(Messages.getString("ActiveConnectionPannel.grid.lan.filtered"));
		} else {
			group.setAdditionalInfo(Messages.getString("ActiveConnectionPannel.grid.lan.noDev.open"));
			group.setToolTipText(Messages.getString("ActiveConnectionPannel.grid.lan.noDev.open"));
		}
		return group;
	}

	/**
	 * Leaves that are no longer in the tree are ignored.
	 */
	@Override
	public void nodeChanged(TreeNode node) {
		// contains uses equals. Nodes from removed gateways or replaced LAN lists are no longer in
		// the tree, so their changes are not reported.
		if (gateways.contains(node) || lanDevices.contains(node)) {
			super.nodeChanged(node);
		}
	}
}
