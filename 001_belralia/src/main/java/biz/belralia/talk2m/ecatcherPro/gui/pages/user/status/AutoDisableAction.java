/*
 * Swing action that lets an operator choose an auto-disable date for one user. On click it rejects
 * admin-group members with an error dialog. Otherwise it loads the available duration choices from
 * the model through refreshModelWithDialog, shows AutoDisableDialog with them, and then reopens
 * the user's detail page. Its button label is chosen once, from the user's state at construction.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTime;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoDisableAction extends AbstractAction {

    private static final Logger logger = LogManager.getLogger(AutoDisableAction.class);

    private final IController controller;
    private final UserData userInfo;

    public AutoDisableAction(IController controller, UserData userInfo) {
        super(getActionName(userInfo));
        this.controller = controller;
        this.userInfo = userInfo;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        PermissionManager pm = controller.getModel().getPermissionManager();
        // Admin-group members may not be given an auto-disable date, so they only get an error
        // dialog and the model is left alone.
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(userInfo.getId());

        if(isSuperAdmin) {
            ErrorManager.showErrorDialog(controller.getMainFrame(),
                    Messages.getString("UserDetail.AutoDisable.SetDate.Admin.Error"));
        }else {
            // The first callback fills this list and the second reads it, so it has to live
            // outside both lambdas.
            List<AutoDisableDateTime> autoDisableDateTimeList = new ArrayList<>();
            controller.refreshModelWithDialog(model->{
                autoDisableDateTimeList.addAll(model.getAutoDisableDateTimes());
            }, (result, throwable) -> {
                AutoDisableDialog dialog = new AutoDisableDialog(controller.getMainFrame(), autoDisableDateTimeList, controller, userInfo);
                dialog.setVisible(true);
                controller.viewUserDetail(userInfo.getId());
            }, throwable -> ErrorManager.handle(controller.getMainFrame(), logger, throwable));
        }
    }

    /**
     * An enabled user with a date gets the change-date label, an enabled user without one gets
     * set-date, and a disabled user gets the enable-until label.
     */
    private static String getActionName(UserData userInfo) {
        if (userInfo.getEnabled()) {
            if(userInfo.getAutoDisableDate()!=null){
                return Messages.getString("UserDetail.AutoDisable.ChangeDate.Button");
            }else {
                return Messages.getString("UserDetail.AutoDisable.SetDate.Button");
            }
        } else {
            return Messages.getString("CommonText.EnableUserUntil");
        }
    }
}
