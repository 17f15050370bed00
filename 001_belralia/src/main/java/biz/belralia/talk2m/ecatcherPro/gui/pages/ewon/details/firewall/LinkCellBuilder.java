package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the cell of a LinkNode: its action as a link, indented and in italics like the info rows.
 */
public class LinkCellBuilder implements CellBuilder {

	@Override
	public Component build(Object node, int index) {
		// Any other node type gets an empty label, so the tree never receives a null cell.
		if (node instanceof LinkNode) {
			// Zero gaps, so only the border below sets the indentation.
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			// A left inset of 15 indents the link under its group. The 3 above and 2 below space
			// it from the rows around it.
			panel.setBorder(BorderFactory.createEmptyBorder(3, 15, 2, 0));
			JActionLinkLabel link = new JActionLinkLabel(((LinkNode) node).getAction());
			link.setFont(link.getFont().deriveFont(Font.ITALIC));
			panel.add(link);
			return panel;
		} else {
			return new JLabel();
		}
	}
}
