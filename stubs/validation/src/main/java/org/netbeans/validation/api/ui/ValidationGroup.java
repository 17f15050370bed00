/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.builtin.Validators;

/**
 * A set of checks (components with their validators, and {@link ValidationListener}s) validated together: each
 * change of one of its components validates the whole group, and the worst problem found is handed to the group's
 * user interface (its {@link ValidationPanel}). A group can be part of another one, whose validation then takes in
 * its checks.
 */
public final class ValidationGroup {

	private final List<ValidationListener> listeners = new ArrayList<>();
	/** The groups that are part of this one, each with whether its own user interface is updated too. */
	private final Map<ValidationGroup, Boolean> subGroups = new LinkedHashMap<>();
	private ValidationGroup parent;
	/** Where the worst problem goes after each validation; null for none. */
	private final Consumer<Problem> ui;

	ValidationGroup(Consumer<Problem> ui) {
		this.ui = ui;
	}

	/**
	 * Validates the text of the component with the validators (all of them are run) whenever it changes.
	 */
	@SafeVarargs
	public final void add(JTextComponent component, Validator<String>... validators) {
		add(component, ValidationStrategy.DEFAULT, validators);
	}

	/**
	 * Validates the text of the component with the validators (all of them are run), as the strategy says.
	 */
	@SafeVarargs
	public final void add(final JTextComponent component, ValidationStrategy strategy, Validator<String>... validators) {
		// The strategy is never read in this stub, so the text is validated on every document
		// change. In the library, the strategy decides when validation runs, for example on focus
		// loss.
		final ValidationListener listener = componentListener(component, JTextComponent::getText, validators);
		validateOnChange(component.getDocument(), listener);
		add(listener);
	}

	/**
	 * Validates the selection of the combo box (the text of its editor when it is editable; the text of the
	 * selected item, or null when there is none, otherwise) with the validators, whenever it changes.
	 */
	@SafeVarargs
	public final void add(JComboBox<?> comboBox, Validator<String>... validators) {
		add(comboBox, ValidationStrategy.DEFAULT, validators);
	}

	/**
	 * Validates the selection of the combo box with the validators, as the strategy says.
	 */
	@SafeVarargs
	public final void add(JComboBox<?> comboBox, ValidationStrategy strategy, Validator<String>... validators) {
		// As with text components, the strategy is ignored here. The combo box is validated on
		// every action and on every change to its editor's text, whatever strategy is passed.
		final ValidationListener listener = componentListener(comboBox, ValidationGroup::comboText, validators);
		comboBox.addActionListener(e -> listener.validate());
		Component editor = comboBox.getEditor() == null ? null : comboBox.getEditor().getEditorComponent();
		if (editor instanceof JTextComponent) {
			validateOnChange(((JTextComponent) editor).getDocument(), listener);
		}
		add(listener);
	}

	/**
	 * Validates which of the buttons are selected whenever one of them changes. The value checked is the array of
	 * the indices (in the array given) of the selected buttons; the name is the first button's.
	 */
	@SafeVarargs
	public final void add(final AbstractButton[] buttons, Validator<Integer[]>... validators) {
		final Validator<Integer[]> validator = Validators.merge(false, validators);
		final ValidationListener listener = new ValidationListener() {

			@Override
			protected boolean validate(Problems problems) {
				List<Integer> selected = new ArrayList<>();
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].isSelected()) {
						selected.add(i);
					}
				}
				return validator.validate(problems, buttons.length == 0 ? null : buttons[0].getName(),
						selected.toArray(new Integer[0]));
			}
		};
		for (AbstractButton button : buttons) {
			button.addItemListener(e -> listener.validate());
		}
		add(listener);
	}

	/**
	 * Adds a check; it is run with the others at each validation of the group, and its {@link ValidationListener#validate()}
	 * validates the group.
	 */
	public void add(ValidationListener listener) {
		listener.setGroup(this);
		listeners.add(listener);
	}

	/**
	 * Makes the checks of the other group part of this one.
	 *
	 * @param useUI when true, the other group's own user interface still shows its own worst problem; when false, only
	 *            this group's does
	 */
	public void addValidationGroup(ValidationGroup group, boolean useUI) {
		if (group == null || group == this) {
			return;
		}
		if (group.parent != null) {
			group.parent.subGroups.remove(group);
		}
		group.parent = this;
		subGroups.put(group, useUI);
	}

	public void removeValidationGroup(ValidationGroup group) {
		if (group != null && subGroups.remove(group) != null) {
			group.parent = null;
		}
	}

	/**
	 * Validates every check of the group and of the groups it is part of, and shows the worst problem.
	 */
	public void validateAll() {
		ValidationGroup root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		root.run(true);
	}

	/**
	 * Runs the checks of this group and of its sub-groups.
	 *
	 * @param useUI whether to hand this group's worst problem to its user interface
	 * @return the problems found
	 */
	private Problems run(boolean useUI) {
		Problems problems = new Problems();
		for (ValidationListener listener : new ArrayList<>(listeners)) {
			listener.run(problems);
		}
		for (Map.Entry<ValidationGroup, Boolean> subGroup : new ArrayList<>(subGroups.entrySet())) {
			problems.addAll(subGroup.getKey().run(subGroup.getValue()));
		}
		if (useUI && ui != null) {
			ui.accept(problems.getLeadProblem());
		}
		return problems;
	}

	@SafeVarargs
	private static <C extends JComponent> ValidationListener componentListener(C component, final Function<C, String> value,
			Validator<String>... validators) {
		final Validator<String> validator = Validators.merge(false, validators);
		return new AbstractValidationListener<C, String>(component) {

			@Override
			protected String getModelObject(C comp) {
				return value.apply(comp);
			}

			@Override
			public boolean validate(Problems problems, String compName, String model) {
				return validator.validate(problems, compName, model);
			}
		};
	}

	private static void validateOnChange(Document document, final ValidationListener listener) {
		document.addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.validate();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.validate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.validate();
			}
		});
	}

	private static String comboText(JComboBox<?> comboBox) {
		if (comboBox.isEditable() && comboBox.getEditor() != null) {
			Object item = comboBox.getEditor().getItem();
			return item == null ? "" : item.toString();
		}
		Object selected = comboBox.getSelectedItem();
		return selected == null ? null : selected.toString();
	}
}
