/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api;

import java.util.Objects;

/**
 * One validation problem: a message for the user and its severity.
 */
public final class Problem {

	private final String message;
	private final Severity severity;

	public Problem(String message, Severity severity) {
		this.message = message;
		this.severity = severity == null ? Severity.FATAL : severity;
	}

	public String getMessage() {
		return message;
	}

	public Severity severity() {
		return severity;
	}

	public boolean isFatal() {
		return severity == Severity.FATAL;
	}

	/**
	 * @return true when this problem has a higher severity than the other one (or the other one is null)
	 */
	public boolean isWorseThan(Problem other) {
		return other == null || severity.compareTo(other.severity) > 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Problem)) {
			return false;
		}
		Problem p = (Problem) o;
		return severity == p.severity && Objects.equals(message, p.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(message, severity);
	}

	@Override
	public String toString() {
		return severity + ": " + message;
	}
}
