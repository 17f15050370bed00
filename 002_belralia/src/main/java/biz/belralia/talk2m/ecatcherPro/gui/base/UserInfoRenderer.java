/*
 * A list cell renderer that shows UserInfo values by display name and renders all other values the
 * default way.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class UserInfoRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Passing a String instead of the object lets DefaultListCellRenderer draw it as plain
        // text.
        if (value instanceof UserInfo) {
            return super.getListCellRendererComponent(list, computeUserText((UserInfo) value), index, isSelected, cellHasFocus);
        } else {
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Returns an empty string for null; otherwise the value must be a UserData, since it is cast
     * to read getDisplayName.
     */
    public static String computeUserText(UserInfo user) {
        assert (user == null || user instanceof UserData);
        if (user == null)
            return "";
        return ((UserData) user).getDisplayName();
    }
}
