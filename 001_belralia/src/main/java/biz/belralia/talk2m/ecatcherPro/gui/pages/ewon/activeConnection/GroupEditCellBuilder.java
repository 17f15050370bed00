/*
 * Renders a group row of the tree as a panel holding a bold label with a lock icon and tool tip,
 * plus an optional italic label of extra text. The icon reflects the GroupNode's filter state and
 * the text colour its warning flag. Any other cell gets an empty label. The column index is
 * ignored, so every column of a group row is built the same way.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class GroupEditCellBuilder implements CellBuilder
{
	/**
	 * Icons are loaded once per builder instance and shared by every label it builds.
	 */
	protected Icon open =  ImageLoader.getIconImage(Icons.getFile("lock.open"));
	protected Icon closed =  ImageLoader.getIconImage(Icons.getFile("lock.closed"));
	protected Icon open_warn =  ImageLoader.getIconImage(Icons.getFile("lock.open.warn"));

	@Override
	public Component build(Object cellInfo, int colIndex) 
	{
		if (cellInfo instanceof GroupNode) 
		{
			final GroupNode group = (GroupNode) cellInfo;
			final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			final JIconToolTip label = new JIconToolTip();
			
			label.setText(group.toString());
			label.setFont(label.getFont().deriveFont(Font.BOLD));
			label.setBorder(new EmptyBorder(3, 0, 0, 0));
			label.setToolTipText(group.getToolTipText());
			// Filtered wins over default-filtered. A group with both flags shows the closed lock,
			// one with only defaultFiltered shows the warning lock, and one with neither shows the
			// open lock.
			if (group.isFiltered())
			{
				label.setIcon(closed);
			}
			else if (group.isDefaultFiltered()) 
			{
				label.setIcon(open_warn);
			}
			else
			{
				label.setIcon(open);
			}
			
			if (group.isWarning()) 
			{
				// The colour comes from the look-and-feel table under this key, and UIManager
				// returns null when the key is unset.
				label.setForeground(UIManager.getColor("activeConnection.warning"));
			}
			
			panel.add(label);
			
			// Extra text is added only when it is non-null and non-empty, with a 5-pixel gap to
			// the left of it.
			if (group.getAdditionalInfo() != null && !group.getAdditionalInfo().isEmpty())
			{
				final JLabel additionalInfo = new JLabel(group.getAdditionalInfo());
				additionalInfo.setFont(additionalInfo.getFont().deriveFont(Font.ITALIC));
				additionalInfo.setBorder(new EmptyBorder(3, 5, 0, 0));
						
				panel.add(additionalInfo);
			}
			
			return panel;
		} 
		else 
		{
			return new JLabel();
		}
	}

}
