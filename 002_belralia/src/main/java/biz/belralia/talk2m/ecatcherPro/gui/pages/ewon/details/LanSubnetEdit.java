package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Display the LAN SubnetEditor dialog for the given deviceInfo. this edition
 * can then lead to LanDevices edition
 * Get the LAN information of the ewons before the dialog creation
 */
public class LanSubnetEdit implements ActionListener {
	private final IController controller;
	private final DeviceInfo deviceInfo;

	/**
	 * @param controller
	 * @param deviceInfo
	 */
	public LanSubnetEdit(IController controller, DeviceInfo deviceInfo) {
		this.controller = controller;
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Startup a simple process :
	 * <ul>
	 * <li>load the LAN information</li>
	 * <li>On callback, start the LanSubnetEditor dialog</li>
	 * </ul>
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// prepare the runnable
		class LanDeviceInfoProcessor implements Operation<IModel>, DoneListener<IModel> {
			private Set<LanDeviceData> lanDeviceInfos;

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * biz.belralia.talk2m.ecatcherPro.gui.workers.Operation#perform(java
			 * .lang.Object)
			 */
			@Override
			public void perform(IModel data) throws Exception {
				// Runs inside the model refresh worker; the result is kept in a field so done()
				// can hand it to the dialog.
				lanDeviceInfos = data.getEwonModel().getLanDevicesInfo(new HashSet<Integer>(deviceInfo.getLanDeviceIds()));

			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener#done(java
			 * .lang.Object, java.lang.Exception)
			 */
			@Override
			public void done(IModel result, Exception exception) {
				// run on the UI the code that creates the dialog :
				SwingUtilities.invokeLater(new Runnable() {

					// The exception argument is not checked, so the dialog opens even if perform
					// failed, with lanDeviceInfos possibly null; the editor replaces null with an
					// empty set.
					@Override
					public void run() {
						// create the dialog and initiate the post treatment (
						// refresh ewon detail after validate
						OkCancelAbstractDialog diag = LanSubnetEditor.createSubnetEditorToModify(
								controller.getMainFrame(), deviceInfo,
								lanDeviceInfos, controller.getModel().getEwonModel());
						// The dialog is modal, so this call blocks until it closes; the detail
						// view refresh below then always runs, whether OK or Cancel was chosen.
						diag.setVisible(true);
						// once closed management
						controller.viewEwonDetail(deviceInfo.getId());
					}
				});
			}
		}

		// start
		LanDeviceInfoProcessor processor = new LanDeviceInfoProcessor();
		// The processor is passed as both the operation and its done listener, so the field set in
		// perform is seen by done.
		controller.refreshModelWithDialog(processor, processor, new SimpleExceptionListener(controller));
	}

}
