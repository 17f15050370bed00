package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default cell renderer of the application tables. A cell value that is an
 * {@link ECatcherTableDataItem} is shown with its text, icon and tool tip; any other value is
 * shown as text, with no icon and no tool tip.
 */
@SuppressWarnings("serial")
public class ECatcherTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass sets the text from value.toString, so an item shows its text, or nothing
		// when the text is null.
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// the renderer is shared by all cells, so icon and tool tip are reset for plain values
		if (value instanceof ECatcherTableDataItem) {
			ECatcherTableDataItem item = (ECatcherTableDataItem) value;
			setIcon(item.getIcon());
			setToolTipText(item.getToolTipText());
		} else {
			setIcon(null);
			setToolTipText(null);
		}
		return component;
	}

	/**
	 * Cell value made of a text with an optional icon and tool tip. Its text is what the cell
	 * shows, sorts, filters and copies.
	 */
	public static class ECatcherTableDataItem {

		private final String text;
		/**
		 * The icon and tool tip are optional; when they stay null, the cell shows neither.
		 */
		private Icon icon;
		private String toolTipText;

		public ECatcherTableDataItem(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}

		public String getToolTipText() {
			return toolTipText;
		}

		public void setToolTipText(String toolTipText) {
			this.toolTipText = toolTipText;
		}

		/**
		 * The text, or "" when there is none.
		 */
		@Override
		public String toString() {
			// This never returns null, so callers that use toString need no null check.
			return text == null ? "" : text;
		}
	}
}
