package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Command to connect to the selected device
 * 
 */
public class ConnectAction extends AbstractAction {
	private final EwonList ewonlist;
	private boolean latestEnableFlag = true;
	private boolean enablingAllowed = true;
	private Controller controller;

	public ConnectAction(Controller controller, EwonList ewonlist) {
		super(TableUtils.getActionName(1), TableUtils.getActionImage(1));
		this.controller = controller;
		this.ewonlist = ewonlist;
	}

	// @see java.awt.event.ActionListener
	@Override
	public void actionPerformed(ActionEvent e) {
		// Checking isEnabled guarantees exactly one selected id, so next() always has an element.
		if (isEnabled()) {
			controller.executeDeviceAction((Integer) ewonlist.getSelectedIds().iterator().next(), 1);
		}
	}

	// @see javax.swing.Action#setEnabled(boolean)
	@Override
	public void setEnabled(boolean enabled) {
		// Always recorded, even while disallowed, so the state comes back when enabling is allowed
		// again.
		latestEnableFlag = enabled;
		if (this.enablingAllowed) {
			super.setEnabled(enabled);
		} else {
			super.setEnabled(false);
		}
	}


	/**
	 * Sets whether or not this action can be enabled or disabled.
	 * If not allowed, this action will be disabled, no matter what
	 * happens. This instance will keep then the latest/default flag, and when
	 * allowed again, this enabled/disabled state will be restored.
	 * 
	 * @param b true if this action can be enabled, false if disabled
	 */
	public void setEnableAllowed(boolean b) {
		this.enablingAllowed = b;
		if (this.enablingAllowed) {
			super.setEnabled(latestEnableFlag);
		} else {
			super.setEnabled(false);
		}
	}

	@Override
	public boolean isEnabled() {
		// True only when enabling is allowed, the last set state is enabled and exactly one row is
		// selected.
		return this.enablingAllowed && super.isEnabled() && ewonlist.getSelectedIds().size() == 1;
	}
}
