/*
 * Opens a permission dialog for one user: the pro variant when the controller reports pro mode,
 * otherwise the free variant. The pro path needs the security model's password policy and can fail
 * with a reported error, in which case no dialog is shown. After a dialog is confirmed, the user's
 * detail view is refreshed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***
 * Edit user permissions
 * 
 */
public class PermissionEditAction implements ActionListener
{
   /**
    * Used only to report failures while building the pro dialog.
    */
   private final static Logger logger = LogManager.getLogger(PermissionEditAction.class);

   private UserData userInfo;
	private IController controller;

	public PermissionEditAction(IController controller, UserData userInfo)
	{
		this.userInfo = userInfo;
		this.controller = controller;
	}


	public void actionPerformed(ActionEvent e)
	{
		// Stays null when building the pro dialog fails.
		OkCancelAbstractDialog diag = null;

		// The pro dialog takes the whole model and the password policy. The free dialog takes only
		// the user and group models.
		if(controller.isPro())
         try
         {
            // Either fetching the password policy or constructing the dialog can throw.
            diag  = new ProUserPermissionEdit(controller.getMainFrame(), userInfo, controller.getModel(), controller.getModel().getSecurityModel().getPasswordPolicy());
         }
         catch (EcatcherFatalException | DisplayableException e1)
         {
            // After reporting, diag is still null, so nothing is shown.
            ErrorManager.handle(logger, e1);
         }
		else
			diag  = new FreeUserPermissionEdit(controller.getMainFrame(), userInfo, controller.getModel().getUserModel(), controller.getModel().getGroupModel());
		// Skips display when the pro dialog could not be built.
		if( diag != null)
		{
			diag.setVisible(true);
			// The detail view is reloaded only after OK, using the same user's id.
			if (diag.isOK()) controller.viewUserDetail(userInfo.getId());
		}
	}




}
