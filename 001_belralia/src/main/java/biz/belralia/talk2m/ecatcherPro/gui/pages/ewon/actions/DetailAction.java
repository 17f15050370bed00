/*
 * Opens the property view of one device selected on an EwonTablePageFrame.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonTablePageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

public class DetailAction extends AbstractAction {
	
	private EwonTablePageFrame page;

	public DetailAction(EwonTablePageFrame page) {
		super(Messages.getString("CommonText.Properties"), ImageLoader.getIconImage(Icons.getFile("detail")));
		this.page = page;
	}

	public void actionPerformed(ActionEvent e) {
		// The check is repeated here so that a direct call cannot run without a selection. It
		// ensures that iterator().next() below finds exactly one id.
		if (isEnabled()) {
			Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
			page.getController().viewEwonDetail(ids.iterator().next(),page);
		}
	}

	/**
	 * True only for exactly one selected id, worked out from the selection model on each call.
	 * Zero or several selected devices disable the action.
	 */
	public boolean isEnabled(){
		Set<Integer> ids = page.getEwonSelectionModel().getSelectedEwonIds();
		return ids.size() == 1;
	}
}
