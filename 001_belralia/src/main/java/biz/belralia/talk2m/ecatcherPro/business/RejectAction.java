/*
 * Rejects the single selected device in the list after the user confirms, by asking the controller
 * to run device action 5 on it. Its enabled state combines the last value given to setEnabled with
 * a separate allow flag from setEnableAllowed, so the two calls can come in any order without
 * losing either value. The action also counts as disabled unless exactly one row is selected.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.TableUtils;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RejectAction extends AbstractAction {

	private final EwonList ewonlist;
	private boolean latestEnableFlag = true;
	private boolean enablingAllowed=true;
	private IController controller;
	
	public RejectAction(IController controller, EwonList ewonlist) {
		// 5 identifies the reject action
		super(TableUtils.getActionName(5), TableUtils.getActionImage(5));
		this.controller=controller;
		this.ewonlist = ewonlist;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Set<Integer> ids = this.ewonlist.getSelectedIds();
		

		// With zero or several selected ids nothing happens; isEnabled reports false in those
		// cases too.
		if (ids.size() == 1) {
			
			try {
				
				final DeviceData ewon = controller.getModel().getEwonModel().getEwonInfo(ids.iterator().next());
				final String text = Messages.getFormatedMessage("EwonListPanel.reject.confirm", ewon.getName());
				final int dialogResult = JOptionPane.showConfirmDialog(controller.getMainFrame(), text, Messages.getString("CommonText.Confirm"),
				        JOptionPane.OK_CANCEL_OPTION);
				if (dialogResult == JOptionPane.OK_OPTION) {
					controller.executeDeviceAction(ewon.getId(), 5);
				}
			} catch (HeadlessException e1) {
				Controller.logger.error("Error while rejecting ewon", e1);
				ErrorManager.display(e1);
			}
		}
		

	}
	
	
	@Override
	public void setEnabled(boolean b){
		// The requested value is kept even while enabling is blocked, so setEnableAllowed(true)
		// can restore it later.
		latestEnableFlag = b;
		if (enablingAllowed){
			super.setEnabled(b);
		} else {
			super.setEnabled(false);
		}
	}
	
	
	/**
	 * Blocking forces the action off; allowing again re-applies the last requested value rather
	 * than simply enabling.
	 */
	public void setEnableAllowed(boolean enabling){
		enablingAllowed=enabling;
		if (enablingAllowed){
			super.setEnabled(latestEnableFlag);
		} else {
			super.setEnabled(false);
		}
	}
	
	
	@Override
	public boolean isEnabled() {
		// A multi-selection disables the action here without any call to setEnabled.
		return super.isEnabled() && this.ewonlist.getSelectedIds().size() == 1;
	}
	
	
	
}
