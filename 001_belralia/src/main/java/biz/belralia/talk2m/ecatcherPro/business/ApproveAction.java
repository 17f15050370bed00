package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Command to approve the selected device
 *
 */
public class ApproveAction extends AbstractAction {
	private final EwonList ewonlist;
	/**
	 * Remembers the last requested state so setEnableAllowed(true) can restore it.
	 */
	private boolean latestEnableFlag = true;
	private boolean enablingAllowed = true;
	private IController controller;
	
	public ApproveAction(IController controller, EwonList ewonlist) {
		super(TableUtils.getActionName(4), TableUtils.getActionImage(4));		
		this.controller = controller;
		this.ewonlist = ewonlist;
	}
	
	// @see java.awt.event.ActionListener
	@Override
	public void actionPerformed(ActionEvent e) {	
		Set<Integer> ids = ewonlist.getSelectedIds();
		// Acts only when exactly one row is selected. 4 is the same action index used for the name
		// and icon in the constructor.
		if (ids.size() == 1) {			
			controller.executeDeviceAction(ids.iterator().next(), 4);
		}
	}

	// @see javax.swing.Action#setEnabled(boolean)
	@Override
	public void setEnabled(boolean enabled) {
		latestEnableFlag = enabled;
		if(this.enablingAllowed) {
			super.setEnabled(enabled);
		} else {
			super.setEnabled(false);
		}
	}
	
	@Override
	public boolean isEnabled() {
		// The selection is read on every call, so this result can change without setEnabled being
		// called.
		return super.isEnabled() && ewonlist.getSelectedIds().size()==1;
	}
	
	/**
	 * Sets whether or not this action can be enabled. When allowed again,
	 * the latest requested enabled state is restored.
	 * 
	 * @param b true if this action can be enabled
	 */
	public void setEnableAllowed(boolean b) {
		this.enablingAllowed = b;
		if(enablingAllowed) {
			super.setEnabled(latestEnableFlag);
		}else{
			super.setEnabled(false);
		}
	}
}
