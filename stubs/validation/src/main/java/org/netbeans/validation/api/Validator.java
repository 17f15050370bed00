/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api;

/**
 * Checks a model value (the text of a field, a selection, a list...) and adds what is wrong with it to the problems.
 *
 * @param <T> the type of the value checked
 */
public interface Validator<T> {

	/**
	 * @param problems where to add the problems found
	 * @param compName the name of the component the value comes from, for messages (may be null)
	 * @param model the value to check
	 * @return true when the value is valid
	 */
	boolean validate(Problems problems, String compName, T model);
}
