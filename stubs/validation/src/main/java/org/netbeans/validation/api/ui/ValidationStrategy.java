/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

/**
 * When a component added to a {@link ValidationGroup} is validated.
 */
public enum ValidationStrategy {
	/** On every change of the component's value (typing, selection). */
	DEFAULT
}
