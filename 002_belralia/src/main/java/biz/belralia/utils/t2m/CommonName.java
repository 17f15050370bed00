/*
 * Represents an identifier naming either a user or a device by numeric id, with an optional
 * serial, read from and printed as strings like "U12" or "D7_345_". parse tries the newer format
 * first and falls back to an older "A<n>D<id>" form, while toString writes only the newer form.
 * equals and hashCode cover id, type and serial, whereas areEquivalent and equalsIgnoreVersion
 * compare only id and type.
 */
package biz.belralia.utils.t2m;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CommonName {

	/**
	 * Old format: "A", then optional digits that parse ignores, then the type letter, then the id
	 * digits.
	 */
	final static Pattern cnOldPat = Pattern.compile("A([0-9]*)(D|U)([0-9]*)");
	/**
	 * New format: type letter, id digits, then an optional serial between underscores; matches()
	 * requires the whole string to fit.
	 */
	final static Pattern cnNewPat = Pattern.compile("^(D|U)([0-9]*)(?:_([0-9]+)_)?");

	private boolean isUser = false;
	private int id;

	public boolean isUser() {
		return isUser;
	}

	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Null when the name carries no serial; isFullyQualified tests exactly this.
	 */
	private Long cnSerial = null;

	public Long getCnSerial() {
		return cnSerial;
	}

	public void setCnSerial(long cnSerial) {
		this.cnSerial = cnSerial;
	}

	public static CommonName createUserCn(int userId) {
		return new CommonName(true, userId, null);
	}

	public static CommonName createDeviceCn(int deviceId) {
		return new CommonName(false, deviceId, null);
	}

	private CommonName(boolean isUser, int id, Long cnSerial) {
		super();
		this.cnSerial = cnSerial;
		this.isUser = isUser;
		this.id = id;
	}

	public static CommonName parse(String cnStr) {
		
		Matcher matcher = cnNewPat.matcher(cnStr);
		if (matcher.matches() && (matcher.groupCount() >= 2)) {
			// A bare "U" or "D" still matches, with empty digits, and parseInt then throws
			// NumberFormatException.
			int id = Integer.parseInt(matcher.group(2));

			boolean isUser = matcher.group(1).equalsIgnoreCase("U");

			Long cnSerial = null;
			// Group 3 is null when the "_serial_" part is absent, so "U12" gives a null serial and
			// "U12_5_" gives 5.
			if (matcher.groupCount() > 2 && matcher.group(3) != null)
				cnSerial = Long.parseLong(matcher.group(3));

			return new CommonName(isUser, id, cnSerial);
		}
		// try old format
				matcher = cnOldPat.matcher(cnStr);
				if (matcher.matches() && (matcher.groupCount() == 3)) {
					// For "A3U42", group 3 gives id 42 and group 2 marks a user; the leading
					// number is dropped and no serial is kept.
					int id = Integer.parseInt(matcher.group(3));
					boolean isUser = matcher.group(2).equalsIgnoreCase("U");

					return new CommonName(isUser, id, null);
				}
		
		throw new IllegalArgumentException("Invalid CommonName :" + cnStr);

	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(19, 31).append(id).append(isUser).append(cnSerial).toHashCode();
	}

	@Override
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}
		if (!(o instanceof CommonName)) {
			return false;
		}
		CommonName inst = (CommonName) o;

		EqualsBuilder eb = new EqualsBuilder().append(id, inst.id).append(isUser, inst.isUser).append(cnSerial, inst.cnSerial);

		return eb.isEquals();
	}

	public String toString() {
		// The output can be fed back to parse: a device with id 7 and serial 345 prints "D7_345_".
		if (cnSerial == null)
			return (isUser ? "U" : "D") + id;
		else
			return (isUser ? "U" : "D") + id + "_" + cnSerial + "_";
	}

	/**
	 * compare that two entries are equivalent. The two are equivalent only if they have the same id and correspond to the same type
	 */
	public static boolean areEquivalent(CommonName lcN, CommonName rcN) {
		if (lcN == rcN)
			return true;
		
		EqualsBuilder eb = new EqualsBuilder().append(lcN.id, rcN.id).append(lcN.isUser, rcN.isUser);
		return eb.isEquals();
		
	}

	public static boolean isFullyQualified(CommonName cN) {
		return (cN.cnSerial != null);
	}

	public boolean equalsIgnoreVersion(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof CommonName)) {
			return false;
		}
		CommonName inst = (CommonName) o;

		EqualsBuilder eb = new EqualsBuilder().append(id, inst.id).append(isUser, inst.isUser);

		return eb.isEquals();
	}

	
	
	
}
