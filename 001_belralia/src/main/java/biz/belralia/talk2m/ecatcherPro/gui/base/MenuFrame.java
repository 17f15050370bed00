/*
 * Base class for pages that put a title and a toolbar of actions, held in a MenuPanel, at the top
 * of a border layout, leaving the center to subclasses. The titled constructor asks getPageActions
 * for the toolbar actions. Each time the frame is shown, it makes the panel's default button the
 * root pane's default button.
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

/**
 * Abstract frame that contains a title and a toolbar menu at the top
 */
public abstract class MenuFrame extends PageFrame{
    private MenuPanel menuPanel;

    public MenuFrame(String titleStr) {
        // getPageActions runs here, inside the constructor, so subclass overrides see subclass
        // fields before their initializers have run.
        this.initGUI(titleStr, getPageActions());
    }

    /**
     * This constructor builds no MenuPanel, so menuPanel stays null. getButtonForAction checks for
     * that; addToTitle needs the titled constructor.
     */
    public MenuFrame() {
        super();
    }

    private void initGUI(String titleStr, List<AbstractAction> actions) {
        BorderLayout thisLayout = new BorderLayout();
        this.setLayout(thisLayout);
        menuPanel = new MenuPanel(titleStr, actions);
        add(menuPanel, BorderLayout.NORTH);
        final JButton defaultBtnStatic = (JButton)menuPanel.getDefaultButton();
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                if (defaultBtnStatic != null) {
                    getRootPane().setDefaultButton(defaultBtnStatic);
                } else {
        			 // Setting null when the panel has no default keeps any earlier default button
        			 // from staying active on this root pane.
        			 getRootPane().setDefaultButton(null);
        		    }
            }
        });
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    protected void addToTitle(String txt) {
        menuPanel.addTitleText(txt);
    }

    protected List<AbstractAction> getPageActions() {
        // By default the toolbar has no actions.
        return new LinkedList<AbstractAction>();
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void reset() {
        // Implement in subclass or not
    }

    public JButton getButtonForAction(Action action)
    {
        if(menuPanel == null)
            return null ;
        return menuPanel.getButtonForAction(action) ;
    }

	public MenuPanel getMenuPanel()
	{
		return menuPanel;
	}
}
