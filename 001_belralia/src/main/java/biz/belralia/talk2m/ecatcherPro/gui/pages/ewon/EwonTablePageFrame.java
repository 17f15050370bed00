/*
 * Base page for screens that show the device table; it owns the selection model and exposes the
 * selected device ids through it. Nothing here assigns controller, so getController returns null
 * unless a subclass sets it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;

import java.util.Set;

public abstract class EwonTablePageFrame extends PageFrame implements IControllerProvider {
	protected EwonSelectionModel ewonSelectionModel = new EwonSelectionModel();
	protected IController controller;

	public EwonTablePageFrame() {
		super();
	}

	public EwonSelectionModel getEwonSelectionModel() {
		return ewonSelectionModel;
	}

	@Override
	public IController getController() {
		return controller;
	}

	public Set<Integer> getSelectedIds() {
		return getEwonSelectionModel().getSelectedEwonIds();
	}

}
