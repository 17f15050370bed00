/*
 * Base panel that lays out a MenuPanel title and toolbar at the top, built from the actions that
 * subclasses return from getPageActions. Each time the panel is shown, the toolbar's default
 * button, or none, becomes the root pane's default button.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Base class for the frames having a menu at the top.
 */
public abstract class MenuFrame extends PageFrame {

	private MenuPanel menuPanel;

	public MenuFrame(String title) {
		try {
			// The Windows look and feel is requested; if it cannot be set, the error is printed
			// and construction goes on.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getPageActions is called from the constructor, so a subclass override runs before the
		// subclass's own field initializers.
		initGUI(title, getPageActions());
	}

	/**
	 * No menu is built here, so menuPanel stays null and getButtonForAction returns null.
	 */
	public MenuFrame() {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	private void initGUI(String titleStr, List<AbstractAction> actions) {
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		this.setBorder(UIManager.getBorder("Page.MenuFrame.border"));
		menuPanel = new MenuPanel(titleStr, actions);
		add(menuPanel,BorderLayout.NORTH);
		final JButton defaultBtnStatic = menuPanel.getDefaultButton();
		// The default button is captured once and applied to the root pane each time the panel is
		// shown, so each shown page sets its own default button.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				if (defaultBtnStatic != null)
				{
					MenuFrame.this.getRootPane().setDefaultButton(defaultBtnStatic);
				}
				else
				{
					MenuFrame.this.getRootPane().setDefaultButton(null);
				}
			}
		});
	}
	
	protected void addToTitle(String txt)
	{
		menuPanel.addTitleText(txt);
	}

	/**
	 * With no override the toolbar has no buttons.
	 */
	protected List<AbstractAction> getPageActions() {
		return new LinkedList<>();
	}

	@Override
	public boolean isInitialized() {
		return false;
	}

	@Override
	public void reset() {
	}
	
	public JButton getButtonForAction(Action action)
	{
		if (menuPanel == null)	return null;
		return menuPanel.getButtonForAction(action);
	}

}
