package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.DefaultLeaf;

import javax.swing.Action;

/**
 * Leaf that offers an action as a link, for example adding a first LAN device to an empty group.
 * LinkCellBuilder shows it.
 */
public class LinkNode extends DefaultLeaf {

	private final Action action;

	public LinkNode(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The action's name, as the link shows it.
	 */
	@Override
	public String toString() {
		// Null when the action has no name. The cast expects the name to be a String.
		return (String) action.getValue(Action.NAME);
	}

	/**
	 * Drawn without a tree link, like the other rows that are no items of the group.
	 */
	@Override
	public boolean displayLink() {
		return false;
	}
}
