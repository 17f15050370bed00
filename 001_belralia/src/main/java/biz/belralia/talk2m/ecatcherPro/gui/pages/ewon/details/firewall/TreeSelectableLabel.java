/*
 * Tree-node label that paints itself as selected or hovered, taking its colours from the
 * look-and-feel defaults. Mouse listeners added through the two add methods turn presses, double
 * clicks and enter or exit events into state changes and report them to the tree's listeners. The
 * selected flag decides the look: while it is set, hovering leaves the label unchanged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.NodeHighlightingListener;
import biz.belralia.swing.custom.tree.NodeSelectable;
import biz.belralia.swing.custom.tree.NodeSelectionListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TreeSelectableLabel extends JSelectableLabel implements NodeSelectable
{
	private final static Color selectedColor = UIManager.getColor("textHighlight");
	private final static Color selectedColorText = UIManager.getColor("textHighlightText");
	private final static Color unselectedColorText = UIManager.getColor("textText");
	private final static Color moveOverColor = UIManager.getColor("HighlightBox.background");
	private boolean selected = false;

	public TreeSelectableLabel(String text)
	{
		super(text);
		// The background is preset, but with opacity off it is only painted once setSelected or
		// sethighlighted turns opacity on.
		setBackground(selectedColor);
		setOpaque(false);
		setBorder(new EmptyBorder(0, 0, 0, 15));
	}

	public void addNodeHighlightingListener(final NodeHighlightingListener highlightingListener)
	{
		this.addMouseListener(new MouseAdapter()
			{

				@Override
				public void mouseEntered(MouseEvent e)
				{
					highlightingListener.valueChanged(true, TreeSelectableLabel.this);
					sethighlighted(true);
				}

				@Override
				public void mouseExited(MouseEvent e)
				{
					highlightingListener.valueChanged(false, TreeSelectableLabel.this);
					sethighlighted(false);
				}
			});
	}

	public void addNodeSelectionListener(final NodeSelectionListener selectionListener)
	{

		this.addMouseListener(new MouseAdapter()

			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// A press selects an unselected label; on a selected one only Ctrl plus press
					// deselects, so a plain press keeps it selected. The listener is told the
					// resulting state in every case.
					if (!selected)
					{
						setSelected(true);
					}
					else if (e.isControlDown())
					{
						setSelected(false);
					}
					selectionListener.valueChanged(selected, TreeSelectableLabel.this);
				}

				@Override
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						setSelected(true);
						//deselect the text (A doubleclick selects the text)
						setSelectionStart(0);
						setSelectionEnd(0);
						selectionListener.doubleClicked(TreeSelectableLabel.this);
					}
				}

			});
	}

	public void setSelected(boolean b)
	{
		// The background is reset to the selection colour on each call, because sethighlighted may
		// have left the hover colour in place.
		setBackground(selectedColor);
		setForeground(b ? selectedColorText : unselectedColorText);
		setOpaque(b);
		selected = b;
	}

	@Override
	public void sethighlighted(boolean b)
	{
		// Hover is ignored on a selected label so the selection colour is not overwritten; after
		// the mouse leaves, the hover colour stays as background but is no longer painted.
		if (!selected)
		{
			setBackground(moveOverColor);
			setOpaque(b);
		}
	}
}
