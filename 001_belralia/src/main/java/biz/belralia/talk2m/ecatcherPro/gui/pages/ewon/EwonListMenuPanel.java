/*
 * Extends the menu panel with a right-hand toolbar that holds a pool filter and a search field,
 * and exposes both to callers. The pool label follows the combo's visibility, so hiding the combo
 * also hides its label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.JSearchTextField;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuPanel;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class EwonListMenuPanel extends MenuPanel {
    private JToolBar toolbarRightPanel;
    private JSearchTextField searchTextField;
    /**
     * Declared before poolCombo, so it is already set if the combo's setVisible override runs
     * while the combo is being built.
     */
    private JLabel poolLabel = new JLabel(Messages.getString("CommonText.Pool"));
    private PoolComboBox poolCombo = new PoolComboBox() {

        @Override
        public void setVisible(boolean aFlag) {
            // Shows or hides the label together with the combo.
            super.setVisible(aFlag);
            poolLabel.setVisible(aFlag);
        }

    };

    public EwonListMenuPanel(String title, List<AbstractAction> actions) {
        super(title, actions);

        toolbarRightPanel = new JToolBar();
        searchTextField = new JSearchTextField(Messages.getString("EwonListPanel.searchHint"));

        // With floating disabled and rollover on, the toolbar stays fixed in the panel.
        toolbarRightPanel.setRollover(true);
        toolbarRightPanel.setFloatable(false);

        // Layout from left to right: gap, pool label, gap, pool combo, gap, search field, with
        // 5-pixel gaps and a 5-pixel empty border around the toolbar.
        toolbarRightPanel.add(Box.createHorizontalStrut(5));
        toolbarRightPanel.add(poolLabel);
        toolbarRightPanel.add(Box.createHorizontalStrut(5));
        toolbarRightPanel.add(poolCombo);
        toolbarRightPanel.add(Box.createHorizontalStrut(5));
        toolbarRightPanel.add(searchTextField);
        toolbarRightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Hands the finished toolbar to MenuPanel for placement on the right.
        addRightPanel(toolbarRightPanel);
    }

    public JSearchTextField getSearchTextField() {
        return searchTextField;
    }

    /**
     * Synchronizes the enabled state of actions with buttons.
     */
    public void enableButtons() {
        for (AbstractAction action : getActions()) {
            action.setEnabled(action.isEnabled());
        }
    }

    public PoolComboBox getPoolCombo() {
        return poolCombo;
    }
}
