/*
 * Handles the exit command. When the connection status reports no connection, it closes the
 * application at once. While connected, it first asks for confirmation. The logbook
 * leave-a-message dialog asks when the "AskMeAgainLogbook" setting is missing or true and a
 * connected device is known. Otherwise a plain OK/Cancel prompt over the main frame asks.
 */
package biz.belralia.talk2m.ecatcherPro.gui.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook.LeaveAMessageDialogLogout;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Exit menu action.
 */
public class ExitAction extends AbstractAction
{
	private IController controller;
	
	/**
	 * @param controller Link to the main application controller.
	 */
	public ExitAction(IController controller)
	{
		super(Messages.getString("MainApp.Exit"));
		
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(controller.getConnectionController().getConnectionStatus().isConnected())
		{
			// Stays null until a dialog answers. It is still null after the logbook branch when
			// the setting is false, the model or device is missing, or that dialog returned null,
			// so the plain prompt runs.
			Integer result = null;
			//Add logbook check
	    	if (
	    			!Model.getConfig().containsKey("AskMeAgainLogbook") || 
	    			Model.getConfig().getBoolean("AskMeAgainLogbook")
	    		)
	    	{
	    		IModel model = controller.getModel();
	    		if((model != null) && (model.getEwonModel() != null))
	    		{
	    			DeviceData connectedDevice = model.getEwonModel().getConnectedDevice();
	    			
	    			if(connectedDevice != null)
	    			{
	    	    		LeaveAMessageDialogLogout d = new LeaveAMessageDialogLogout(controller, connectedDevice);
	    				// Modal, so setVisible blocks until the dialog closes, and getResult then
	    				// reads the final answer.
	    				d.setModal(true);
	    				d.setVisible(true);
	    				result = d.getResult();
	    			}
	    		}
	    	}

	    	if(result == null)	//Old dialog
	    	{
				result = JOptionPane.showConfirmDialog(controller.getMainFrame(), 
						Messages.getString("exit.confirm"), 
						Messages.getString("exit.confirmation"), 
						JOptionPane.OK_CANCEL_OPTION);
	    	}
	    	
			// Only OK_OPTION goes on to close the application; any other answer, including a
			// closed window, returns here.
			if (result != JOptionPane.OK_OPTION)
			{
				return;
			}
		}
		
		// Reached straight away when not connected, or after an OK answer while connected.
		controller.closeApp();
	}

}
