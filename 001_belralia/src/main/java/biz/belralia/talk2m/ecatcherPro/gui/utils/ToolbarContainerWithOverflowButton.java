/*
 * Wraps a toolbar so that buttons cut off when the panel is too narrow can still be reached. On
 * each resize the panel compares the toolbar's preferred width with its own width, then shows or
 * hides an overflow button. Clicking that button builds a popup menu on the spot from the toolbar
 * buttons whose right edge lies past the toolbar's visible width.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class ToolbarContainerWithOverflowButton extends JPanel implements ActionListener {

	private JToolBar toolbar;
	private java.util.List<Component> removedComponents = new ArrayList<Component>();
	private JButton overflowButton;


	public ToolbarContainerWithOverflowButton(JToolBar toolBar) {
		toolbar = toolBar;

		overflowButton = new JButton(ImageLoader.getIconImage(Icons.getFile("toolbar-show-hidden-buttons")));
		overflowButton.setVisible(false);
		overflowButton.addActionListener(this);
		overflowButton.setBorder(BorderFactory.createEmptyBorder());
		overflowButton.setOpaque(true);
		overflowButton.setBackground(UIManager.getColor("ToolBar.background"));
		overflowButton.setToolTipText(Messages.getString("Toolbar.show-hidden-buttons")); //$NON-NLS-1$

		// The anonymous adapter forwards to the public method of the same name, because this class
		// is an ActionListener, not a ComponentListener.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				ToolbarContainerWithOverflowButton.this.componentResized(e);
			}
		});
		setLayout(new GridBagLayout());
		add(toolBar , new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0));
		add(overflowButton , new GBC(1, 0).setFill(GridBagConstraints.VERTICAL).setWeight(0.0, 1.0).setInsets(0, 10, 0, 10));

	}


	public void componentResized(ComponentEvent e) {

		// Example: the toolbar wants 600 pixels and the panel is 450 wide, so the button appears;
		// revalidate then lays out the row again with the button taking its space.
		overflowButton.setVisible(toolbar.getPreferredSize().width > getSize().width);
		revalidate();

	}

	public void actionPerformed(ActionEvent e) { // display popup

		final JPopupMenu popupMenu = new JPopupMenu();
		for(Component button : toolbar.getComponents()) {
			// A component counts as hidden when its right edge passes the toolbar width, e.g. x
			// 420 plus width 40 is 460, which exceeds 450. Components without an Action are
			// skipped because the menu item is built from the Action.
			if(button.getX() + button.getSize().width > toolbar.getSize().width) {
				if(button instanceof AbstractButton) {
					AbstractButton abstractButton = (AbstractButton) button;
					Action action = abstractButton.getAction();
					if(action != null) {
						popupMenu.add(new JMenuItem(action));
					}
				}
			}
		}

		// The x value lines up the popup's right edge with the button's right edge (a popup 150
		// wide and a button 24 wide give x = -126), and the y value opens it just below the
		// button.
		popupMenu.show(overflowButton, 0-popupMenu.getPreferredSize().width + overflowButton.getSize().width, 0+overflowButton.getSize().height);

	}




}
