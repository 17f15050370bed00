/*
 * Builds the tree cell for a device root node: a bold name with the device icon, followed by its
 * description indented 15 pixels. Any other node gets the same panel left empty, and the column
 * index is not used.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.EWONRootNode;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class EWONEditCellBuilder implements CellBuilder {

	@Override
	public Component build(Object cellInfo, int colIndex) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		if (cellInfo instanceof EWONRootNode) {
			EWONRootNode root = (EWONRootNode) cellInfo;
			JLabel name = new JLabel(root.getName(),
				ImageLoader.getIconImage(Icons.getFile("ewon")), SwingConstants.LEADING); //$NON-NLS-1$

			name.setFont(name.getFont().deriveFont(Font.BOLD));
			panel.add(name);
			JLabel desc = new JLabel(root.getDescription());
			desc.setBorder(new EmptyBorder(0, 15, 0, 0));
			panel.add(desc);
		}
		return panel;

	}

}
