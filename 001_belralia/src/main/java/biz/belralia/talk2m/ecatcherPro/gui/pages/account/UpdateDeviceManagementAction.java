/*
 * Swing action that switches the account's device management permission after the user confirms.
 * The caption is chosen once, in the constructor, from the current flag. A click computes the
 * inverse, shows an OK/Cancel confirmation, and on OK writes the new value through the account
 * model, with failures reported by the error manager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateDeviceManagementAction extends AbstractAction {

	private static final Logger logger = LogManager.getLogger(UpdateDeviceManagementAction.class);
	
	private IController controller;
	private AccountPublicInfo infoPublic;
	private Component parent;
	
	public UpdateDeviceManagementAction(Component parent, IController controller, AccountPublicInfo infoPublic) {
		// BooleanUtils.isNotFalse returns true for both null and true, so a missing flag counts as
		// allowed and the action offers "disable"; only an explicit false offers "enable".
		super(BooleanUtils.isNotFalse(infoPublic.getDeviceManagementAllowed()) ? 
				Messages.getString("AccountDetail.deviceManagement.disable.action") : Messages.getString("AccountDetail.deviceManagement.enable.action"));
		this.parent = parent;
		this.controller = controller;
		this.infoPublic = infoPublic;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		/*
		request a confirmation from the user before toggling the device management
		*/
		boolean newValue = !BooleanUtils.isNotFalse(infoPublic.getDeviceManagementAllowed());
		
		// For example, a flag of false gives newValue true, so the user sees the "enable"
		// confirmation text; a null or true flag gives the "disable" text.
		String string = newValue ? 
				Messages.getString("AccountDetail.deviceManagement.enable.confirm") :
					Messages.getString("AccountDetail.deviceManagement.disable.confirm");
		
		int result = JOptionPane.showConfirmDialog(this.parent, string, 
				Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION);							
		
		// Cancel or closing the dialog skips the model write entirely.
		if (result == JOptionPane.OK_OPTION) {
		
			try {
				IAccount accountModel = controller.getModel().getAccountModel();
				// The call works only from the account id and the new value, and infoPublic itself
				// is not changed, so repeated clicks on the same instance propose the same change.
				accountModel.setDeviceManagementAllowed(infoPublic.getId(), newValue);
				
			} catch (EcatcherFatalException | DisplayableException e) {
				ErrorManager.handle(logger, e);				
			}
		}
	}

}
