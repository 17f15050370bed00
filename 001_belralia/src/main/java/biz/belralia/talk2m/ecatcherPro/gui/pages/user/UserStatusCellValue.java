/*
 * Wraps a UserInfo as a table cell value that carries a status, its text, its icon and a tooltip.
 * build derives the status from the user's fields and passes its text to the parent item. Sorting
 * compares statuses by their enum declaration order.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.gui.base.ECatcherTableCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.utils.EmptyIcon;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.text.DateUtils;

import java.util.Date;

import javax.swing.Icon;

import lombok.Getter;

public class UserStatusCellValue extends ECatcherTableCellRenderer.ECatcherTableDataItem implements Comparable<UserStatusCellValue> {

   @Getter
   private UserInfo user;

   @Getter
   private final UserStatus status;

   /**
    * The status is computed once here and stored. Later changes to the user object do not update
    * the text, icon or sort position.
    */
   public static UserStatusCellValue build(UserInfo user) {
      UserStatus status = UserStatus.getStatus(user);
      return new UserStatusCellValue(user, status);
   }

   private UserStatusCellValue(UserInfo user, UserStatus status) {
      super(status.getText());
      this.user = user;
      this.status = status;
      this.setIcon(status.getIcon());
   }

   @Override
   public String getToolTipText() {
      // The auto-disabled tooltip uses the short date-time format of the auto-disable date. The
      // pending tooltip uses the full format of the invitation validity date. Both dates are shown
      // in the controller's time zone.
      switch (status) {
         case enabled:
            return Messages.getFormatedMessage("UserListPanel.Status.Enabled.Tooltip");
         case autoDisabled:
            return Messages.getFormatedMessage(
                    "UserListPanel.Status.AutoDisabled.Tooltip",
                    DateUtils.formatDateTimeShort(user.getAutoDisableDate(), Controller.getTimeZone()));
         case pending:
            return Messages.getFormatedMessage(
                    "UserListPanel.Status.Pending.Tooltip",
                    DateUtils.formatDateTime(user.getInvitationValidityDate(), Controller.getTimeZone()));
         case disabled:
            return Messages.getFormatedMessage("UserListPanel.Status.Disabled.Tooltip");

         default:
            return null;
      }
   }

   @Override
   public int compareTo(UserStatusCellValue o) {
      if (o == null) {
         return -1;
      }
      return Integer.valueOf(getStatus().ordinal()).compareTo(o.getStatus().ordinal());
   }

   /**
    * The order of the constants sets the sort order in compareTo; reordering them changes how the
    * table sorts. Text and icons are loaded once, when the enum is initialized.
    */
   public enum UserStatus {

      /**
       * Enabled users get a blank 11 by 11 icon instead of a status image.
       */
      enabled(Messages.getString("UserListPanel.Status.Enabled"), new EmptyIcon(11, 11)),
      autoDisabled(Messages.getString("UserListPanel.Status.AutoDisabled"),
                   ImageLoader.getIconImage(Icons.getFile("userStatusAutoDisabled"))),
      pending(Messages.getString("UserListPanel.Status.Pending"),
              ImageLoader.getIconImage(Icons.getFile("userStatusPending"))),
      disabled(Messages.getString("UserListPanel.Status.Disabled"),
               ImageLoader.getIconImage(Icons.getFile("userStatusDisabled")));

      @Getter
      private final String text;

      @Getter
      private final Icon icon;

      UserStatus(String text, Icon icon) {
         this.text = text;
         this.icon = icon;
      }

      /**
       * Checks are made in order: any invitation validity date makes the user pending even if
       * disabled, then a false enabled flag, then an auto-disable date. For example, an enabled
       * user with an auto-disable date is autoDisabled. A disabled user with the same date is
       * disabled.
       */
      public static UserStatus getStatus(UserInfo user) {

         Date invitationValidityDate = user.getInvitationValidityDate();
         if (invitationValidityDate != null) {
            return pending;
         }
         if (!user.getEnabled()) {
            return disabled;
         }
         if (user.getAutoDisableDate() != null) {
            return autoDisabled;
         }
         return enabled;
      }
   }
}
