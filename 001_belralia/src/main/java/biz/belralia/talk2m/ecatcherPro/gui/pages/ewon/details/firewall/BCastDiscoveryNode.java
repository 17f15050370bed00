/*
 * Tree leaf for the broadcast filter state, whose text and action label both follow one filtered
 * flag held in its inner action. Activating the action flips the flag, renames the action and
 * calls the single listener passed to the node's constructor with a null event, so that listener
 * must not rely on its event argument.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.DefaultLeaf;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class BCastDiscoveryNode extends DefaultLeaf {

	class BcastAction extends AbstractAction {
		private boolean filtered = false;
		private ActionListener actionListener;

		/**
		 * Field initializers run before the constructor body, so both labels are ready when the
		 * constructor calls setFiltered.
		 */
		private final String allowAction = Messages.getString("BCastFilter.allow"); //$NON-NLS-1$
		private final String filterAction = Messages.getString("BCastFilter.filter"); //$NON-NLS-1$

		public BcastAction() {
			setFiltered(false);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			toggle();
		}

		private void toggle() {
			setFiltered(!isFiltered());
			// Throws NullPointerException if no listener was set; the node constructor sets one
			// before any toggle can happen.
			actionListener.actionPerformed(null);
		}

		public boolean isFiltered() {
			return filtered;
		}

		public void setFiltered(boolean filtered) {
			this.filtered = filtered;
			// While filtered the name shows the allow label, and otherwise the filter label, so it
			// always offers the opposite of the current state.
			putValue(AbstractAction.NAME, this.filtered ? allowAction : filterAction);
		}

		public void addListener(ActionListener actionListener) {
			// Replaces any earlier listener; only one is kept.
			this.actionListener = actionListener;
		}

	}

	private final String textFilterOff = Messages.getString("BCastFilter.off"); //$NON-NLS-1$
	private final String textFilterOn = Messages.getString("BCastFilter.on"); //$NON-NLS-1$
	private final BcastAction action = new BcastAction();
	private final boolean warning;

	public BCastDiscoveryNode(boolean filtered, ActionListener actionListener) {
		warning = false;
		action.addListener(actionListener);
		action.setFiltered(filtered);
	}

	public String getText() {
		// Shows the on text while filtered and the off text otherwise.
		return action.isFiltered() ? textFilterOn : textFilterOff;
	}

	@Override
	public String toString() {
		return getText();
	}

	@Override
	public boolean displayLink() {
		return false;
	}

	public boolean isWarning() {
		return warning;
	}

	public BcastAction getAction() {
		return action;
	}

}
