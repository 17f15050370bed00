/*
 * ActionListener that opens the pool-properties editor for one pool and then asks the controller
 * to show that pool's detail page again. The page is rebuilt without checking whether the dialog
 * was confirmed or cancelled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GeneralEditAction implements ActionListener {

	private final IController controller;
	private final DevicePoolInfo info;

	public GeneralEditAction(IController controller, DevicePoolInfo info) {
		this.controller = controller;
		this.info = info;
	}

	public void actionPerformed(ActionEvent e) {
		OkCancelAbstractDialog diag = new GeneralEdit(controller.getMainFrame(), info, controller);
		diag.setVisible(true);
		
		// On reconstruit la page
		controller.viewPoolDetail(info.getId());
	}
	
}
