/*
 * Panel counterpart of the selectable tree label: a container that paints itself as selected or
 * hovered and reports presses, double clicks and hover changes to tree listeners. Selection and
 * hover follow the same rules as the label, except that a double click clears no text selection.
 * Each add method attaches one shared adapter to the panel and to its current children, so clicks
 * on child components count as clicks on the node.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.NodeHighlightingListener;
import biz.belralia.swing.custom.tree.NodeSelectable;
import biz.belralia.swing.custom.tree.NodeSelectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class TreeSelectablePanel extends JPanel implements NodeSelectable
{
	 private final static Color selectedColor = UIManager.getColor("textHighlight");
	 private final static Color selectedColorText = UIManager.getColor("textHighlightText");
	 private final static Color unselectedColorText = UIManager.getColor("textText");
	 private final static Color moveOverColor = UIManager.getColor("HighlightBox.background");
	 private boolean selected = false;
	 private MouseListener mouseListener;
	 private MouseAdapter mouseHighlightListener;

	 public TreeSelectablePanel()
	 {
		 super();
		 init();
	 }

	 /**
	  * Called by both constructors; the preset background stays unpainted until setOpaque(true).
	  */
	 protected void init(){
		 setBackground(selectedColor);
		 setForeground(selectedColorText);
		 setOpaque(false);
		 setBorder(new EmptyBorder(0,0,0,15));
	 }

	 public TreeSelectablePanel(LayoutManager layoutManager)
	 {
		 super(layoutManager);
		 init();
	 }

	 public void addNodeSelectionListener(final NodeSelectionListener selectionListener)
	 {
		 mouseListener = new MouseAdapter()

			 {
				 @Override
				 public void mousePressed(MouseEvent e)
				 {
					 // Any press selects an unselected panel; a selected one is deselected only
					 // with Ctrl held, and the listener always receives the state that results.
					 if(!selected){
						 setSelected(true);
					 }
					 else{
						 if(e.isControlDown())
							 setSelected(false);
					 }
					 selectionListener.valueChanged(selected, TreeSelectablePanel.this);
				 }

				 @Override
				 public void mouseClicked(MouseEvent e)
				 {
					 if(e.getClickCount() == 2)
					 {
						 setSelected(true);
						 selectionListener.doubleClicked(TreeSelectablePanel.this);
					 }
				 }

			 };
			 addMouseListener(mouseListener);
			 // Only children present at this call get the adapter, so child components should be
			 // added before this method is called.
			 for(Component comp : getComponents())
				 comp.addMouseListener(mouseListener);
	 }

	 public void setSelected(boolean b)
	 {
		 setBackground(selectedColor);
		 setForeground(b?selectedColorText:unselectedColorText);
		 setOpaque(b);
		 selected = b;
	 }

	 public void sethighlighted(boolean b)
	 {
		 if(!selected)
		 {
			 // Skipped while selected so hover does not replace the selection colour; setSelected
			 // restores that background later.
			 setBackground(moveOverColor);
			 setOpaque(b);
		 }
	 }

	 public void addNodeHighlightingListener(final NodeHighlightingListener highlightingListener)
	 {
		 mouseHighlightListener = new MouseAdapter()
		 {

			 @Override
			 public void mouseEntered(MouseEvent e)
			 {
				 highlightingListener.valueChanged(true, TreeSelectablePanel.this);
				 sethighlighted(true);
			 }

			 @Override
			 public void mouseExited(MouseEvent e)
			 {
				 highlightingListener.valueChanged(false, TreeSelectablePanel.this);
				 sethighlighted(false);
			 }
		 };
		 addMouseListener(mouseHighlightListener);
		 // Same rule as for selection: only the current children get the adapter, so entering or
		 // leaving one of them also highlights the whole node.
		 for(Component comp : getComponents())
			 comp.addMouseListener(mouseHighlightListener);
	 }
}
