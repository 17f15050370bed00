/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import org.netbeans.validation.api.Problems;

/**
 * One check of a {@link ValidationGroup}. A subclass reports its problems in {@link #validate(Problems)} and
 * calls {@link #validate()} when what it checks has changed.
 */
public abstract class ValidationListener extends InputVerifier {

	private ValidationGroup group;
	private boolean lastResult = true;

	/**
	 * Adds the problems of what this listener checks.
	 *
	 * @return true when it is valid
	 */
	protected abstract boolean validate(Problems problems);

	/**
	 * Validates the whole group this listener belongs to (and the groups it is part of), so that their panels
	 * show the worst problem of all their checks; without a group, runs this check alone.
	 *
	 * @return what this listener's check returned
	 */
	protected boolean validate() {
		if (group == null) {
			return validate(new Problems());
		}
		group.validateAll();
		return lastResult;
	}

	/**
	 * Same as {@link #validate()}, as an input verifier.
	 */
	@Override
	public boolean verify(JComponent input) {
		return validate();
	}

	void setGroup(ValidationGroup group) {
		this.group = group;
	}

	/**
	 * Runs this check for its group, keeping its result for {@link #validate()}.
	 */
	boolean run(Problems problems) {
		lastResult = validate(problems);
		return lastResult;
	}
}
