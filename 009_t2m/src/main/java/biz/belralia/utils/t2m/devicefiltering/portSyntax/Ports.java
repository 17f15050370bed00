/*
 * Holds an ordered list of Port entries decoded from a comma-separated string such as
 * "502,U100:200" and writes it back in the same form. decodePorts splits on commas and hands each
 * piece to Port.decodeRange. The includes methods and isPortConflict report whether any range in
 * one list overlaps any range in another with the same protocol.
 */
package biz.belralia.utils.t2m.devicefiltering.portSyntax;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * List of ports, written as a comma-separated string
 * 
 *
 */
public class Ports extends LinkedList<Port> {
	private static final long serialVersionUID = 872442439375885626L;
	public static final String PORTS_SYNTAX_PATTERN = "((U|T)?[0-9]+(:[0-9]+)?(,(U|T)?[0-9]+(:[0-9]+)?)*)";

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		Iterator<Port> iterator = this.iterator();
		while (iterator.hasNext()) {
			Port port = iterator.next();
			// Null entries are skipped; decodeRange yields one for an empty piece, such as the
			// middle of "80,,90".
			if (port != null) {
				str.append(port.toString());
				if (iterator.hasNext()) {
					str.append(",");
				}
			}
		}
		return str.toString();
	}

	/**
	 * Decode the string representation of ports into a ports instance
	 * @param portsSyntax nullable
	 * @return never return null. If input is null or empty string, returns an empty ports. 
	 */
	public static Ports decodePorts(String portsSyntax) {
		Ports ports = new Ports();
		if (portsSyntax == null || portsSyntax.isEmpty()) {
			return ports;
		}

		// split drops trailing empty pieces, so "80," yields one port.
		String ranges[] = portsSyntax.split(",");
		for (String range : ranges) {
			ports.add(Port.decodeRange(range));
		}
		return ports;
	}

	public static boolean isSingleTcp(Ports ports) {
		if (ports.size() != 1) {
			return false;
		}
		if (ports.getFirst().getProtocol() != Port.Protocol.TCP) {
			return false;
		}
		// A range with an explicit stop, even "80:80", is not treated as a single port.
		if (ports.getFirst().getStop() != null) {
			return false;
		}
		return true;
	}

	public static boolean isSingleUdp(Ports ports) {
		if (ports.size() != 1) {
			return false;
		}
		if (ports.getFirst().getProtocol() != Port.Protocol.UDP) {
			return false;
		}
		if (ports.getFirst().getStop() != null) {
			return false;
		}
		return true;
	}

	public String toSimpleString() {
		if (size() == 1 && get(0).getStop() == null && get(0).getProtocol().equals(Port.Protocol.TCP)) {
			return get(0).getStart().toString();
		}
		return toString();
	}

	public boolean includes(Port otherPort) {

		for (Port port : this) {
			if (port.includes(otherPort)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPortConflict(String portsSyntax, String otherPortsSyntax) {
		// A null or empty list on either side is always reported as a conflict.
		if (portsSyntax == null || portsSyntax.isEmpty()) {
			return true;
		}
		if (otherPortsSyntax == null || otherPortsSyntax.isEmpty()) {
			return true;
		}

		Ports ports = decodePorts(portsSyntax);
		Ports otherPorts = decodePorts(otherPortsSyntax);

		// True if any port of the other list overlaps one here with the same protocol; for
		// example, "80:90" conflicts with "85" but not with "U85".
		return ports.includes(otherPorts);
	}

	public boolean includes(Ports ports) {
		for (Port port : ports) {
			if (includes(port)) {
				return true;
			}
		}
		return false;
	}
}
