/*
 * Status panel of a user's detail page. One label says whether the user is enabled, and a second
 * shows the pending auto-disable date, if any. It builds the disable/enable, auto-disable and
 * remove-date actions, enables them only when the current user may manage this user, and adds
 * their buttons to the section. The auto-disable button appears only when controller.isPro() is
 * true, and the remove button additionally needs a date to exist.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.DateUtils;

import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatusSection extends BasicSectionPane implements SectionPane
{
    private static final Logger logger = LogManager.getLogger(StatusSection.class);

    private DisableAction disableAction;
    private AutoDisableAction autoDisableAction;
    private RemoveAutoDisableAction removeAutoDisableAction;

    public StatusSection(IController controller, UserData userInfo)
    {

        super(false, Messages.getString("UserDetail.status.title"));

        disableAction = new DisableAction(controller, userInfo);
        autoDisableAction = new AutoDisableAction(controller, userInfo);
        removeAutoDisableAction = new RemoveAutoDisableAction(controller, userInfo);

        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean hasUserManagementForAllUsers = false;
        // If the permission check throws, the error is logged and the flag stays false, so all
        // three actions are disabled instead of the page failing.
        try {
            hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId());
        }
        catch(EcatcherFatalException | DisplayableException e)
        {
            logger.warn("Cannot get permission on user {}", userInfo.getId(), e);
        }

        // One flag drives all three actions, so an operator who may not manage this account still
        // sees the buttons but cannot use them.
        disableAction.setEnabled(hasUserManagementForAllUsers);
        autoDisableAction.setEnabled(hasUserManagementForAllUsers);
        removeAutoDisableAction.setEnabled(hasUserManagementForAllUsers);

        JLabel userStatusLbl = new JLabel(getUserStatus(userInfo));
        JLabel autoDisableStatusLbl = new JLabel(getAutoDisableStatus(userInfo));

        // Each button takes its label and enabled state from its action.
        JButton disableButton = new JButton(disableAction);
        JButton autoDisableButton = new JButton(autoDisableAction);
        JButton removeAutoDisableButton = new JButton(removeAutoDisableAction);

        addButton(disableButton);
        if(controller.isPro()) {
            addButton(autoDisableButton);
            if (userInfo.getAutoDisableDate() != null) {
                addButton(removeAutoDisableButton);
            }
        }

        // Only the two labels are placed in this layout; the buttons are handed to addButton
        // instead.
        JPanel panel = getContentPanel();

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        // With automatic gaps turned off, the two labels sit flush in one left-aligned column.
        layout.setAutoCreateContainerGaps(false);
        layout.setAutoCreateGaps(false);
        layout.setHonorsVisibility(false);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(userStatusLbl)
                        .addComponent(autoDisableStatusLbl)
        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addComponent(userStatusLbl)
                        .addComponent(autoDisableStatusLbl)
        );

    }

    private String getUserStatus(UserData userInfo) {
        if(userInfo.getEnabled())
        {
            return Messages.getString("UserDetail.status.user.enabled");
        }
        else
        {
            return Messages.getString("UserDetail.status.user.disabled");
        }
    }

    /**
     * Returns an empty string when no date is set, so the second label shows no text. The date
     * uses the same message key and time zone as the dialog's preview.
     */
    private String getAutoDisableStatus(UserData userInfo) {
        Date autoDisableDate = userInfo.getAutoDisableDate();
        if(autoDisableDate!=null){
            return Messages.
                getFormatedMessage("UserDetail.AutoDisable.SetDate.Dialog.UserWillBeDisabledOn",
                        DateUtils.formatDateTimeShort(autoDisableDate, Controller.getTimeZone()));
        }else{
            return "";
        }
    }


}
