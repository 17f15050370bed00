/*
 * Renders tree cells for broadcast discovery nodes as a row holding the node's status text and a
 * link bound to the node's toggle action. Any other node gets an empty label. Warning nodes get a
 * bold label in the look-and-feel warning colour; other nodes get an italic label and an italic
 * link, both indented by 15 pixels.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class BCastDiscoveryCellBuilder implements CellBuilder {

	@Override
	public Component build(Object node, int index) {
		if ((node instanceof BCastDiscoveryNode)) {
			BCastDiscoveryNode disco = (BCastDiscoveryNode) node;
			// The FlowLayout has zero gaps, so the spacing between text and link comes only from
			// the borders set below.
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			JLabel label = new JLabel(disco.toString());
			JActionLinkLabel link = new JActionLinkLabel(disco.getAction());

			if ((node instanceof BCastDiscoveryNode) && ((BCastDiscoveryNode) node).isWarning()) {
				panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));

				label.setBorder(new EmptyBorder(3, 0, 0, 3));
				label.setForeground(UIManager.getColor("activeConnection.warning")); //$NON-NLS-1$
				label.setFont(label.getFont().deriveFont(Font.BOLD));

			} else {
				panel.setBorder(BorderFactory.createEmptyBorder(3, 15, 2, 0));

				label.setBorder(new EmptyBorder(3, 0, 0, 3));
				label.setFont(label.getFont().deriveFont(Font.ITALIC));

				link.setBorder(new EmptyBorder(3, 15, 0, 3));
				// The font is derived from the label's font, which has just been made italic.
				link.setFont(label.getFont().deriveFont(Font.ITALIC));

			}

			panel.add(label);
			panel.add(link);
			return panel;
		} else {
			// A blank label rather than null gives the caller a component for every cell.
			return new JLabel();
		}
	}
}
