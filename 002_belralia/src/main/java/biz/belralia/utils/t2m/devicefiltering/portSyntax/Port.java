package biz.belralia.utils.t2m.devicefiltering.portSyntax;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.math.IntRange;

/**
 * Port / Protocol
 *
 */
public class Port {

	/**
	 * Regular expression to identify any port, i.e. any port number. This matches the following : any number with an optional port range. "100" "U100:300" "T100"
	 * "U100:100"
	 */
	public static final String PORT_SYNTAX_PATTERN = "(U|T)?[0-9]+(:[0-9]+)?";

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Port)) {
			return false; // Check if type is correct
		}

		Port rhs = (Port) obj;
		return new EqualsBuilder().append(protocol, rhs.protocol).append(start, rhs.start).append(stop, rhs.stop).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 31).append(protocol).append(start).append(stop).toHashCode();
	}

	/**
	 * Protocol used for the port
	 *
	 */
	public enum Protocol {
		TCP("T"), UDP("U");

		private final String initial;

		private Protocol(String initial) {
			this.initial = initial;
		}

		String getInitial() {
			return initial;
		}

	}

	private final Protocol protocol;

	/**
	 * protocol port range starts
	 */
	private final Integer start;
	/**
	 * protocol port range stops Null if not applicable
	 */
	private final Integer stop;

	public Port(Protocol protocol, Integer start, Integer stop) {
		this.protocol = protocol;
		this.start = start;
		this.stop = stop;
	}

	/**
	 * Decode the string representation of a port range
	 *
	 * @param range
	 *            , nullable.
	 * @return range decoded, null if range is null or empty
	 */
	public static Port decodeRange(String range) {

		if (range == null || range.isEmpty()) {
			return null;
		}
		Protocol protocol = Protocol.TCP;
		if (range.charAt(0) == 'U') {
			protocol = Protocol.UDP;
		}

		// Strips the protocol letter; any other leading letter is dropped too and treated as TCP.
		if (Character.isLetter(range.charAt(0))) {
			range = range.substring(1);
		}

		// "100:" splits to one element because split drops trailing empty strings, so it decodes
		// as a single port.
		String[] startStop = range.split(":");
		if (startStop.length == 2) { // start and stop port numbers
			// start is not required to be below stop; IntRange later orders the bounds itself.
			return new Port(protocol, Integer.parseInt(startStop[0]), Integer.parseInt(startStop[1]));
		} else if (startStop.length == 1) {
			return new Port(protocol, Integer.parseInt(startStop[0]), null);
		}

		throw new NumberFormatException("Invalid Port syntax : " + range);

		
	}

	/**
	 * @return the protocol start port number
	 */
	public Integer getStart() {
		return start;
	}

	/**
	 * @return the port range stop
	 */
	public Integer getStop() {
		return stop;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// TCP is the default and printed without a prefix, so "T100" reads back as "100".
		if (protocol.equals(Protocol.UDP)) {
			result.append(protocol.getInitial());
		}
		result.append(start);
		if (stop != null) {
			result.append(":" + stop);
		}

		return result.toString();
	}

	public static boolean isValidPortSyntax(String portSyntax) {
		// An empty string counts as valid, matching decodePorts returning an empty list.
		if(portSyntax.isEmpty()){
			return true;
		}
		Pattern portPattern = Pattern.compile("(U|T)?[0-9]+(:[0-9]+)?");
		Pattern portsPattern = Pattern.compile("((U|T)?[0-9]+(:[0-9]+)?(,(U|T)?[0-9]+(:[0-9]+)?)*)");

		Matcher portMatcher = portPattern.matcher(portSyntax);
		Matcher portsMatcher = portsPattern.matcher(portSyntax);

		// The single-port pattern is a subset of the list pattern, so the list match alone
		// decides.
		return (portMatcher.matches() || portsMatcher.matches());
	}

	/**
	 * Despite the name, true on any overlap, not only full containment. Example: 100:200 includes
	 * 150:300.
	 */
	public boolean includes(Port otherPort) {
		
		if (otherPort == null){ 
			return false;
		}
		if (this.equals(otherPort)) {
			return true;
		}
		if(!this.protocol.equals(otherPort.protocol)){
			return false;
		}

		// A single port is treated as the range start..start.
		IntRange thisRange = new IntRange(start, stop == null ? start : stop);
		IntRange otherRange = new IntRange(otherPort.start, otherPort.stop == null ? otherPort.start : otherPort.stop);

		return thisRange.overlapsRange(otherRange);
	}
}
