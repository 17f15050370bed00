/*
 * Builds the page header: a title label above a toolbar with one button per action, the toolbar
 * being wrapped in a container that has an overflow button. An action gets a toggle button when
 * its KEY_BUTTON value equals TOGGLE_BUTTON and a plain button otherwise. Each button is named
 * after its action's class, and a button may become the default button. Later calls find a button
 * by its action, change the title suffix, or show and hide the buttons of actions that implement
 * ShowOrHideAction.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.gui.utils.JButtonHiddenWhenNotCompletelyDisplayed;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JToggleButtonHiddenWhenNotCompletelyDisplayed;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ToolbarContainerWithOverflowButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MenuPanel extends JPanel{
    /**
     * Action property key. An action whose value under this key equals NEED_TOGGLE_BUTTON gets a
     * toggle button.
     */
    public static final String KEY_VALUE = "KEY_BUTTON";
    public static final String NEED_TOGGLE_BUTTON = "TOGGLE_BUTTON";
    private JLabel title;
    private JToolBar toolBar;
    private static final Logger logger = LogManager.getLogger(MenuPanel.class);
    protected AbstractButton defaultBtn;

    private final String titleStr;
    @Getter
    private List<AbstractAction> actions;
    public MenuPanel(String titleStr, List<AbstractAction> actions) {
        this.titleStr = titleStr;
        this.actions = actions;
        // Any exception during the build is logged and swallowed, leaving the panel with whatever
        // had been added by then.
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.setLayout(thisLayout);
            title = new PageTitle(titleStr);
            add(title, BorderLayout.NORTH);

            toolBar = new JToolBar();
            add(new ToolbarContainerWithOverflowButton(toolBar), BorderLayout.CENTER);
            toolBar.setRollover(true);
            toolBar.setFloatable(false);

            AbstractButton btn;
            for (AbstractAction action : actions) {
                if(action.getValue(KEY_VALUE) != null && action.getValue(KEY_VALUE).equals(NEED_TOGGLE_BUTTON)){
                    btn = new JToggleButtonHiddenWhenNotCompletelyDisplayed(action);
                } else {
                    btn = new JButtonHiddenWhenNotCompletelyDisplayed(action);
                }
                btn.setName(computeButtonName(action));
                toolBar.add(btn);
                Object defaultObj = action.getValue(Action.DEFAULT);
                // If several actions are marked as default, the last one in the list wins.
                if (defaultObj instanceof Boolean && ((Boolean)defaultObj)) {
                    defaultBtn = btn;
                }
                btn.setOpaque(false);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    private String computeButtonName(AbstractAction action) {
        String className = action.getClass().getName();
        // Take only the simple class name
        String[] split = className.split("[\\.\\$]");
        return split[split.length-1] + "Button";
    }

    public JButton getButtonForAction(Action action) {
        // Only JButton components are checked, and actions are compared by identity. If nothing
        // matches, the method returns null.
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component comp = toolBar.getComponent(i);
            if (comp instanceof JButton) {
                if (((JButton) comp).getAction() == action)
                    return (JButton)comp;
            }
        }
        return null;
    }
    public AbstractButton getDefaultButton() {
        return defaultBtn;
    }

    public void addTitleText(String txt) {
        // Null or empty text resets the title to its base text. Otherwise the text is appended;
        // for example, Devices with Site A gives Devices: Site A.
        if ((txt == null) || txt.isEmpty())
            title.setText(this.titleStr);
        else
            title.setText(this.titleStr + ": " + txt);
    }

	public void addRightPanel(Container panel)
	{
		this.add(panel, BorderLayout.EAST);
	}
	/**
	 * updateToolbar shows or hides the button of any action that implements this, according to
	 * mustBeDisplayed.
	 */
	public interface ShowOrHideAction {
        boolean mustBeDisplayed();
    }
	/**
	 * Checks visibility again for every action. Actions with no matching JButton, or that don't
	 * implement ShowOrHideAction, are left as they are.
	 */
	public void updateToolbar() {
		for (AbstractAction action : actions) {
		    JButton buttonForAction = getButtonForAction(action);
            if (buttonForAction != null && action instanceof MenuPanel.ShowOrHideAction) {
                boolean show = ((MenuPanel.ShowOrHideAction)action).mustBeDisplayed();
                buttonForAction.setVisible(show);
		    }
		}
		
	}
}
