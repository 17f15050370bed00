/*
 * Wraps a combo box model and appends one extra option after its elements. Choosing that option
 * clears the wrapped selection and runs an action with a null event, instead of selecting it.
 * Listeners and the selected item come from the wrapped model.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class ComboBoxModelWithOption<T> implements ComboBoxModel<T> {

	private final ComboBoxModel<T> model;
	private final T additionalOption;
	private final ActionListener action;

	public ComboBoxModelWithOption(ComboBoxModel<T> aModel, T optionToAdd, ActionListener actionListener) {
		model = aModel;
		action = actionListener;
		additionalOption = optionToAdd;
	}
	
	public int getSize() {
		return model.getSize() + 1;
	}

	/**
	 * The extra option is always the last index. For example, with 3 wrapped elements, index 3
	 * returns it.
	 */
	public T getElementAt(int index) {
		if (index == getSize() - 1) {
			return additionalOption;
		} else {
			return model.getElementAt(index);
		}
	}

	public void addListDataListener(ListDataListener l) {
		model.addListDataListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		model.removeListDataListener(l);
	}

	public void setSelectedItem(Object anItem) {
		if (anItem == additionalOption) {
			model.setSelectedItem(null);
			action.actionPerformed(null);
		} else {
			model.setSelectedItem(anItem);
		}
	}

	public Object getSelectedItem() {
		return model.getSelectedItem();
	}
}
