/*
 * A list cell renderer that draws UserInfo values as their HTML display name and passes any other
 * value to the default renderer unchanged. computeUserText can also be used on its own, and gives
 * an empty string for null.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * {@link biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo} renderer for JList.
 */
public class UserInfoRenderer extends DefaultListCellRenderer {
	
    @Override
    public Component getListCellRendererComponent(
            JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
    	 if (value instanceof UserInfo) {
	         return super.getListCellRendererComponent(list, computeUserText((UserInfo)value), index,
	                 isSelected, cellHasFocus);
    	 } else {
	         return super.getListCellRendererComponent(list, value, index,
	                 isSelected, cellHasFocus);
    	 }
    }

    public static String computeUserText(UserInfo user) {
        // Every non-null UserInfo is expected to be a UserData, since the cast below needs
        // getHtmlDisplayName; the assert checks this only when assertions are enabled.
        assert user==null || user instanceof UserData;
        if (user == null) {
            return "";
        } else {
            return "<HTML>" + ((UserData)user).getHtmlDisplayName() + "</HTML>";
        }
    }
}
