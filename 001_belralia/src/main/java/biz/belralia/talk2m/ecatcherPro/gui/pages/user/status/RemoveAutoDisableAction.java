/*
 * Swing action that clears a user's auto-disable date after the operator confirms a message naming
 * that user. The removal runs through refreshModelWithDialog, the detail page is reopened when it
 * finishes, and failures go to ErrorManager.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RemoveAutoDisableAction extends AbstractAction {

    private static final Logger logger = LogManager.getLogger(RemoveAutoDisableAction.class);

    private final IController controller;
    private final UserData userInfo;

    public RemoveAutoDisableAction(IController controller, UserData userInfo) {
        super(Messages.getString("UserDetail.AutoDisable.RemoveDate.Button"));
        this.controller = controller;
        this.userInfo = userInfo;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        int r = JOptionPane.showConfirmDialog(controller.getMainFrame(),
                Messages.getFormatedMessage("UserDetail.AutoDisable.RemoveDate.Confirmation", userInfo.getUserName()),
                Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);

        // OK returns OK_OPTION, which equals YES_OPTION. Without braces, this test guards only the
        // refresh call below; cancelling or closing the dialog does nothing.
        if(r==JOptionPane.YES_OPTION)
        controller.refreshModelWithDialog(model->{
            model.getUserModel().removeAutoDisableDate(userInfo.getId());
        }, (args, throwable) -> controller.viewUserDetail(userInfo.getId()),
                throwable -> ErrorManager.handle(controller.getMainFrame(), logger, throwable));
    }

}
