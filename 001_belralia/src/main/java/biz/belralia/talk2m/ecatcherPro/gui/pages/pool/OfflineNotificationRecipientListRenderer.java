package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.utils.text.Html2Text;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders an offline notification recipient (email, user or user group) as the plain text its
 * summary uses, which is also the text the recipients are sorted on.
 */
public class OfflineNotificationRecipientListRenderer extends DefaultListCellRenderer {

	/**
	 * Selection colors and the focus border still come from the default renderer; only the text it
	 * shows is replaced.
	 */
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The summary text is html (links, escaped names); a list cell cannot follow links, so
		// only the text is shown.
		return super.getListCellRendererComponent(list, Html2Text.parse(OfflineNotificationDefinition.computeRecipientText(value)),
				index, isSelected, cellHasFocus);
	}
}
