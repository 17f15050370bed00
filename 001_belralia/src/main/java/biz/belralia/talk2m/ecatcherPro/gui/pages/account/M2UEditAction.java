/*
 * Handles an action by refreshing the model inside a progress dialog, copying the M2U model's list
 * during the refresh, then opening M2UList on that copy and showing the account page again if the
 * user confirms with OK.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

public class M2UEditAction implements ActionListener {
	private IController controller;

	public M2UEditAction(IController iController) {
		this.controller = iController;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The first callback fills this list and the second reads it, so the dialog gets its own
		// copy of the entries rather than the model's list object.
		final Collection<M2UData> m2uDatas = new ArrayList<>();

		controller.refreshModelWithDialog(
				data -> m2uDatas.addAll(controller.getModel().getM2UModel().getList()),
				(result, exception) -> {
					OkCancelAbstractDialog diag = new M2UList(controller.getMainFrame(), controller.getModel().getM2UModel(), m2uDatas);
					diag.setVisible(true);
					if (diag.isOK()) {
						controller.viewAccountPage();
					}
				},
				new SimpleExceptionListener(controller));
	}

}
