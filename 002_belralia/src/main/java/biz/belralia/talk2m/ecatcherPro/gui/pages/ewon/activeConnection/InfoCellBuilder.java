/*
 * Builds a label from any cell's toString. An InfoNode flagged as a warning gets bold,
 * warning-coloured text, and anything else gets italic text inset 15 pixels from the left.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class InfoCellBuilder implements CellBuilder 
{
	@Override
	public Component build(Object cellInfo, int colIndex) 
	{
		// cellInfo must be non-null, because toString is called before any type check.
		JLabel label = new JLabel(cellInfo.toString());
		if (cellInfo instanceof InfoNode && ((InfoNode) cellInfo).isWarning()) 
		{
			label.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
			label.setForeground(UIManager.getColor("activeConnection.warning"));
			label.setFont(label.getFont().deriveFont(Font.BOLD));
		}
		else
		{
			label.setBorder(BorderFactory.createEmptyBorder(3, 15, 2, 0));
			label.setFont(label.getFont().deriveFont(Font.ITALIC));
		}
		return label;
	}
}
