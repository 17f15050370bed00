/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The problems that validators report during one validation run, in the order they were added.
 */
public final class Problems {

	private final List<Problem> problems = new ArrayList<>();

	public void add(Problem problem) {
		if (problem != null) {
			problems.add(problem);
		}
	}

	/**
	 * Adds a fatal problem with this message.
	 */
	public void add(String message) {
		add(message, Severity.FATAL);
	}

	public void add(String message, Severity severity) {
		add(new Problem(message, severity));
	}

	public void addAll(Problems other) {
		problems.addAll(other.problems);
	}

	/**
	 * @return the worst problem (the first one added among those of the same severity), or null when there is none
	 */
	public Problem getLeadProblem() {
		Problem lead = null;
		for (Problem problem : problems) {
			if (problem.isWorseThan(lead)) {
				lead = problem;
			}
		}
		return lead;
	}
}
