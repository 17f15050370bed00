/*
 * Swing action that switches the account's geolocation setting after the user confirms. The action
 * name is fixed at construction from the current flag. On click, the action computes the opposite
 * value, asks for confirmation, and passes the new value to the account model, sending failures to
 * the error manager.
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

public class UpdateAccountGeolocationAction extends AbstractAction {

	private static final Logger logger = LogManager.getLogger(UpdateAccountGeolocationAction.class);
	
	private IController controller;
	private AccountPublicInfo infoPublic;
	private Component parent;
	
	public UpdateAccountGeolocationAction(Component parent, IController controller, AccountPublicInfo infoPublic) {
		// BooleanUtils.isNotFalse treats null like true, so an account whose flag is null or true
		// gets the "disable" caption, and only an explicit false gets "enable".
		super(BooleanUtils.isNotFalse(infoPublic.getGeolocationAllowed()) ? 
				Messages.getString("AccountDetail.geolocation.disable.action") : Messages.getString("AccountDetail.geolocation.enable.action"));
		this.parent = parent;
		this.controller = controller;
		this.infoPublic = infoPublic;
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		/*
		request a confirmation from the user before toggling the geolocation
		*/
		boolean newValue = !BooleanUtils.isNotFalse(infoPublic.getGeolocationAllowed());
		
		// The value shown is the one that would be applied: a null or true flag gives newValue
		// false and the "disable" confirmation, while a false flag gives true and the "enable"
		// text.
		String string = newValue ? 
				Messages.getString("AccountDetail.geolocation.enable.confirm") :
					Messages.getString("AccountDetail.geolocation.disable.confirm");
		
		int result = JOptionPane.showConfirmDialog(this.parent, string, 
				Messages.getString("CommonText.Confirm"), JOptionPane.OK_CANCEL_OPTION);							
		
		// Anything other than OK, including closing the dialog, skips the model call and leaves
		// the setting unchanged.
		if (result == JOptionPane.OK_OPTION) {
		
			try {
				IAccount accountModel = controller.getModel().getAccountModel();
				// The stored infoPublic object is not updated here, so a second click on the same
				// instance computes the same newValue again.
				accountModel.setGeolocationEnabled(infoPublic.getId(), newValue);
				
			} catch (EcatcherFatalException | DisplayableException e) {
				ErrorManager.handle(logger, e);				
			}
		}
	}

}
