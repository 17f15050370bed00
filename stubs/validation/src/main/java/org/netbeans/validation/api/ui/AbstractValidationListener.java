/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

import javax.swing.JComponent;

import org.netbeans.validation.api.Problems;

/**
 * A {@link ValidationListener} that checks a value taken from a component, under the component's name.
 *
 * @param <C> the type of the component
 * @param <M> the type of the value checked
 */
public abstract class AbstractValidationListener<C extends JComponent, M> extends ValidationListener {

	private final C component;

	protected AbstractValidationListener(C component) {
		this.component = component;
	}

	/**
	 * @return the value of the component to check
	 */
	protected abstract M getModelObject(C component);

	/**
	 * Checks the value of the component.
	 *
	 * @param compName the component's name (may be null)
	 * @return true when it is valid
	 */
	public abstract boolean validate(Problems problems, String compName, M model);

	@Override
	protected boolean validate(Problems problems) {
		return validate(problems, component.getName(), getModelObject(component));
	}
}
