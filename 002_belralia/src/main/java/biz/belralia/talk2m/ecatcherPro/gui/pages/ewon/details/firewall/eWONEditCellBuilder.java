/*
 * Builds the component for a cell in the firewall tree. A root node becomes a bold name with an
 * icon followed by its description, and any other cell info gives an empty panel.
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
import javax.swing.border.EmptyBorder;

public class eWONEditCellBuilder implements CellBuilder
{

	@Override
	public Component build(Object cellInfo, int colIndex)
	{
		// Zero gaps keep the labels flush, so the 15-pixel left border on the description gives
		// the only spacing between them.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));

		if(cellInfo instanceof EWONRootNode){
			EWONRootNode root = (EWONRootNode)cellInfo;
			JLabel name = new JLabel(root.getName(), ImageLoader.getIconImage(Icons.getFile("ewon")), JLabel.LEADING);
			name.setFont(name.getFont().deriveFont(Font.BOLD));
			panel.add(name);
			JLabel desc = new JLabel(root.getDescription());
			desc.setBorder(new EmptyBorder(0, 15, 0, 0));
			panel.add(desc);
		}
		return panel;
	}

}
