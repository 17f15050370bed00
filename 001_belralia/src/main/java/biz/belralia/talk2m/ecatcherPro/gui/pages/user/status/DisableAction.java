/*
 * Swing action that toggles one user between enabled and disabled. For an enabled user it reads
 * the current connection state and asks for confirmation when the user is online or has an
 * auto-disable date, then calls disableUsers. A disabled user is re-enabled at once with
 * enableUsers. Either way, the user's detail page is reopened afterwards.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserConnectionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DisableAction extends AbstractAction
{

    private IController controller;
    private UserData userInfo;

    public DisableAction(IController controller, UserData userInfo)
    {
        super(getActionName(userInfo));
        this.controller = controller;
        this.userInfo = userInfo;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

        if(userInfo.getEnabled())
        {
            boolean isConnectedToAnEwon = false;
            boolean isOnline = false;
            try
            {
                UserConnectionInfo conInfo = controller.getModel().getUserModel().getUserConnectionInfo(userInfo.getId());
                isConnectedToAnEwon =  conInfo != null && !conInfo.getConnectedDeviceIds().isEmpty();
                // Only connection status 3 counts as online. If the lookup throws, both flags stay
                // false and the user is treated as offline.
                isOnline = conInfo != null && conInfo.getConnectionStatus()==3;
            }
            catch(Exception ignore){ }

            // 0 equals JOptionPane.YES_OPTION, so when no dialog is shown (an offline user without
            // an auto-disable date) the disable goes ahead without asking.
            int result = 0;

            if(isOnline){
                if(isConnectedToAnEwon)
                {
                    result = JOptionPane.showConfirmDialog(controller.getMainFrame(), Messages.getString("UserDetail.AreYouSureYouWantToDisabledUserWithConnection"),
                            Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
                }
                else
                {
                    result = JOptionPane.showConfirmDialog(controller.getMainFrame(), Messages.getString("UserDetail.AreYouSureYouWantToDisabledUser"),
                            Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
                }
            }else if(userInfo.getAutoDisableDate()!=null) {
                result = JOptionPane.showConfirmDialog(controller.getMainFrame(), Messages.
                                getFormatedMessage("UserDetail.AreYouSureYouWantToDisabledUserNow", userInfo.getUserName()),
                        Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
            }

            // showConfirmDialog with OK_CANCEL_OPTION returns OK_OPTION when OK is pressed.
            // OK_OPTION has the same value, 0, as YES_OPTION, so pressing OK passes this test.
            if(result == JOptionPane.YES_OPTION) {
                Set<Integer> selection = new HashSet<>();
                selection.add(userInfo.getId());
                controller.disableUsers(selection);
            }
        }
        else
        {
            Set<Integer> selection = new HashSet<>();
            selection.add(userInfo.getId());
            controller.enableUsers(selection);
        }
        // Open the detail page
        controller.viewUserDetail(userInfo.getId());
    }

    /**
     * Enabled users get disable-now when a date is set and plain disable otherwise; disabled users
     * get enable.
     */
    private static String getActionName(UserData userInfo)
    {
        if(userInfo.getEnabled())
        {
            if(userInfo.getAutoDisableDate()!=null){
                return Messages.getString("CommonText.DisableUserNow");
            }else {
                return Messages.getString("CommonText.DisableUser");
            }
        }
        else
        {
            return Messages.getString("CommonText.EnableUser");
        }
    }

}
