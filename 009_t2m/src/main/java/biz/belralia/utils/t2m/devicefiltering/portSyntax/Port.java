/*
 * Represents a TCP or UDP port or port range, parsed from text such as "U53" or "8000:8080" and
 * printed back in the same form. decodeRange turns one token into a Port, isValidPortSyntax checks
 * a comma-separated list of tokens, and includes tests whether two ports of the same protocol
 * overlap. Fields are final, and equality and hashing both use protocol, start and stop.
 */
package biz.belralia.utils.t2m.devicefiltering.portSyntax;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Port {

  /**
   * One token: an optional U or T prefix, a start number, and an optional ":stop" number.
   */
  public static final String PORT_SYNTAX_PATTERN = "(U|T)?[0-9]+(:[0-9]+)?";

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof Port)) {
      return false;
    }
    Port rhs = (Port) obj;
    return new EqualsBuilder()
        .append(this.protocol, rhs.protocol)
        .append(this.start, rhs.start)
        .append(this.stop, rhs.stop)
        .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 31)
        .append(protocol)
        .append(start)
        .append(stop)
        .toHashCode();
  }

  public static enum Protocol {
    TCP("T"),
    UDP("U");

    private final String initial;

    private Protocol(String initial) {
      this.initial = initial;
    }

    String getInitial() {
      return this.initial;
    }
  }

  private final Protocol protocol;
  private final Integer start, stop;

  public Port(Protocol protocol, Integer start, Integer stop) {
    this.protocol = protocol;
    this.start = start;
    this.stop = stop;
  }

  public static Port decodeRange(String range) {
    if (range == null || range.isEmpty()) {
      return null;
    }
    Protocol protocol = Protocol.TCP;
    // Only 'U' selects UDP, but any leading letter is stripped below, so "T80" or "X80" both give
    // TCP 80.
    if (range.charAt(0) == 'U') {
      protocol = Protocol.UDP;
    }
    if (Character.isLetter(range.charAt(0))) {
      range = range.substring(1);
    }
    // String.split drops trailing empty parts, so "80:" yields one part and a single port;
    // "80:90:100" yields three and throws, and non-numeric parts throw from parseInt.
    String[] startStop = range.split(":");
    if (startStop.length == 2) {
      return new Port(protocol, Integer.parseInt(startStop[0]), Integer.parseInt(startStop[1]));
    }
    if (startStop.length == 1) {
      return new Port(protocol, Integer.parseInt(startStop[0]), null);
    }
    throw new NumberFormatException("Invalid Port syntax : " + range);
  }

  public Integer getStart() {
    return start;
  }

  public Integer getStop() {
    return stop;
  }

  public Protocol getProtocol() {
    return protocol;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    // TCP is printed without a prefix, and decodeRange reads a bare number back as TCP.
    if (this.protocol.equals(Protocol.UDP)) {
      result.append(this.protocol.getInitial());
    }
    result.append(this.start);
    if (this.stop != null) {
      result.append(":" + this.stop);
    }
    return result.toString();
  }

  public static boolean isValidPortSyntax(String portSyntax) {
    if (portSyntax.isEmpty()) return true; // empty is allowed

    Pattern portPattern = Pattern.compile(PORT_SYNTAX_PATTERN);
    Pattern portsPattern =
        Pattern.compile(PORT_SYNTAX_PATTERN + "(," + PORT_SYNTAX_PATTERN + ")*");
    // matches() requires the whole string to fit, so "80,U53:60" passes only through the list
    // pattern.
    Matcher portMatcher = portPattern.matcher(portSyntax);
    Matcher portsMatcher = portsPattern.matcher(portSyntax);

    return portMatcher.matches() || portsMatcher.matches();
  }

  /**
   * Returns if the current instance includes the provided {@link Port}. Specifically, checks that
   * both use the same protocol and that their port ranges overlap, using the {@link Range}
   * implementation for this.
   */
  public boolean includes(Port otherPort) {
    if (otherPort == null) return false;
    if (this.equals(otherPort)) return true;
    // Ports with different protocols never match, even with identical numbers.
    if (!Objects.equals(this.protocol, otherPort.protocol)) return false;
    // A missing stop makes a one-port range; e.g. this 80:90 and other 85 give [80,90] and
    // [85,85], which overlap, while other 95 does not.
    Range<Integer> thisRange = Range.of(this.start, this.stop == null ? this.start : this.stop);
    Range<Integer> otherRange =
        Range.of(
            otherPort.start, otherPort.stop == null ? otherPort.start : otherPort.stop);
    return otherRange.isOverlappedBy(thisRange);
  }
}
