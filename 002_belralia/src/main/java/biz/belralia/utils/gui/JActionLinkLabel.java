/*
 * A link-styled label that passes each left click on to the ActionListeners registered with it.
 * JAbstractLinkLabel detects the click and calls performAction. That method then gives every
 * listener its own ActionEvent, with id 0 and an empty command.
 */
package biz.belralia.utils.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.EventListenerList;

public class JActionLinkLabel extends JAbstractLinkLabel {

	public JActionLinkLabel() {
	}

	/**
	 * Uses the action's NAME value as the label text and registers the action as a listener, so
	 * clicking the label runs the action.
	 */
	public JActionLinkLabel(Action action) {
		super((String) action.getValue(Action.NAME));
		addActionListener(action);
	}

	public JActionLinkLabel(String text) {
		super(text);
	}

	public JActionLinkLabel(Icon image) {
		super(image);
	}

	public JActionLinkLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public JActionLinkLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public JActionLinkLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}
	
	// ActionListener management
	
	protected EventListenerList actionListeners = new EventListenerList();
	
	/**
	 * EventListenerList ignores a null listener and keeps duplicates, so a listener added twice is
	 * called twice per click.
	 */
	public void addActionListener(ActionListener l) {
		actionListeners.add(ActionListener.class, l);
	}
	
	public void removeActionListener(ActionListener l) {
		if(l != null) {
			actionListeners.remove(ActionListener.class, l);
		}
	}
	
	public ActionListener[] getActionListeners() {
		return actionListeners.getListeners(ActionListener.class);
	}
	
	/**
	 * Iterates over the array from getListeners, so listeners added or removed during dispatch do
	 * not affect this click.
	 */
	@Override
	protected void performAction() {
		for(ActionListener l: getActionListeners()) {
			l.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}
}
