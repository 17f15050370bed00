package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnum;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.t2m.devicefiltering.portSyntax.Ports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A named set of LAN device ports (HTTP, FTP, VNC...) as defined by the server. Its name is what a
 * LAN device shows instead of its ports when they match the set.
 */
public class PredefinedPorts {

	private static final Logger logger = LogManager.getLogger(PredefinedPorts.class);

	private final String name;
	protected final Ports ports;

	public PredefinedPorts(String name, Ports ports) {
		this.name = name;
		this.ports = ports;
	}

	public String getName() {
		return name;
	}

	public Ports getPorts() {
		return ports;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Builds the list from model.getPredefinedPortsSyntax(). A null model, as when the connection
	 * panel is cleared, gives an empty list. If loading fails, the error is handed to ErrorManager
	 * and the entries read so far are returned.
	 */
	public static Collection<PredefinedPorts> getPredefinedPort(IModel model) {
		// A new list on every call. Unlike PredefinedService, nothing is cached, so each call asks
		// the model again.
		List<PredefinedPorts> predefinedPorts = new ArrayList<PredefinedPorts>();
		if (model == null) {
			return predefinedPorts;
		}
		try {
			List<LanDevicePortsEnum> fromAS = model.getPredefinedPortsSyntax();
			// A null list from the model gives an empty result.
			if (fromAS != null) {
				for (LanDevicePortsEnum portsEnum : fromAS) {
					// Only the two model exceptions are caught. Anything thrown while decoding one
					// entry leaves this method, and the entries read so far are lost.
					predefinedPorts.add(new PredefinedPorts(portsEnum.getName(), Ports.decodePorts(portsEnum.getPorts())));
				}
			}
		} catch (EcatcherFatalException | DisplayableException ex) {
			ErrorManager.handle(logger, ex);
		}
		return predefinedPorts;
	}

	/**
	 * Returns the first predefined entry holding exactly the given ports, in any order, or null
	 * when none does.
	 */
	public static PredefinedPorts getfromPredefined(Collection<PredefinedPorts> predefinedPorts, Ports ports) {
		// When two entries hold the same ports, the one earlier in the collection wins.
		for (PredefinedPorts predefined : predefinedPorts) {
			// The comparison counts each port, so duplicates matter. "T80,T81" matches "T81,T80",
			// but "T80,T80" does not match "T80".
			if (CollectionUtils.isEqualCollection(predefined.getPorts(), ports)) {
				return predefined;
			}
		}
		return null;
	}
}
